/*
 * Wraps one page of forum complain comments, with an int page number that is 0 when absent.
 */
package com.weldalin.piujoy.model;

import java.util.List;

/**
 * One page of the comments on a game forum complain.
 */
public class GameForumComplainComentListVo {

    private int currentPage;
    private List<GameForumComlplainCommentVo> complainCommentList;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<GameForumComlplainCommentVo> getComplainCommentList() {
        return complainCommentList;
    }
}
