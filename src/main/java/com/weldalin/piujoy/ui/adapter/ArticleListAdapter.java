/*
 * Shows a list of article rows with title, view count, source, time and preview picture; a tap
 * opens ArticleActivity with the article's id as the article_id extra. Both setData forms either
 * replace the list with the one given or append to the current one, without notifying, so the
 * owner refreshes the view. The list from a replace is kept as given, not copied.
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
import com.weldalin.piujoy.model.ArticleListBean;
import com.weldalin.piujoy.ui.article.ArticleActivity;

import java.util.List;

/**
 * 文章列表的适配器
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ViewHolder> {


    private Context mContext;
    private List<ArticleListBean.ArtListBean.ListBean> listBean;

    public ArticleListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 刷新数据
     *
     * @param isLoad 是否加载更多（分页）
     */
    public void setData(boolean isLoad, ArticleListBean articleListBean) {
        if (isLoad) {
            listBean.addAll(articleListBean.getArtList().getList());
        } else {
            // The list object inside articleListBean is kept itself, so the next append writes
            // into it.
            listBean = articleListBean.getArtList().getList();
        }

    }

    public void setData(boolean isLoad, List<ArticleListBean.ArtListBean.ListBean> artListBean) {
        if (isLoad) {
            listBean.addAll(artListBean);
        } else {
            listBean = artListBean;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvTitle.setText(listBean.get(position).getTitle());
        holder.tvSeeCount.setText(String.valueOf(listBean.get(position).getSeeCount()));
        holder.tvSource.setText(listBean.get(position).getArticleSource());
        holder.tvTime.setText(listBean.get(position).getArtTime());
        if (mContext != null) {
            // The preview loads only when a context was given; with a null context the image keeps
            // whatever a recycled row showed.
            Glide.with(mContext).load(listBean.get(position).getPreviewUrl()).into(holder.ivPre);
        }
        // A new listener per bind that captures the position and reads listBean when tapped, so it
        // sees the list as it is at that moment.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ArticleActivity.class);
                intent.putExtra("article_id", String.valueOf(listBean.get(position).getId()));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 until a first setData supplies a list.
        return listBean != null ? listBean.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        //内容
        public RelativeLayout layout;
        public TextView tvTitle, tvSeeCount, tvSource, tvTime;
        public ImageView ivPre;


        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.itemArticleList_layout_nolmol);
            tvTitle = itemView.findViewById(R.id.itemArticleList_tv_title);
            tvTime = itemView.findViewById(R.id.itemArticleList_tv_time);
            tvSource = itemView.findViewById(R.id.itemArticleList_tv_source);
            tvSeeCount = itemView.findViewById(R.id.itemArticleList_tv_seeCount);
            ivPre = itemView.findViewById(R.id.itemArticleList_iv_preview);

        }
    }
}
