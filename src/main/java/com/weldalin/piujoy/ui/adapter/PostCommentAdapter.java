/*
 * Lays out a forum post screen as at most two outer rows: the post at position 0 when one is set,
 * and a row hosting a nested list of comments. setPost and setCommentList only store data, so the
 * caller must notify afterwards. Binding the comments row pushes the stored comments into the one
 * CommentsAdapter, which clears, copies and notifies. The post row's share buttons and the comment
 * button call the OnPostActionListener. A tapped comment starts ReplyActivity through the context,
 * which must be an Activity.
 */
package com.weldalin.piujoy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.GameForumPostCommentListVo;
import com.weldalin.piujoy.model.GameForumPostVo;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.presenter.ReplyPresenter;
import com.weldalin.piujoy.ui.adapter.ArticleDetailAdapter.CommentListAdapter.CommentHolder;
import com.weldalin.piujoy.ui.comment.ReplyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A forum post's list: the post with its share buttons, then its comments (a list of their own,
 * getCommentAdapter()) with a button to comment. A comment opens its replies for result (request
 * code 1).
 */
public class PostCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_POST = 0;
    private static final int TYPE_COMMENTS = 1;

    private final Context context;
    private final OnPostActionListener listener;
    /**
     * Created once and shared by every CommentsHolder, so the nested list keeps one data set
     * however often the outer row is rebound.
     */
    private final CommentsAdapter commentAdapter;
    private GameForumPostVo.GameForumPostBean post;
    /**
     * Its presence, not its size, decides whether the comments row exists, so an empty response
     * still shows the row and its comment button.
     */
    private GameForumPostCommentListVo comments;

    public PostCommentAdapter(Context context, OnPostActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.commentAdapter = new CommentsAdapter(context);
    }

    public void setPost(GameForumPostVo.GameForumPostBean post) {
        this.post = post;
    }

    /** The comments now held (0 before any arrived). */
    public int getCommentCount() {
        // Counts the stored response rather than the nested adapter, so the count reflects
        // setCommentList at once, before any bind.
        return comments == null || comments.getPostCommentList() == null ? 0 : comments.getPostCommentList().size();
    }

    public void setCommentList(GameForumPostCommentListVo comments) {
        this.comments = comments;
    }

    public CommentsAdapter getCommentAdapter() {
        return commentAdapter;
    }

    @Override
    public int getItemCount() {
        // Post and comments both set give 2 rows; comments alone give 1 row, which getItemViewType
        // reports as the comments row.
        return (post == null ? 0 : 1) + (comments == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a post, the single row at position 0 must be the comments row, hence the post !=
        // null check.
        return position == 0 && post != null ? TYPE_POST : TYPE_COMMENTS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_POST) {
            return new PostHolder(inflater.inflate(R.layout.app_item_article_detail_content, parent, false));
        }
        return new CommentsHolder(inflater.inflate(R.layout.app_item_article_detail_comments, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The comments row holds no per-bind views; binding it only refreshes the nested adapter
        // from the stored response.
        if (holder instanceof PostHolder) {
            ((PostHolder) holder).bind(post);
        } else {
            commentAdapter.setCommentList(comments);
        }
    }

    private class PostHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;
        final TextView sourceTv;
        final LinearLayout contentLayout;

        PostHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.app_id_item_article_detail_title_tv);
            sourceTv = itemView.findViewById(R.id.app_id_item_article_detail_source_tv);
            contentLayout = itemView.findViewById(R.id.app_id_item_article_detail_content_ll);
            // Share buttons are added once per holder, in the constructor, so rebinding never adds
            // them twice.
            ArticleDetailAdapter.addShareButtons(itemView.findViewById(R.id.app_id_item_article_detail_share_ll), listener);
        }

        void bind(GameForumPostVo.GameForumPostBean bean) {
            titleTv.setText(bean.getTopic());
            sourceTv.setText(context.getString(R.string.string_article_source_time, bean.getNickName(), bean.getCreateTime()));
            // Clearing first keeps a rebind from stacking a second copy of the text and pictures.
            contentLayout.removeAllViews();
            TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.app_item_article_detail_paragraph, contentLayout, false);
            text.setText(bean.getContent());
            contentLayout.addView(text);
            // A null picture list leaves only the text paragraph; otherwise each picture is
            // appended below it in list order.
            if (bean.getPicList() != null) {
                for (CommentPicBean pic : bean.getPicList()) {
                    ArticleDetailAdapter.addImage(contentLayout, pic.getShowImageUrl(context));
                }
            }
        }
    }

    private class CommentsHolder extends RecyclerView.ViewHolder {
        CommentsHolder(View itemView) {
            super(itemView);
            RecyclerView list = itemView.findViewById(R.id.app_id_item_article_detail_comments_rv);
            list.setLayoutManager(new LinearLayoutManager(context));
            // Every CommentsHolder attaches the same shared adapter.
            list.setAdapter(commentAdapter);
            // The comment button is wired once per holder and only forwards to the listener.
            itemView.findViewById(R.id.app_id_item_article_detail_comment_tv).setOnClickListener(v -> listener.onCommentClick());
        }
    }

    /**
     * The comments: nick name, time, text, thumbs-up count; a tap opens the comment's replies.
     */
    public static class CommentsAdapter extends RecyclerView.Adapter<CommentHolder> {

        private final Context context;
        private final List<GameForumPostCommentListVo.PostCommentBean> comments = new ArrayList<>();

        CommentsAdapter(Context context) {
            this.context = context;
        }

        public void setCommentList(GameForumPostCommentListVo vo) {
            // Always starts from empty, so a null response or a null list leaves no comments;
            // there is no appending here.
            comments.clear();
            if (vo != null && vo.getPostCommentList() != null) {
                comments.addAll(vo.getPostCommentList());
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.app_item_article_detail_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
            final GameForumPostCommentListVo.PostCommentBean comment = comments.get(position);
            holder.nickTv.setText(comment.getNickName());
            holder.timeTv.setText(comment.getCreateTime());
            holder.contentTv.setText(comment.getComment());
            holder.thumbsTv.setText(String.valueOf(comment.getThumbsUpCount()));
            // The reply data is built from the comment captured at bind time. The cast needs the
            // context given to PostCommentAdapter to be an Activity, or the tap throws
            // ClassCastException.
            holder.itemView.setOnClickListener(v -> {
                ReplyCommentData data = new ReplyCommentData(comment.getPostCommentId(), comment.getHeadImgUrl(),
                        comment.getNickName(), String.valueOf(comment.getThumbsUpCount()), comment.getComment(), comment.getCreateTime());
                ((Activity) context).startActivityForResult(ReplyActivity.newIntent(context, data, ReplyPresenter.TYPE_POST), 1);
            });
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    /**
     * Adds the comment button callback to the share callbacks that
     * ArticleDetailAdapter.addShareButtons wires.
     */
    public interface OnPostActionListener extends ArticleDetailAdapter.ShareClickListener {
        void onCommentClick();
    }
}
