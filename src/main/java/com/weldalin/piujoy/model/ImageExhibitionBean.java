/*
 * Wraps the list of images one user shows, with helpers that treat a null list as empty.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个用户所展示的图片的模型实体类
 */
public class ImageExhibitionBean implements Serializable{

    /**
     * 图片展示
     */
    private ArrayList<CommentPicBean> imagePreview;

    public ArrayList<CommentPicBean> getImagePreview() {
        return imagePreview;
    }

    public void setImagePreview(ArrayList<CommentPicBean> imagePreview) {
        this.imagePreview = imagePreview;
    }

    /**
     * 是否展示的图片列表为空
     */
    public boolean isEmpty(){
        return imagePreview == null || imagePreview.size() <= 0;
    }

    /**
     * 获得图片展示列表的图片数量
     */
    public int getCount(){
        // Goes through isEmpty, so a null list counts as 0 instead of throwing.
        return isEmpty() ? 0 : imagePreview.size();
    }
}
