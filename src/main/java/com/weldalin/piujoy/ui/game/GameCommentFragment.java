/*
 * Shows a game forum's posts. loadPage asks the shared presenter for one page of posts. The
 * matching GAME_FORUM_POST_LIST event hands the page number and the posts to the parent's
 * showPage, which fills items and settles the refresh footer. The adapter reads items directly, so
 * it always shows what showPage last stored. PostHolder is package-visible so the complains tab
 * can reuse it for the same row layout.
 */
package com.weldalin.piujoy.ui.game;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.GameForumPostVo;
import com.weldalin.piujoy.response.DataResponse;

/**
 * The forum's posts tab. A post opens its detail for result (request code 1), on which the forum
 * reloads this tab.
 */
public class GameCommentFragment extends GameForumTabFragment<GameForumPostVo.GameForumPostBean> {

    @Override
    protected void loadPage(int page) {
        presenter.loadPostList(gameForumId, page);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(EventType type, Object data) {
        // Every event of this tab's presenter arrives here; anything other than the post list is
        // ignored.
        if (type == EventType.GAME_FORUM_POST_LIST) {
            DataResponse<GameForumPostVo> response = (DataResponse<GameForumPostVo>) data;
            // The response's extra carries the page number the request was made for, so page 1
            // replaces the rows and later pages append.
            showPage((Integer) response.getExtra(), response.getData().getPostList());
        }
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new RecyclerView.Adapter<PostHolder>() {
            @NonNull
            @Override
            public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PostHolder(LayoutInflater.from(context).inflate(R.layout.app_item_game_forum_post, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull PostHolder holder, int position) {
                final GameForumPostVo.GameForumPostBean post = items.get(position);
                holder.topic.setText(post.getTopic());
                holder.content.setText(post.getContent());
                // Author, time and reply count share one line, separated by two spaces.
                holder.info.setText(post.getNickName() + "  " + post.getCreateTime() + "  "
                        + getString(R.string.string_reply_count, post.getReplyCount()));
                // Started from the activity, not the fragment, so the result with request code 1
                // reaches the activity's onActivityResult.
                holder.itemView.setOnClickListener(v -> getActivity().startActivityForResult(
                        GameForumPostDetailActivity.createIntent(context, post), 1));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
    }

    /**
     * Holds the three text views of the post row layout.
     */
    static class PostHolder extends RecyclerView.ViewHolder {
        final TextView topic, content, info;

        PostHolder(View view) {
            super(view);
            topic = view.findViewById(R.id.app_item_game_forum_topic_tv);
            content = view.findViewById(R.id.app_item_game_forum_content_tv);
            info = view.findViewById(R.id.app_item_game_forum_info_tv);
        }
    }
}
