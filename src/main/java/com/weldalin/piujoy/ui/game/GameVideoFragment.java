/*
 * Shows a game forum's videos, paging like the other forum tabs, and binds each row to an inline
 * player. Every player gets the same play tag plus its row position, and a full-screen button
 * opens that row's player in a full-screen window. Rows come only from items, which showPage
 * fills.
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
import com.weldalin.piujoy.model.GameForumVideoVo;
import com.weldalin.piujoy.response.DataResponse;
import com.weldalin.piujoy.widget.video.ScreenSwitchVideoPlayer;

/**
 * The forum's videos tab: each row plays its video inline (asking first off Wi-Fi) and switches
 * to full screen; Back returns from full screen.
 */
public class GameVideoFragment extends GameForumTabFragment<GameForumVideoVo.VideoBean> {

    /**
     * One tag for all rows of this tab; rows are told apart by their position.
     */
    private static final String PLAY_TAG = "GameVideoFragment";

    @Override
    protected void loadPage(int page) {
        presenter.loadVideoList(gameForumId, page);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(EventType type, Object data) {
        // Events other than the video list are ignored.
        if (type == EventType.GAME_FORUM_VIDEO_LIST) {
            DataResponse<GameForumVideoVo> response = (DataResponse<GameForumVideoVo>) data;
            // The page number comes from the response's extra, so page 1 replaces the rows and
            // later pages append.
            showPage((Integer) response.getExtra(), response.getData().getVideoList());
        }
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new RecyclerView.Adapter<VideoHolder>() {
            @NonNull
            @Override
            public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.app_item_game_forum_video, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
                GameForumVideoVo.VideoBean video = items.get(position);
                final ScreenSwitchVideoPlayer player = holder.player;
                holder.title.setText(video.getTitle());
                player.setPlayTag(PLAY_TAG);
                // Set on every bind, since a recycled holder's player moves to a new row.
                player.setPlayPosition(position);
                player.setUp(video.getVideoUrl(), true, video.getTitle());
                player.loadThumbnail(video.getCoverUrl(), R.drawable.ic_image_placeholder);
                // Set again on every bind, so the listener holds the player of the row now bound.
                player.findViewById(R.id.fullscreen).setOnClickListener(v -> player.startWindowFullscreen(context, false, true));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
    }

    /**
     * The title uses the view id app_item_game_forum_topic_tv, which the video row layout shares
     * with the post row.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ScreenSwitchVideoPlayer player;

        VideoHolder(View view) {
            super(view);
            title = view.findViewById(R.id.app_item_game_forum_topic_tv);
            player = view.findViewById(R.id.app_item_game_forum_video_player);
        }
    }
}
