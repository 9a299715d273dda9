/*
 * Binds recommended-article rows into a RecyclerView from a list that callers fill through
 * clearData and addData, and shows no rows while that list is null. Each bound row shows the
 * source, title, view count and time, and loads its preview image with Glide. A tap on the unlike
 * area hands the article id to the OnUnlikeListener. A tap on the article area opens
 * ArticleActivity with the id as a String extra under "article_id".
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.ui.article.ArticleActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder>{
    private Context context;
    /**
     * Receives the unlike taps from every row; the adapter passes on only the article id, so what
     * follows is up to the host.
     */
    private final OnUnlikeListener listener;
    /**
     * Null before the first addData and again after clearData; getItemCount and onBindViewHolder
     * both treat null as no rows.
     */
    private ArrayList<CommendVo.ArtListBean.ListBean> data;

    public RecommendAdapter(Context context, OnUnlikeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * These do not notify, so the caller must trigger a redraw.
     */
    public void clearData() {
        data = null;
    }

    /**
     * The first call after clearData keeps the passed list object; the cast requires an
     * ArrayList. Later calls append to it.
     */
    public void addData(List<CommendVo.ArtListBean.ListBean> list) {
        if (data == null) {
            // Because this keeps the passed object itself, later appends through addData also
            // change the caller's list.
            this.data = (ArrayList<CommendVo.ArtListBean.ListBean>) list;
        } else {
            data.addAll(list);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params for the row's root.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recomend, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a null or empty list getItemCount returns 0, so in practice a row is bound only
        // while data holds items.
        if (data != null && data.size() > 0) {
            CommendVo.ArtListBean.ListBean bean = data.get(position);
            holder.tvSource.setText(bean.getArticleSource());
            holder.tvTitle.setText(bean.getTitle());
            holder.tvSeeCount.setText(String.valueOf(bean.getSeeCount()));
            holder.tvTime.setText(bean.getArtTime());
            // Both listeners are set again on each bind so that a recycled holder acts on the bean
            // now at this position, not the one it showed before.
            holder.layoutUnlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.showUnlikeDialog(bean.getId());
                }
            });
            holder.layoutArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ArticleActivity.class);
                    // The id is sent as a String, the same form CommondListFragment uses when it
                    // opens this activity.
                    intent.putExtra("article_id", String.valueOf(bean.getId()));
                    context.startActivity(intent);
                }
            });
            // Glide cancels any earlier load on the same ImageView, so a recycled row's old
            // request does not land on this one.
            Glide.with(context).load(bean.getPreviewUrl()).into(holder.ivPre);
        }

    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Finds the row's views once when the holder is created, so binding only sets values on them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvSeeCount;
        public TextView tvSource;
        public ImageView ivPre;
        public RelativeLayout layoutUnlike;
        public RelativeLayout layoutArticle;


        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.recomend_tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.recomend_tv_time);
            tvSeeCount = (TextView) itemView.findViewById(R.id.recomend_tv_seeCount);
            tvSource = (TextView) itemView.findViewById(R.id.recomend_tv_source);
            ivPre = (ImageView) itemView.findViewById(R.id.recomend_iv_preview);
            layoutUnlike = (RelativeLayout) itemView.findViewById(R.id.recomend_layout_unlike);
            layoutArticle = (RelativeLayout) itemView.findViewById(R.id.recomend_layout_article);

        }
    }

    /**
     * Implemented by the host, so that handling a "not interested" choice stays outside the
     * adapter.
     */
    public interface OnUnlikeListener {
        /** The row's "not interested" was tapped. */
        void showUnlikeDialog(long articleId);
    }
}
