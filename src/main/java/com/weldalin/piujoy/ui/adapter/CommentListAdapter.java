/*
 * Shows an article's comments with avatar, nick, time, thumbs-up and reply counts, text, and a
 * three-column picture grid. The list comes from updateComments, which keeps the given list object
 * and grows it on later pages; nothing is notified there, so the owner refreshes the view. Taps on
 * a row or its reply button, and long presses, go to the OnCommentListener, while a tap on the
 * reply count opens ReplyActivity itself with the comment's data. A long press turns the thumbs-up
 * icon red only when the listener reports it took the press.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.acmenxd.recyclerview.layoutmanager.AutoAdaptHeightGridLayoutManager;
import com.bumptech.glide.Glide;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.model.CommentListVo;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.presenter.ReplyPresenter;
import com.weldalin.piujoy.ui.comment.ReplyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章评论的adapter
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentHolder> {

    private Context mContext;
    private final OnCommentListener listener;
    /**
     * Null until the first updateComments; getItemCount treats that as empty.
     */
    private ArrayList<CommentListVo.CommentListBean> data;

    public CommentListAdapter(Context context, OnCommentListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * 刷新数据: a next page is appended, a first page replaces the list.
     *
     * @param data 数据
     */
    public void updateComments(boolean append, List<CommentListVo.CommentListBean> data) {
        // A first page drops the held list so the given one takes its place.
        if (!append) {
            this.data = null;
        }
        if (this.data == null) {
            // The given list is kept as is, not copied, and a later append adds to that same list
            // object.
            this.data = (ArrayList<CommentListVo.CommentListBean>) data;
        } else {
            this.data.addAll(data);
        }
    }

    public CommentListVo.CommentListBean getItem(int position) {
        // There is no range or null check, so the position must be within the held list.
        return data.get(position);
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        CommentHolder holder = new CommentHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommentHolder holder, int position) {

        final CommentListVo.CommentListBean bean = data.get(position);
        if (data != null && bean != null) {
            holder.tvNick.setText(bean.getNickName());
            holder.tvTime.setText(bean.getCreateTime());
            holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
            holder.tvReplyCount.setText("共 " + bean.getReplyCount() + " 条回复");
            holder.tvContent.setText(bean.getComment());
            // The icon is reset on each bind because a recycled row may still show red from an
            // earlier long press.
            holder.ivThumbsUp.setImageResource(R.drawable.detail_zan);
            Glide.with(mContext).load(bean.getHeadImgUrl()).into(holder.ivHead);
            // The row and the reply button do the same thing: both hand this comment to
            // onCommentClick.
            holder.itemView.setOnClickListener(view -> listener.onCommentClick(bean));
            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCommentClick(bean);
                }
            });
            // 长按点赞
            holder.itemView.setOnLongClickListener(view -> {
                // Returning false leaves the long press unconsumed, so the row's click can still
                // run on release.
                if (!listener.onCommentLongClick(bean)) {
                    return false;
                }
                // Only the icon changes here; the thumbs-up count text is left as it is.
                holder.ivThumbsUp.setImageResource(R.drawable.detail_zan_red);
                return true;
            });
            /**
             * 点这里的回复按钮打开评论详情
             */
            holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment id arrives as a string and is parsed to a long; a non-numeric id
                    // throws NumberFormatException.
                    ReplyCommentData replyData = new ReplyCommentData(Long.parseLong(bean.getArticleCommentId()), bean.getHeadImgUrl(), bean.getNickName(), String.valueOf(bean.getThumbsUpCount()),
                            bean.getComment(), bean.getCreateTime());
                    // Set on the field afterwards because the constructor call above passes no
                    // pictures.
                    replyData.commentPicMapList = bean.getCommentPicList();
                    mContext.startActivity(ReplyActivity.newIntent(mContext, replyData, ReplyPresenter.TYPE_ARTICLE));
                }
            });

            // A null or empty picture list hides the grid; a recycled row's old adapter stays
            // attached but unseen.
            if (bean.getCommentPicList() == null || bean.getCommentPicList().isEmpty()) {
                holder.rvContent.setVisibility(View.GONE);
            } else {
                holder.rvContent.setVisibility(View.VISIBLE);
                // Thumbnail side is the screen width less 86 dp, split in three; for example, a
                // 1080 px screen at 3× density gives (1080 − 258) / 3 = 274 px.
                CommentImageAdapter imageAdapter = new CommentImageAdapter(mContext, ImageSourceType.ImageFrom.COMPLAIN_LIST_COMMENT, position,
                        (ConfigUtils.getScreenSize(mContext)[0] - ConfigUtils.dp2px(mContext, 86)) / 3, listener::openImageExhibition);
                holder.rvContent.setAdapter(imageAdapter);
                imageAdapter.setData(bean.getCommentPicList());
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead, ivThumbsUp;
        public TextView tvNick, tvTime, tvReply, tvReplyCount, tvThumbsUp, tvContent;
        public RecyclerView rvContent;
        public AutoAdaptHeightGridLayoutManager picLayoutManager;


        public CommentHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.item_comment_ivHead);
            ivThumbsUp = itemView.findViewById(R.id.item_comment_ivThumbsUp);

            tvNick = itemView.findViewById(R.id.item_comment_tvNick);
            tvTime = itemView.findViewById(R.id.item_comment_tvTime);
            tvReply = itemView.findViewById(R.id.item_comment_tvReply);
            tvReplyCount = itemView.findViewById(R.id.item_comment_tvReplyCount);
            tvThumbsUp = itemView.findViewById(R.id.item_comment_tvThumbsUp);
            tvContent = itemView.findViewById(R.id.item_comment_tvContent);
            rvContent = itemView.findViewById(R.id.item_comment_rvContent);
            // Three columns in vertical rows, created once per holder and kept across binds.
            picLayoutManager = new AutoAdaptHeightGridLayoutManager(itemView.getContext(), 3, LinearLayoutManager.VERTICAL, rvContent);
            rvContent.setLayoutManager(picLayoutManager);

        }
    }

    public interface OnCommentListener {
        /**
         * @return whether the long press was taken (a thumbs-up sent)
         */
        boolean onCommentLongClick(CommentListVo.CommentListBean data);

        /**
         * Called for a tap on a row or on its reply button.
         */
        void onCommentClick(CommentListVo.CommentListBean data);

        /**
         * Receives picture taps from each comment's CommentImageAdapter, with position being the
         * comment's row.
         */
        void openImageExhibition(ImageSourceType.ImageFrom from, View sharedImg, int position, int currentIndex, ImageExhibitionBean data);
    }
}
