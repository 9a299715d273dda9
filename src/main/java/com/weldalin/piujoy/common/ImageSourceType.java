/*
 * Holds two enums that are used as keys across screens. ImageFrom travels with a tapped picture to
 * the image viewer, and CommentType travels through a comment dialog and back.
 */
package com.weldalin.piujoy.common;

/**
 * Where a picture on screen belongs, and what a comment dialog publishes.
 */
public class ImageSourceType {

    /**
     * The list a tapped picture belongs to. The image viewer offers a download for every source
     * except COMMENT_IMAGE, the pictures picked in the comment dialog.
     */
    public enum ImageFrom {
        COMMENT_IMAGE,
        COMPLAIN_TOP,
        COMPLAIN_COMMENT,
        COMPLAIN_LIST_COMMENT,
        REPLY_TOP,
        REPLY_COMMENT
    }

    /**
     * What a comment dialog publishes in a game forum. The dialog is built with it and hands it
     * back with onSend.
     */
    public enum CommentType {
        GAME_FORUM_POST,
        GAME_FORUM_COMPLAIN
    }
}
