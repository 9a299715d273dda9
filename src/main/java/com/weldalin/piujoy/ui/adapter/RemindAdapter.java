/*
 * Fills reminder rows for SwipeSelectAdapter, which owns the list, the swipe menus and the
 * checking. Each bind first picks between the marker layout and the content layout. The check area
 * is handed to bindCheck for both kinds of row, and then the content is filled. The base class
 * gets an id per row from getItemId, and check changes, taps and avatar taps are forwarded to the
 * RemindItemListener set after construction.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.bumptech.glide.Glide;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.model.UserRemindInfoVo;

import java.util.ArrayList;

/**
 * The reminders: who answered which of the user's comments, and how. A row flagged
 * historyFromThis is the marker "older messages below"; it can't be checked.
 */
public class RemindAdapter extends SwipeSelectAdapter<UserRemindInfoVo.UserRemindBean> {

    /**
     * Optional; while it is null, rows are still filled but no click, long-press or avatar handler
     * is set, and check changes go nowhere.
     */
    private RemindItemListener remindItemListener;

    public RemindAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView, @LayoutRes int layoutId,
                         @NonNull OnSwipeMenuListener swipeMenuListener) {
        super(context, recyclerView, layoutId, swipeMenuListener);
    }

    @Override
    public void convert(@NonNull ViewHolder holder, @NonNull final UserRemindInfoVo.UserRemindBean bean, final int position) {
        // Only the value 1 marks the marker row; 0 or any other value shows normal content.
        boolean marker = bean.getHistoryFromThis() == 1;
        holder.setVisibility(R.id.item_remind_tvHistory, marker);
        holder.setVisibility(R.id.item_remind_layoutContent, !marker);
        // Runs before the marker early return, so both kinds of row pass through bindCheck.
        bindCheck(holder.getView(R.id.item_remind_layoutLeft), holder.getView(R.id.item_remind_ivCircle), bean, position);
        if (marker) {
            return;
        }
        ImageView head = holder.getView(R.id.item_remind_ivHead);
        Glide.with(mContext).load(bean.getReplyHeadImgUrl()).into(head);
        // The avatar URL also serves as the transition name, so the avatar view can be matched by
        // that URL.
        head.setTransitionName(bean.getReplyHeadImgUrl());
        ((TextView) holder.getView(R.id.item_remind_tvNick)).setText(bean.getReplyNickName());
        ((TextView) holder.getView(R.id.item_remind_tvTime)).setText(bean.getCommentReplyTime());
        ((TextView) holder.getView(R.id.item_remind_tvReply)).setText(bean.getCommentReplyContent());
        ((TextView) holder.getView(R.id.item_remind_tvComment)).setText(bean.getCommentContent());
        ((TextView) holder.getView(R.id.item_remind_tvTheme)).setText(bean.getThemeTitle());
        if (remindItemListener == null) {
            return;
        }
        View content = holder.getView(R.id.item_remind_layoutContent);
        content.setOnClickListener(view -> remindItemListener.onItemClick(bean));
        content.setOnLongClickListener(view -> remindItemListener.onItemLongClick(bean));
        head.setOnClickListener(view -> {
            // The avatar is wrapped as a one-picture preview, with the same URL as both the normal
            // and the high-resolution source, and it is reported at image index 0.
            CommentPicBean picture = new CommentPicBean();
            picture.setSrc(bean.getReplyHeadImgUrl());
            picture.setSrcHigh(bean.getReplyHeadImgUrl());
            ImageExhibitionBean pictures = new ImageExhibitionBean();
            pictures.setImagePreview(new ArrayList<>(java.util.Collections.singletonList(picture)));
            remindItemListener.onImageClick(ImageSourceType.ImageFrom.REPLY_COMMENT, view, position, 0, pictures);
        });
    }

    @Override
    protected String getItemId(UserRemindInfoVo.UserRemindBean bean) {
        // Marker rows get no id; other rows use their numeric id as a string.
        return bean.getHistoryFromThis() == 1 ? null : String.valueOf(bean.getId());
    }

    @Override
    protected void onItemCheckChanged(int position, boolean checked) {
        // Without a listener, the check change is simply dropped.
        if (remindItemListener != null) {
            remindItemListener.onItemCheckedChanged(position, checked);
        }
    }

    public void setRemindItemListener(RemindItemListener remindItemListener) {
        this.remindItemListener = remindItemListener;
    }

    public interface RemindItemListener {
        void onItemCheckedChanged(int position, boolean isChecked);

        boolean onItemLongClick(UserRemindInfoVo.UserRemindBean itemBean);

        void onItemClick(UserRemindInfoVo.UserRemindBean itemBean);

        void onImageClick(ImageSourceType.ImageFrom imageFrom, View view, int position, int imagePosition,
                          ImageExhibitionBean itemBean);
    }
}
