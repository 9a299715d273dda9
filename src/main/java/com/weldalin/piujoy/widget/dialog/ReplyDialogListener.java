package com.weldalin.piujoy.widget.dialog;

import com.weldalin.piujoy.common.ImageSourceType;

/**
 * What a CommentDialog reports to the screen that built it.
 */
public interface ReplyDialogListener {

    /**
     * The dialog was cancelled: its cancel button, Back or a touch outside.
     */
    void onCancel(CommentDialog dialog);

    /**
     * The send button was tapped with some text typed.
     *
     * @param topic   the title typed in a dialog built with a type (a forum post or complain), "" otherwise
     * @param content the text typed
     * @param images  the local paths of the picked pictures, comma separated, "" when none
     * @param type    the type the dialog was built with, null when none
     */
    void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type);
}
