/*
 * Binds each article row in a swipe-select list. convert fills the row's text and preview image
 * from an ArtListBean, passes the left check area to bindCheck, and opens ArticleActivity when the
 * row body is tapped. getItemId keys each item by its article id as text. Check changes arriving
 * at onItemCheckChanged are relayed to an optional OnItemCheckListener.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.bumptech.glide.Glide;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.model.ArticleItemVo;
import com.weldalin.piujoy.ui.article.ArticleActivity;

public class ArticleItemAdapter<T extends ArticleItemVo.ArtListBean> extends SwipeSelectAdapter<T> {

    public ArticleItemAdapter(@NonNull final Context context,
                              @NonNull final RecyclerView recyclerView,
                              @LayoutRes final int layoutId,
                              @NonNull final OnSwipeMenuListener pSwipeMenuListener) {
        super(context, recyclerView, layoutId, pSwipeMenuListener);
    }

    @Override
    public void convert(@NonNull ViewHolder viewHolder, @NonNull final T item, @IntRange(from = 0) int dataPosition) {
        RelativeLayout layoutLeft = viewHolder.getView(R.id.itemArticleList_layoutLeft);
        final ImageView ivLeftCircle = viewHolder.getView(R.id.itemLeft_ivCirlcle);
        // The check area goes to bindCheck together with the data position; convert itself sets no
        // check state.
        bindCheck(layoutLeft, ivLeftCircle, item, dataPosition);
        RelativeLayout layout = viewHolder.getView(R.id.itemArticleList_layout_nolmol);
        //内容
        TextView tvTitle = viewHolder.getView(R.id.itemArticleList_tv_title);
        TextView tvTime = viewHolder.getView(R.id.itemArticleList_tv_time);
        TextView tvSource = viewHolder.getView(R.id.itemArticleList_tv_source);
        TextView tvSeeCount = viewHolder.getView(R.id.itemArticleList_tv_seeCount);
        ImageView ivPre = viewHolder.getView(R.id.itemArticleList_iv_preview);

        tvTitle.setText(item.getTitle());
        // String.valueOf keeps setText from taking a numeric count as a string resource id.
        tvSeeCount.setText(String.valueOf(item.getSeeCount()));
        tvSource.setText(item.getArtSource());
        tvTime.setText(item.getCreateTime());
        if (mContext != null) {
            // With no context, no image load is started for this row.
            Glide.with(mContext).load(item.getPreviewUrl()).into(ivPre);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ArticleActivity.class);
                // The id is sent as a String extra, so it must be read back as a String; for
                // example, artId 42 arrives as "42".
                intent.putExtra("article_id", String.valueOf(item.getArtId()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected String getItemId(T item) {
        // Uses the same text form as the "article_id" extra, so artId 42 gives "42".
        return String.valueOf(item.getArtId());
    }

    @Override
    protected void onItemCheckChanged(int position, boolean isSelect) {
        // With no listener registered, the change is dropped.
        if (onLeftItemClickListener != null) {
            onLeftItemClickListener.leftItemClick(position, isSelect);
        }
    }

    /**
     * Stays null until setOnItemCheckListener is called; a later call replaces the earlier
     * listener.
     */
    private OnItemCheckListener onLeftItemClickListener;

    public void setOnItemCheckListener(OnItemCheckListener onLeftItemClickListener) {
        this.onLeftItemClickListener = onLeftItemClickListener;
    }

    public interface OnItemCheckListener {
        void leftItemClick(int position, boolean isSelect);
    }


}
