package com.weldalin.piujoy.view.adapter;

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

import com.acmenxd.recyclerview.adapter.SimpleSwipeMenuAdapter;
import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.bumptech.glide.Glide;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.model.ArticleItemVo;
import com.weldalin.piujoy.view.ArticleActivity;

import java.util.List;

public class ArticleItemAdapter extends SimpleSwipeMenuAdapter<ArticleItemVo.ArtListBean> {

    private int gou = R.drawable.gou;
    private int bg = R.drawable.shape_circle;
    private int res;

    public ArticleItemAdapter(@NonNull final Context context,
                              @NonNull final RecyclerView recyclerView,
                              @LayoutRes final int layoutId,
                              @NonNull final List<ArticleItemVo.ArtListBean> datas,
                              @NonNull final OnSwipeMenuListener pSwipeMenuListener) {
        super(context, recyclerView, layoutId, datas, pSwipeMenuListener);
    }

    @Override
    public void convert(@NonNull ViewHolder viewHolder, @NonNull final ArticleItemVo.ArtListBean item, @IntRange(from = 0) int dataPosition) {
        RelativeLayout layoutLeft = viewHolder.getView(R.id.itemArticleList_layoutLeft);
        layoutLeft.setVisibility(View.GONE);
        final ImageView ivLeftCircle = viewHolder.getView(R.id.itemLeft_ivCirlcle);
        RelativeLayout layout = viewHolder.getView(R.id.itemArticleList_layout_nolmol);
        //内容
        TextView tvTitle = viewHolder.getView(R.id.itemArticleList_tv_title);
        TextView tvTime = viewHolder.getView(R.id.itemArticleList_tv_time);
        TextView tvSource = viewHolder.getView(R.id.itemArticleList_tv_source);
        TextView tvSeeCount = viewHolder.getView(R.id.itemArticleList_tv_seeCount);
        ImageView ivPre = viewHolder.getView(R.id.itemArticleList_iv_preview);

        tvTitle.setText(item.getTitle());
        tvSeeCount.setText(String.valueOf(item.getSeeCount()));
        tvSource.setText(item.getArtSource());
        tvTime.setText(item.getCreateTime());
        if (mContext != null) {
            Glide.with(mContext).load(item.getPreviewUrl()).into(ivPre);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ArticleActivity.class);
                intent.putExtra("article_id", String.valueOf(item.getArtId()));
                mContext.startActivity(intent);
            }
        });
        ivLeftCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLeftItemClickListener != null) {
                    boolean isSelect;
                    if (res == bg) {
                        res = gou;
                        isSelect = true;
                    } else {
                        res = bg;
                        isSelect = false;
                    }
                    ivLeftCircle.setImageResource(res);
                    onLeftItemClickListener.leftItemClick(item.getArtId(), isSelect);
                }
            }
        });

    }

    private OnLeftItemClickListener onLeftItemClickListener;

    public OnLeftItemClickListener getOnLeftItemClickListener() {
        return onLeftItemClickListener;
    }

    public void setOnLeftItemClickListener(OnLeftItemClickListener onLeftItemClickListener) {
        this.onLeftItemClickListener = onLeftItemClickListener;
    }

    public interface OnLeftItemClickListener {
        void leftItemClick(int artId, boolean isSelect);
    }


}
