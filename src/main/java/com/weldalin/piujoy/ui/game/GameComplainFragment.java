/*
 * Shows a game forum's complains, in the same way as the posts tab. loadPage asks the presenter
 * for one page of complains. The GAME_FORUM_COMPLAIN_LIST event passes the page number and the
 * list to showPage. The adapter binds items into the posts tab's row layout and holder; only the
 * data source, the fields on the info line and the screen a row opens differ.
 */
package com.weldalin.piujoy.ui.game;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.GameForumComplainVo;
import com.weldalin.piujoy.response.DataResponse;

/**
 * The forum's complains tab. A complain opens its thread for result (request code 2), on which
 * the forum reloads this tab.
 */
public class GameComplainFragment extends GameForumTabFragment<GameForumComplainVo.GameForumComplainBean> {

    @Override
    protected void loadPage(int page) {
        presenter.loadComplainList(gameForumId, page);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(EventType type, Object data) {
        // Events other than the complain list are ignored.
        if (type == EventType.GAME_FORUM_COMPLAIN_LIST) {
            DataResponse<GameForumComplainVo> response = (DataResponse<GameForumComplainVo>) data;
            // The page number comes from the response's extra, so page 1 replaces the rows and
            // later pages append.
            showPage((Integer) response.getExtra(), response.getData().getComplainList());
        }
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Reuses GameCommentFragment.PostHolder, so both tabs depend on the same view ids in
        // app_item_game_forum_post.
        return new RecyclerView.Adapter<GameCommentFragment.PostHolder>() {
            @NonNull
            @Override
            public GameCommentFragment.PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new GameCommentFragment.PostHolder(LayoutInflater.from(context).inflate(R.layout.app_item_game_forum_post, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull GameCommentFragment.PostHolder holder, int position) {
                final GameForumComplainVo.GameForumComplainBean complain = items.get(position);
                holder.topic.setText(complain.getTopic());
                holder.content.setText(complain.getContent());
                // The info line uses the complain's author and create date, where posts use
                // nickname and create time.
                holder.info.setText(complain.getAuthor() + "  " + complain.getCreateDate() + "  "
                        + getString(R.string.string_reply_count, complain.getReplyCount()));
                holder.itemView.setOnClickListener(v -> {
                    // The opened screen gets both the id and the whole complain under these two
                    // keys, so it must read the same key names.
                    Intent intent = new Intent(context, GameFormComplainActivity.class);
                    intent.putExtra("game_form_complain_id", complain.getId());
                    intent.putExtra("game_form_complain_data", complain);
                    // Started from the activity, so the result with request code 2 arrives at the
                    // activity rather than at this fragment.
                    getActivity().startActivityForResult(intent, 2);
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
    }
}
