/*
 * Bundles the comment shown at the top of a reply thread in public fields, and derives a numeric
 * like count from the text it is given.
 */
package com.weldalin.piujoy.model;

import java.io.Serializable;
import java.util.List;

/**
 * The comment a reply thread is about, handed to the reply screen as "reply_data_comment".
 */
public class ReplyCommentData implements Serializable {

    public long id;
    public String headUrl;
    public String nickName;
    /** The thumbs-up count as text, and as a number. */
    public String thumbsUp;
    public int thumbsUpCount;
    public String content;
    public String time;
    /**
     * The constructor does not set it; a caller assigns the pictures afterwards, or it stays null.
     */
    public List<CommentPicBean> commentPicMapList;

    public ReplyCommentData(long id, String headUrl, String nickName, String thumbsUp, String content, String time) {
        this.id = id;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.thumbsUp = thumbsUp;
        this.content = content;
        this.time = time;
        try {
            // "12" gives 12. Null or any non-numeric text throws NumberFormatException, which is
            // caught, so the count stays 0.
            thumbsUpCount = Integer.parseInt(thumbsUp);
        } catch (NumberFormatException e) {
            // no count given ("" from the H5 page): 0
        }
    }
}
