/*
 * Shows games from the adapter's own copy of CommendGameVo.GameBean items. setData replaces or
 * extends that copy and always notifies. Each bind loads the preview with the ImageLoader default
 * options, fills the texts and the followed marker, and attaches a click that hands the bound game
 * to the listener.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Game rows: icon, name, platforms, heat, and whether the user follows the game. A tap hands the
 * game to the listener.
 */
public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameHolder> {

    public interface OnGameClickListener {
        void onGameClick(CommendGameVo.GameBean game);
    }

    private final Context context;
    private final OnGameClickListener listener;
    /**
     * Owned copy; callers' lists are never kept.
     */
    private final List<CommendGameVo.GameBean> games = new ArrayList<>();

    public GameListAdapter(Context context, OnGameClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Page 1 replaces the rows, a later page adds to them. */
    public void setData(boolean append, List<CommendGameVo.GameBean> data) {
        // With append false the list is cleared first, so a null list empties the adapter; with
        // append true a null list changes nothing but still notifies.
        if (!append) {
            games.clear();
        }
        if (data != null) {
            games.addAll(data);
        }
        // Always a full refresh, since page 1 may replace every row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameHolder(LayoutInflater.from(context).inflate(R.layout.app_item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameHolder holder, int position) {
        final CommendGameVo.GameBean game = games.get(position);
        ImageLoader.with(context).load(game.getGamePreviewUrl()).applyDefaultOptions().into(holder.icon);
        holder.name.setText(game.getGameName());
        holder.platform.setText(game.getSupportPlatform());
        holder.heat.setText(game.getHeatDegree());
        // Only the exact string "1" shows the followed marker; any other value, null included,
        // hides it, and both states are set on each bind so recycled rows never keep a stale
        // marker.
        holder.followed.setVisibility("1".equals(game.getIsInterest()) ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's game, so a recycled holder reports the game it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> listener.onGameClick(game));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, platform, heat, followed;

        GameHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_item_game_icon_iv);
            name = view.findViewById(R.id.app_item_game_name_tv);
            platform = view.findViewById(R.id.app_item_game_platform_tv);
            heat = view.findViewById(R.id.app_item_game_heat_tv);
            followed = view.findViewById(R.id.app_item_game_followed_tv);
        }
    }
}
