/*
 * Lays out an article screen as one list: an optional article row, an optional comments row, then
 * one row per related article, in that order. The head rows appear only once setArticle or
 * setComments has given a value, so related rows are offset by headCount. The comments row hosts a
 * nested CommentListAdapter that this adapter owns and reuses on every bind. Share and comment
 * taps go to the OnActionListener, while related rows start ArticleDetailActivity themselves. The
 * setters store data without notifying, so the owner refreshes the list after calling them.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.bean.PlatformName;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.contract.DetailView;
import com.weldalin.piujoy.model.ArticleCommentListVo;
import com.weldalin.piujoy.model.ArticleRelateVo;
import com.weldalin.piujoy.model.ArticleVO;
import com.weldalin.piujoy.presenter.ArticlePresenter;
import com.weldalin.piujoy.ui.article.ArticleDetailActivity;
import com.weldalin.piujoy.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The native article screen's list: the article with its share buttons, its comments (a list of
 * their own, getCommentAdapter()) with a button to comment, then the related articles, each of
 * which opens in this screen.
 */
public class ArticleDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types chosen by position; onBindViewHolder later tells rows apart by holder class.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_COMMENTS = 1;
    private static final int TYPE_RELATE = 2;

    private final Context context;
    private final OnActionListener listener;
    /**
     * Created once with this adapter and attached by every CommentsHolder, so all comments rows
     * show the same nested list.
     */
    private final CommentListAdapter commentAdapter;
    /**
     * Null until setArticle; while it is null there is no article row.
     */
    private ArticleVO article;
    /**
     * Null until setComments; while it is null there is no comments row, even if the nested list
     * holds comments.
     */
    private ArticleCommentListVo comments;
    /**
     * The rows after the head rows; setRelate replaces them all at once.
     */
    private final List<ArticleRelateVo.RelateBean> relates = new ArrayList<>();

    public ArticleDetailAdapter(Context context, OnActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.commentAdapter = new CommentListAdapter(context);
    }

    public void setArticle(ArticleVO article) {
        this.article = article;
    }

    /** The comments now held (0 before any arrived). */
    public int getCommentCount() {
        // Counts only the list given to setComments, not comments added later to the nested
        // adapter.
        return comments == null || comments.getCommentList() == null ? 0 : comments.getCommentList().size();
    }

    public void setComments(ArticleCommentListVo comments) {
        this.comments = comments;
    }

    public CommentListAdapter getCommentAdapter() {
        return commentAdapter;
    }

    public void setRelate(ArticleRelateVo relate) {
        // Cleared first, so a null relate or a null list leaves no related rows.
        relates.clear();
        if (relate != null && relate.getRelateList() != null) {
            relates.addAll(relate.getRelateList());
        }
    }

    private int headCount() {
        // Yields 0, 1 or 2, one for each of article and comments that is set; with both set,
        // related rows start at position 2.
        return (article == null ? 0 : 1) + (comments == null ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        return headCount() + relates.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the article only when one is set; otherwise it may be the comments row.
        if (position == 0 && article != null) {
            return TYPE_ARTICLE;
        }
        // Example: article null, comments set, 3 related articles gives headCount 1, so position 0
        // is comments and positions 1 to 3 are related rows.
        return position < headCount() ? TYPE_COMMENTS : TYPE_RELATE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ARTICLE) {
            return new ArticleHolder(inflater.inflate(R.layout.app_item_article_detail_content, parent, false));
        } else if (viewType == TYPE_COMMENTS) {
            return new CommentsHolder(inflater.inflate(R.layout.app_item_article_detail_comments, parent, false));
        }
        return new RelateHolder(inflater.inflate(R.layout.app_item_article_detail_relate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, matching the types onCreateViewHolder built.
        if (holder instanceof ArticleHolder) {
            ((ArticleHolder) holder).bind(article.getArticle());
        } else if (holder instanceof CommentsHolder) {
            // On every bind of this row, the nested list is reset to the comments given to
            // setComments, which drops any added through addComments.
            commentAdapter.setComments(comments.getCommentList());
        } else {
            // Related rows are indexed after the head rows: with headCount 2, position 2 reads
            // relates[0].
            final ArticleRelateVo.RelateBean relate = relates.get(position - headCount());
            RelateHolder relateHolder = (RelateHolder) holder;
            // Only the first related row shows the section heading, and a recycled row hides it
            // again.
            relateHolder.headTv.setVisibility(position == headCount() ? View.VISIBLE : View.GONE);
            relateHolder.titleTv.setText(relate.getTitle());
            relateHolder.sourceTv.setText(context.getString(R.string.string_article_source_time, relate.getArticleSource(), relate.getArtTime()));
            // The listener is set again on each bind and captures this row's relate, so a recycled
            // holder opens the right article.
            relateHolder.itemView.setOnClickListener(v -> context.startActivity(
                    ArticleDetailActivity.newIntent(context, String.valueOf(relate.getId()))));
        }
    }

    /**
     * Non-static so it can reach the outer adapter's context and listener.
     */
    private class ArticleHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;
        final TextView sourceTv;
        final LinearLayout contentLayout;

        ArticleHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.app_id_item_article_detail_title_tv);
            sourceTv = itemView.findViewById(R.id.app_id_item_article_detail_source_tv);
            contentLayout = itemView.findViewById(R.id.app_id_item_article_detail_content_ll);
            // The buttons are added once per holder here, not on bind, so recycling doesn't
            // duplicate them.
            addShareButtons(itemView.findViewById(R.id.app_id_item_article_detail_share_ll), listener);
        }

        void bind(ArticleVO.ArticleBean bean) {
            titleTv.setText(bean.getTitle());
            sourceTv.setText(context.getString(R.string.string_article_source_time, bean.getArticle_source(), bean.getArt_time()));
            // Cleared first because a recycled holder still holds the views from an earlier bind.
            contentLayout.removeAllViews();
            List<JsonObject> content = bean.getArticle_content_bean().getContent();
            // A null content list leaves only the title and source shown.
            if (content == null) {
                return;
            }
            // Parts are laid out in order: a part with src is a picture, otherwise a part with str
            // is a paragraph. A part with neither is skipped, and src wins when both are present.
            for (JsonObject part : content) {
                if (part.has("src")) {
                    addImage(contentLayout, part.get("src").getAsString());
                } else if (part.has("str")) {
                    TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.app_item_article_detail_paragraph, contentLayout, false);
                    text.setText(part.get("str").getAsString());
                    contentLayout.addView(text);
                }
            }
        }
    }

    /**
     * Wires the nested list and the comment button once per holder; binding only refreshes the
     * shared adapter's data.
     */
    private class CommentsHolder extends RecyclerView.ViewHolder {
        CommentsHolder(View itemView) {
            super(itemView);
            RecyclerView list = itemView.findViewById(R.id.app_id_item_article_detail_comments_rv);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(commentAdapter);
            itemView.findViewById(R.id.app_id_item_article_detail_comment_tv).setOnClickListener(v -> listener.onCommentClick());
        }
    }

    /**
     * Static because it only holds views; the text and click listener are set in onBindViewHolder.
     */
    private static class RelateHolder extends RecyclerView.ViewHolder {
        final TextView headTv;
        final TextView titleTv;
        final TextView sourceTv;

        RelateHolder(View itemView) {
            super(itemView);
            headTv = itemView.findViewById(R.id.app_id_item_article_detail_relate_head_tv);
            titleTv = itemView.findViewById(R.id.app_id_item_article_detail_relate_title_tv);
            sourceTv = itemView.findViewById(R.id.app_id_item_article_detail_relate_source_tv);
        }
    }

    /**
     * The comments: nick name, time, text, thumbs-up count and pictures; a tap on a picture opens
     * the image viewer of the screen (a DetailView).
     */
    public static class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentHolder> {

        private final Context context;
        /**
         * The comments shown; setComments replaces them and addComments merges into them.
         */
        private final List<ArticleCommentListVo.CommentBean> comments = new ArrayList<>();

        CommentListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the list in, so later changes to the passed list don't show; a null list empties
         * it.
         */
        void setComments(List<ArticleCommentListVo.CommentBean> list) {
            comments.clear();
            if (list != null) {
                comments.addAll(list);
            }
            notifyDataSetChanged();
        }

        /** Adds the comments of vo not shown yet, at their place in vo (newest first). */
        public void addComments(ArticleCommentListVo vo) {
            // A null vo or a null list adds nothing.
            if (vo == null || vo.getCommentList() == null) {
                return;
            }
            List<ArticleCommentListVo.CommentBean> list = vo.getCommentList();
            // Example: shown [B, C] and vo listing [A, B, C]: A is new and goes in at index min(0,
            // 2) = 0, giving [A, B, C]; B and C are skipped as already shown.
            for (int i = 0; i < list.size(); i++) {
                if (!isShown(list.get(i).getArticleCommentId())) {
                    // Capping the index at the current size appends when the shown list is shorter
                    // than i. Nothing is notified here, so the caller refreshes the list after
                    // merging.
                    comments.add(Math.min(i, comments.size()), list.get(i));
                }
            }
        }

        /**
         * A linear scan by comment id, so a merge costs shown × new comparisons.
         */
        private boolean isShown(long commentId) {
            for (ArticleCommentListVo.CommentBean comment : comments) {
                if (comment.getArticleCommentId() == commentId) {
                    return true;
                }
            }
            return false;
        }

        @NonNull
        @Override
        public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.app_item_article_detail_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
            ArticleCommentListVo.CommentBean comment = comments.get(position);
            holder.nickTv.setText(comment.getNickName());
            holder.timeTv.setText(comment.getCreateTime());
            holder.contentTv.setText(comment.getComment());
            holder.thumbsTv.setText(String.valueOf(comment.getThumbsUpCount()));
            // A new picture adapter per bind, carrying this comment's position and 72 dp
            // thumbnails. Taps reach the image viewer only when context is a DetailView; otherwise
            // the listener is null and taps do nothing.
            CommentImageAdapter imageAdapter = new CommentImageAdapter(context, ImageSourceType.ImageFrom.COMPLAIN_LIST_COMMENT, position,
                    ConfigUtils.dp2px(context, 72), context instanceof DetailView ? ((DetailView) context)::openImageExhibition : null);
            holder.picturesRv.setAdapter(imageAdapter);
            imageAdapter.setData(comment.getCommentPicList());
            // Hidden when the comment has no pictures, including a null list that setData turned
            // into an empty one.
            holder.picturesRv.setVisibility(imageAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        static class CommentHolder extends RecyclerView.ViewHolder {
            final TextView nickTv;
            final TextView timeTv;
            final TextView contentTv;
            final TextView thumbsTv;
            final RecyclerView picturesRv;

            CommentHolder(View itemView) {
                super(itemView);
                nickTv = itemView.findViewById(R.id.app_id_item_article_detail_comment_nick_tv);
                timeTv = itemView.findViewById(R.id.app_id_item_article_detail_comment_time_tv);
                contentTv = itemView.findViewById(R.id.app_id_item_article_detail_comment_content_tv);
                thumbsTv = itemView.findViewById(R.id.app_id_item_article_detail_comment_thumbs_tv);
                picturesRv = itemView.findViewById(R.id.app_id_item_article_detail_comment_pictures_rv);
                // The pictures scroll in one horizontal row.
                picturesRv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }

    /** A picture of the page's content, the layout's full width, loaded from url. */
    static void addImage(LinearLayout contentLayout, String url) {
        // The view is built in code rather than inflated, so its look comes from these settings
        // alone.
        ImageView image = new ImageView(contentLayout.getContext());
        // With adjustViewBounds and a wrap_content height, the height follows the picture's aspect
        // ratio at full width.
        image.setAdjustViewBounds(true);
        image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageLoader.with(contentLayout.getContext()).load(url).applyDefaultOptions().into(image);
        contentLayout.addView(image);
    }

    /** One button per platform in shareLayout, in ArticlePresenter.SHARE_PLATFORMS' order. */
    static void addShareButtons(LinearLayout shareLayout, ShareClickListener listener) {
        // The loop index is what onShareClick receives, so button order and SHARE_PLATFORMS order
        // must agree.
        for (int i = 0; i < ArticlePresenter.SHARE_PLATFORMS.length; i++) {
            TextView button = (TextView) LayoutInflater.from(shareLayout.getContext()).inflate(R.layout.app_item_article_detail_share, shareLayout, false);
            button.setText(PlatformName.of(ArticlePresenter.SHARE_PLATFORMS[i]));
            // Copied into a final local because the lambda can't capture the changing loop
            // variable.
            final int index = i;
            button.setOnClickListener(v -> listener.onShareClick(index));
            shareLayout.addView(button);
        }
    }

    public interface ShareClickListener {
        /** A share button: index in ArticlePresenter.SHARE_PLATFORMS. */
        void onShareClick(int index);
    }

    /**
     * Passed to the constructor; the article row's share buttons and the comments row's comment
     * button call it.
     */
    public interface OnActionListener extends ShareClickListener {
        void onCommentClick();
    }
}
