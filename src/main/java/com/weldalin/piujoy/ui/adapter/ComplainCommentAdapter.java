/*
 * Renders complaint comments, each with an optional nested three-column picture grid. The caller
 * fills the list with addAll or drops it with clear, then notifies the RecyclerView itself,
 * because neither method does. Each bind routes the reply tap and the long press to the
 * CommentItemListener given at construction. A tap on the reply count turns the comment into a
 * ReplyCommentData and starts ReplyActivity. The context inflates rows, loads images and starts
 * activities, and it also receives picture taps when it implements the image listener.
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
import com.weldalin.piujoy.model.ComplainListVo;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.presenter.ReplyPresenter;
import com.weldalin.piujoy.ui.comment.ReplyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists complaint comments. Each row can reply, be long-pressed, or open its replies in
 * ReplyActivity. A tap on a comment's picture goes to the context when it is a
 * CommentImageAdapter.CommentAdapterListener, as ImageFrom.COMPLAIN_COMMENT.
 */
public class ComplainCommentAdapter extends RecyclerView.Adapter<ComplainCommentAdapter.CommentViewHolder> {

    private Context mContext;
    private final CommentItemListener listener;
    /**
     * Null until the first addAll and again after clear(); getItemCount reports 0 in that state.
     */
    private ArrayList<ComplainListVo.RepListBean> data;


    public ComplainCommentAdapter(Context mContext, CommentItemListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * Drops the reference rather than emptying the list, so the list handed to the earlier addAll
     * is left intact; no change is signalled to the RecyclerView here.
     */
    public void clear() {
        data = null;
    }

    /**
     * The first call keeps the passed list object, which must be an ArrayList. Later calls append
     * to it.
     * After clear() the next call keeps its list again.
     */
    public void addAll(List<ComplainListVo.RepListBean> data) {
        if (this.data == null) this.data = (ArrayList<ComplainListVo.RepListBean>) data;
        else this.data.addAll(data);
    }

    /**
     * Reads the same list the rows are bound from, so position must be below getItemCount().
     */
    public ComplainListVo.RepListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params of item_comment are honoured.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        final ComplainListVo.RepListBean bean = data.get(position);
        if (data == null || bean == null) return;
        holder.tvNick.setText(bean.getNickName());
        holder.tvTime.setText(bean.getCreateTime());
        // For example, replyCount 3 gives "共 3 条回复".
        holder.tvReplyCount.setText("共 " + bean.getReplyCount() + " 条回复");
        holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
        holder.tvContent.setText(bean.getComment());
        Glide.with(mContext).load(bean.getHeadImgUrl()).into(holder.ivHead);

        //回复投诉留言
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showReplyDialog(bean);
            }
        });
        // Whether the long press is consumed is left to the listener's return value.
        holder.itemView.setOnLongClickListener(v -> listener.onReplyLongClick(bean));

        holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the detail screen when there is at least one reply.
                if (bean.getReplyCount() > 0) {
                    //查看投诉回复详情
                    ReplyCommentData replyData = new ReplyCommentData(
                            Long.parseLong(bean.getComplainCommentId()), bean.getHeadImgUrl(), bean.getNickName(),
                            String.valueOf(bean.getThumbsUpCount()),
                            bean.getComment(), bean.getCreateTime());
                    // The constructor above takes only the text fields, so the comment's pictures
                    // are attached afterwards for the reply screen to show; the id is parsed from
                    // text, and a non-numeric id would throw NumberFormatException on the tap.
                    replyData.commentPicMapList = bean.getComplainCommentPicMapList();
                    // TYPE_COMPLAIN is passed so the reply screen is opened as the complaint kind
                    // of thread.
                    mContext.startActivity(ReplyActivity.newIntent(mContext, replyData, ReplyPresenter.TYPE_COMPLAIN));
                }
            }
        });

        // Visibility is decided on every bind because holders are recycled, and a row without
        // pictures may have shown another comment's grid before.
        if (bean.getComplainCommentPicMapList() == null || bean.getComplainCommentPicMapList().isEmpty()) {
            holder.rvContent.setVisibility(View.GONE);
        } else {
            holder.rvContent.setVisibility(View.VISIBLE);
            // A new image adapter is made per bind and told this row's position. Each cell is a
            // third of the screen width after 86dp is taken off; for example, a 1080px screen at
            // density 3 gives (1080 - 258) / 3 = 274px.
            CommentImageAdapter imageAdapter = new CommentImageAdapter(mContext, ImageSourceType.ImageFrom.COMPLAIN_COMMENT, position,
                    (ConfigUtils.getScreenSize(mContext)[0] - ConfigUtils.dp2px(mContext, 86)) / 3,
                    mContext instanceof CommentImageAdapter.CommentAdapterListener ? (CommentImageAdapter.CommentAdapterListener) mContext : null);
            holder.rvContent.setAdapter(imageAdapter);
            imageAdapter.setData(bean.getComplainCommentPicMapList());
        }
    }

    @Override
    public int getItemCount() {
        // Guards the null state left by construction or clear().
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the item_comment views once per holder and gives the picture list its layout
     * manager up front, so binds only swap adapters.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public TextView tvNick;
        public TextView tvTime;
        public TextView tvReply;
        public TextView tvReplyCount;
        public TextView tvThumbsUp;
        public TextView tvContent;
        public RecyclerView rvContent;
        public AutoAdaptHeightGridLayoutManager imageLayoutManager;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.item_comment_ivHead);
            tvNick = (TextView) itemView.findViewById(R.id.item_comment_tvNick);
            tvTime = (TextView) itemView.findViewById(R.id.item_comment_tvTime);
            tvReply = (TextView) itemView.findViewById(R.id.item_comment_tvReply);
            tvReplyCount = (TextView) itemView.findViewById(R.id.item_comment_tvReplyCount);
            tvThumbsUp = (TextView) itemView.findViewById(R.id.item_comment_tvThumbsUp);
            tvContent = (TextView) itemView.findViewById(R.id.item_comment_tvContent);
            rvContent = (RecyclerView) itemView.findViewById(R.id.item_comment_rvContent);
            // Three columns matches the divisor of 3 used for the cell width in onBindViewHolder.
            imageLayoutManager = new AutoAdaptHeightGridLayoutManager(itemView.getContext(), 3, LinearLayoutManager.VERTICAL, rvContent);
            rvContent.setLayoutManager(imageLayoutManager);
        }
    }

    /**
     * Callbacks for row actions that need the hosting screen; both receive the bean of the row
     * that was bound.
     */
    public interface CommentItemListener {
        /**
         * @return whether the long press was taken
         */
        boolean onReplyLongClick(ComplainListVo.RepListBean bean);

        /**
         * Called when a row's reply text is tapped.
         */
        void showReplyDialog(ComplainListVo.RepListBean bean);
    }
}
