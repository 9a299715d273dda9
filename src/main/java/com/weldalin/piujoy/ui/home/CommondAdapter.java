/*
 * Shows recommended articles in a RecyclerView: each row gets a title, view count, source, time
 * and Glide-loaded preview image, and tapping it opens ArticleActivity for that article.
 * refreshData either replaces the backing list (dropping its first two entries when it holds more
 * than two) or appends a further page to it. getItemCount and onBindViewHolder read that same
 * list, which stays null until the first refreshData call.
 */
package com.weldalin.piujoy.ui.home;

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

import java.util.List;

public class CommondAdapter extends RecyclerView.Adapter<CommondAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Null until the first refreshData; later pages are appended to whatever list the last fresh
     * load assigned here.
     */
    private List<CommendVo.ArtListBean.ListBean> listBean;

    public CommondAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * When hasLoadMore is true, the page's articles are appended; when false, the list from the
     * response becomes the whole backing list.
     */
    public void refreshData(boolean hasLoadMore, CommendVo bean) {
        if (hasLoadMore) {
            listBean.addAll(bean.getArtList().getList());
        } else {
            this.listBean = bean.getArtList().getList();
            // Example: with five articles in the response, the first two are removed and three
            // rows remain; with two or fewer, every article is kept.
            if (this.listBean.size() > 2) {
                // drop the first two items
                this.listBean.remove(0);
                this.listBean.remove(0);
            } else {
                this.listBean.retainAll(this.listBean);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_article_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Returns early when no data has been loaded yet or the entry is null, so such a row keeps
        // whatever it was last bound with.
        if (listBean == null || listBean.get(position) == null) return;
        holder.tvTitle.setText(listBean.get(position).getTitle());
        holder.tvSeeCount.setText(String.valueOf(listBean.get(position).getSeeCount()));
        holder.tvSource.setText(listBean.get(position).getArticleSource());
        holder.tvTime.setText(listBean.get(position).getArtTime());
        if (mContext != null)
            Glide.with(mContext).load(listBean.get(position).getPreviewUrl()).into(holder.ivPre);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //加载详情逻辑
                Intent intent = new Intent();
                intent.setClass(mContext, ArticleActivity.class);
                // The id is sent as a string under the key article_id, taken from the position
                // captured when this row was bound.
                intent.putExtra("article_id", String.valueOf(listBean.get(position).getId()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBean != null ? listBean.size() : 0;
    }

    /**
     * Looks up each row's subviews once per inflated item, so binding reuses them instead of
     * searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvSource;
        public TextView tvSeeCount;
        public ImageView ivPre;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.itemArticleList_layout_nolmol);
            tvTitle = (TextView) itemView.findViewById(R.id.itemArticleList_tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.itemArticleList_tv_time);
            tvSource = (TextView) itemView.findViewById(R.id.itemArticleList_tv_source);
            tvSeeCount = (TextView) itemView.findViewById(R.id.itemArticleList_tv_seeCount);
            ivPre = (ImageView) itemView.findViewById(R.id.itemArticleList_iv_preview);
        }
    }

}
