/*
 * Receives DialogEdit button taps together with the dialog and its text field, so an
 * implementation can read the input and dismiss the dialog.
 */
package com.weldalin.piujoy.widget.dialog;

import android.view.View;
import android.widget.EditText;

public interface OnDialogEditClickListener {
    void onCancelListener(DialogEdit dialogEdit,View v,EditText editText);
    void onComfrimListener(DialogEdit dialogEdit,View v,EditText editText);
}
