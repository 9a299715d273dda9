/*
 * Holds a copy of a comment's pictures and builds each thumbnail in code as a square ImageView of
 * the given size, cropped to fill. setData replaces the pictures and refreshes the list. A tap
 * builds a new ImageExhibitionBean from a copy of all the pictures, so the viewer gets the full
 * set whatever later setData calls do. With a null listener, taps do nothing.
 */
package com.weldalin.piujoy.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of a comment's pictures. Each thumbnail's transition name is its picture's
 * src. A tap hands the listener the source, the tapped view, the position given at construction,
 * the picture's index and the pictures shown, for the image viewer.
 */
public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ImageHolder> {

    private final Context context;
    private final ImageSourceType.ImageFrom from;
    private final int position;
    private final int itemSize;
    private final CommentAdapterListener listener;
    /**
     * Filled only through setData; getItemCount is its size.
     */
    private final ArrayList<CommentPicBean> images = new ArrayList<>();

    /**
     * @param position the position of the item the pictures belong to, handed back on a tap
     * @param itemSize the side of a thumbnail in pixels
     */
    public CommentImageAdapter(Context context, ImageSourceType.ImageFrom from, int position, int itemSize,
                          CommentAdapterListener listener) {
        this.context = context;
        this.from = from;
        this.position = position;
        this.itemSize = itemSize;
        this.listener = listener;
    }

    public void setData(List<CommentPicBean> data) {
        images.clear();
        // A null list leaves the adapter empty.
        if (data != null) {
            images.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // The same side for width and height makes each thumbnail square; for example, itemSize
        // 216 gives 216 × 216 px.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageHolder holder, int index) {
        CommentPicBean image = images.get(index);
        // Loads the URL that getShowImageUrl gives for this context, while the transition name
        // below uses src.
        ImageLoader.with(context).load(image.getShowImageUrl(context)).applyDefaultOptions().into(holder.imageView);
        // Transition names are set only where AppUtil reports support.
        if (AppUtil.supportsTransitions()) {
            holder.imageView.setTransitionName(image.getSrc());
        }
        holder.imageView.setOnClickListener(v -> {
            if (listener != null) {
                ImageExhibitionBean data = new ImageExhibitionBean();
                // A copy, so the viewer's list isn't changed by a later setData on this adapter.
                data.setImagePreview(new ArrayList<>(images));
                // getAdapterPosition is read at tap time rather than taking the bound index, so it
                // stays right if rows have moved since binding.
                listener.onImageClick(from, v, position, holder.getAdapterPosition(), data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public interface CommentAdapterListener {
        /**
         * @param position      the position given to the adapter
         * @param imagePosition the tapped picture's index
         * @param data          the pictures shown
         */
        void onImageClick(ImageSourceType.ImageFrom from, View view, int position, int imagePosition, ImageExhibitionBean data);
    }
}
