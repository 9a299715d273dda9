/*
 * Binds the items a user follows into item_mine_follow rows. setData either replaces or extends
 * the adapter's own list and then notifies. Each bind sets the name, the intro and the icon, which
 * Glide loads.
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

import com.bumptech.glide.Glide;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.model.MineFollowVo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user follows: an icon, a name and a line about it.
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.Holder> {

    private final Context context;
    /**
     * Owned by the adapter; elements of the caller's lists are copied in, and those lists are
     * never kept.
     */
    private final List<MineFollowVo.FollowBean> data = new ArrayList<>();

    public FollowAdapter(Context context) {
        this.context = context;
    }

    /**
     * loadMore false clears first, so a refresh with an empty list shows no rows; list must not be
     * null, since it goes straight to addAll.
     */
    public void setData(boolean loadMore, List<MineFollowVo.FollowBean> list) {
        if (!loadMore) {
            data.clear();
        }
        data.addAll(list);
        // A full refresh is signalled because either branch may change every position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mine_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // position comes from the RecyclerView and so is always within data.
        MineFollowVo.FollowBean bean = data.get(position);
        holder.name.setText(bean.getName());
        holder.intro.setText(bean.getIntro());
        Glide.with(context).load(bean.getIcon()).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView intro;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_mine_follow_iv);
            name = itemView.findViewById(R.id.item_mine_follow_name_tv);
            intro = itemView.findViewById(R.id.item_mine_follow_intro_tv);
        }
    }
}
