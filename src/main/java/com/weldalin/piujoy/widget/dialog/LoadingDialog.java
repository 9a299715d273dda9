/*
 * Shows a modal loading window built from the dialog_loading layout in the dialog_custom style.
 * Touches outside never close it, but Back still can.
 */
package com.weldalin.piujoy.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weldalin.piujoy.R;

/**
 * A spinner with "loading" in a small window while a request runs. A touch outside leaves it up.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
