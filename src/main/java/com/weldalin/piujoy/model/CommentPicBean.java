/*
 * Describes one image attached to a comment by a normal and a high-resolution address, and chooses
 * which one to show. The checks ask a local file helper or an image cache about these addresses,
 * and an empty address always counts as not present.
 */
package com.weldalin.piujoy.model;

import android.content.Context;

import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.FileUtil;
import com.weldalin.piujoy.util.imageloader.ImageCacheUtils;

import java.io.Serializable;

/**
 * 评论中图片实体类
 */
public class CommentPicBean implements Serializable {
    /**
     * 评论ID
     */
    private int commentId;

    /**
     * 排序
     */
    private int sort;

    /**
     * 图片地址
     */
    private String src;

    /**
     * 高清图地址
     */
    private String srcHigh;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrcHigh() {
        return srcHigh;
    }

    public void setSrcHigh(String srcHigh) {
        this.srcHigh = srcHigh;
    }

    /**
     * 图片是否已下载到本地
     */
    public boolean isImageDownload(){
        if(StringUtils.isEmpty(src)){
            return false;
        }else {
            // The local path is derived from src by AppUtil, so the result depends only on the
            // address string.
            return FileUtil.isFileExists(AppUtil.getImageFilePath(src));
        }
    }

    /**
     * 高清图是否已经缓存
     */
    public boolean isHighImageCached(Context context){
        // The short-circuit skips the cache lookup when srcHigh is empty.
        return !StringUtils.isEmpty(srcHigh) && ImageCacheUtils.isCached(context, srcHigh);
    }

    /**
     * 高清图是否已下载到本地
     */
    public boolean isHighImageDownload(){
        if(StringUtils.isEmpty(srcHigh)){
            return false;
        }else {
            return FileUtil.isFileExists(AppUtil.getImageFilePath(srcHigh));
        }
    }

    /**
     * 获得要展示的图片地址
     */
    public String getShowImageUrl(Context context){
        // For example, a cached srcHigh gives srcHigh. An empty src also gives srcHigh, even when
        // srcHigh is empty too. Otherwise src is returned, even if the high-resolution file exists
        // on disk but not in the cache.
        if(isHighImageCached(context) || StringUtils.isEmpty(src)){
            // 高清图已经缓存或普通图地址为空时使用高清图来展示
            return srcHigh;
        }else{
            // 否则使用普通图展示
            return src;
        }
    }
}
