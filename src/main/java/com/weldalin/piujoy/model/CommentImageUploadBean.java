/*
 * Tracks one comment image through upload: its media item, whether the upload finished, the key
 * obtained afterwards and the position where it is shown. Fields are only stored and returned.
 * Nothing here ties uploaded to uploadKey, so callers must keep the two in step.
 */
package com.weldalin.piujoy.model;

/**
 * 评论图片的上传模型实体类
 */
public class CommentImageUploadBean {

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public MediaItemBean getImageItem() {
        return imageItem;
    }

    public void setImageItem(MediaItemBean imageItem) {
        this.imageItem = imageItem;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * 上传完后的图片Key
     */
    private String uploadKey;

    /**
     * 图片的媒体对象
     */
    private MediaItemBean imageItem;

    /**
     * 该图片是否上传完
     */
    private boolean uploaded;

    /**
     * 图片的展示位置
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
