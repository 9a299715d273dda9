/*
 * Shows the replies of a thread, reusing the item_comment layout with the reply controls hidden.
 * setData fills or extends the adapter's own list without notifying. Each bind fills the row, pins
 * the thumbs-up count with the shared layout params, and builds a picture grid when there are
 * pictures. A thumbs-up handler asks the OnReplyThumbsUpListener first and updates the bean and
 * the row only when it accepts.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.layoutmanager.AutoAdaptHeightGridLayoutManager;
import com.acmenxd.recyclerview.utils.RecyclerViewUtils;
import com.bumptech.glide.Glide;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.model.ReplyBean;

import java.util.ArrayList;

/**
 * The replies of a reply thread, whatever the comment they answer (article, complain or forum
 * post); they share the item_comment layout. A tap on a reply's thumbs-up asks the listener, and
 * the row shows the new count when the listener took it. A tap on a reply's picture goes to the
 * context when it is a CommentImageAdapter.CommentAdapterListener, as ImageFrom.REPLY_COMMENT.
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    /**
     * Used to inflate rows, load avatars, convert dp and, when it implements
     * CommentImageAdapter.CommentAdapterListener, receive picture taps.
     */
    private Context mContext;
    /**
     * A single LayoutParams instance is built once and handed to every bound row's tvThumbsUp.
     * Rules added to it in onBindViewHolder therefore apply to all rows.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private final OnReplyThumbsUpListener listener;
    /**
     * Owned copy; elements of callers' lists are copied in.
     */
    private final ArrayList<ReplyBean> data = new ArrayList<>();

    public ReplyAdapter(Context mContext, OnReplyThumbsUpListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        // Built in the constructor because the dp margin needs the context; it places the count
        // against the right edge of the RelativeLayout.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // dp2px scales 7.5dp by screen density, and the int cast truncates. At density 3.0 this
        // gives 22.5, so 22px.
        layoutParams.setMargins(0, 0, (int) RecyclerViewUtils.dp2px(mContext, 7.5f), 0);
    }

    /**
     * A next page (append) is added to the replies; otherwise it replaces them. Nothing here
     * notifies the RecyclerView, so the redraw has to be triggered by the caller.
     */
    public void setData(boolean append, ArrayList<ReplyBean> list) {
        if (!append) {
            data.clear();
        }
        // list must not be null, since it goes straight to addAll.
        data.addAll(list);
    }

    /**
     * Reads the same list the rows are bound from, so position must be below getItemCount().
     */
    public ReplyBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        ReplyViewHolder holder = new ReplyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, int position) {
        // Reply rows reuse the top-level comment layout. The reply button is made INVISIBLE so it
        // still takes up space, while the reply count text and its icon are removed with GONE.
        holder.tvReply.setVisibility(View.INVISIBLE);
        holder.tvReplyCount.setVisibility(View.GONE);
        holder.tvReplyCountIv.setVisibility(View.GONE);

        // This pins the thumbs-up count to the top of the avatar. It writes into the shared params
        // on every bind.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.ivHead.getId());
        holder.tvThumbsUp.setLayoutParams(layoutParams);

        final ReplyBean bean = data.get(position);
        holder.tvNick.setText(bean.getReplyNickName());
        holder.tvTime.setText(bean.getCreateTime());
        holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
        holder.tvContent.setText(bean.getComment());
        // The icon is set on every bind, so a recycled holder does not show another reply's red
        // icon.
        holder.ivThumbsUp.setImageResource(bean.isThumbsUp() ? R.drawable.detail_zan_red : R.drawable.detail_zan);
        Glide.with(mContext).load(bean.getHeadImgUrl()).into(holder.ivHead);

        holder.ivThumbsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row shows the thumbs-up once the listener has sent it: a red icon, further
                // taps blocked, and the count shown as +1.
                if (bean.isThumbsUp() || !listener.onReplyThumbsUp(bean)) {
                    return;
                }
                holder.ivThumbsUp.setImageResource(R.drawable.detail_zan_red);
                holder.ivThumbsUp.setClickable(false);
                // The text is the old count plus one, written before the bean is updated, so both
                // end on the same value.
                holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount() + 1));
                // Updating the bean makes a later bind of this reply show the red icon and the new
                // count.
                bean.setThumbsUp(true);
                bean.setThumbsUpCount(bean.getThumbsUpCount() + 1);
            }
        });

        // Decided on every bind so that a recycled row without pictures hides a grid left by an
        // earlier reply.
        if (bean.getCommentPicMapList() == null || bean.getCommentPicMapList().isEmpty()) {
            holder.rvContent.setVisibility(View.GONE);
        } else {
            holder.rvContent.setVisibility(View.VISIBLE);
            // Same cell width as the complaint list, a third of the screen width less 86dp; the
            // row position goes with REPLY_COMMENT so a picture tap can tell which reply it came
            // from.
            CommentImageAdapter imageAdapter = new CommentImageAdapter(mContext, ImageSourceType.ImageFrom.REPLY_COMMENT, position,
                    (ConfigUtils.getScreenSize(mContext)[0] - ConfigUtils.dp2px(mContext, 86)) / 3,
                    mContext instanceof CommentImageAdapter.CommentAdapterListener ? (CommentImageAdapter.CommentAdapterListener) mContext : null);
            holder.rvContent.setAdapter(imageAdapter);
            imageAdapter.setData(bean.getCommentPicMapList());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the item_comment views once, including the thumbs-up icon and the reply-count icon
     * that onBindViewHolder uses, and sets up the picture grid.
     */
    public static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public ImageView ivThumbsUp;
        public TextView tvNick;
        public TextView tvTime;
        //普通评论回复按钮,二级评论时候隐藏
        public TextView tvReply;
        //二级评论时候显示,普通评论隐藏
        public TextView tvReplyCount;
        public TextView tvThumbsUp;
        public TextView tvContent;
        //单独设置回复文字图标
        public TextView tvReplyCountIv;
        public RecyclerView rvContent;
        public AutoAdaptHeightGridLayoutManager imageLayoutManager;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.item_comment_ivHead);
            ivThumbsUp = (ImageView) itemView.findViewById(R.id.item_comment_ivThumbsUp);
            tvNick = (TextView) itemView.findViewById(R.id.item_comment_tvNick);
            tvTime = (TextView) itemView.findViewById(R.id.item_comment_tvTime);
            tvReply = (TextView) itemView.findViewById(R.id.item_comment_tvReply);
            tvReplyCount = (TextView) itemView.findViewById(R.id.item_comment_tvReplyCount);
            tvThumbsUp = (TextView) itemView.findViewById(R.id.item_comment_tvThumbsUp);
            tvContent = (TextView) itemView.findViewById(R.id.item_comment_tvContent);
            tvReplyCountIv = (TextView) itemView.findViewById(R.id.item_comment_tvReplyCountIv);
            rvContent = (RecyclerView) itemView.findViewById(R.id.item_comment_rvContent);
            // Three columns matches the divisor of 3 used for the cell width.
            imageLayoutManager = new AutoAdaptHeightGridLayoutManager(itemView.getContext(), 3, LinearLayoutManager.VERTICAL, rvContent);
            rvContent.setLayoutManager(imageLayoutManager);
        }
    }

    /**
     * Returning true makes the row commit the like locally at once, without waiting for any later
     * result; false leaves the row unchanged.
     */
    public interface OnReplyThumbsUpListener {
        /**
         * @return whether the thumbs-up was sent
         */
        boolean onReplyThumbsUp(ReplyBean bean);
    }
}
