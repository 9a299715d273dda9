/*
 * An EditText that, once setDialogEdit has linked it to a DialogEdit, dismisses that dialog when
 * it receives the back key while the dialog is showing.
 */
package com.weldalin.piujoy.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditInputText extends EditText {
    public EditInputText(Context context) {
        super(context);
    }

    public EditInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInputText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DialogEdit dialogEdit ;

    public void setDialogEdit(DialogEdit dialogEdit){
        this.dialogEdit = dialogEdit;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(dialogEdit != null && dialogEdit.isShowing() && keyCode == KeyEvent.KEYCODE_BACK){
            dialogEdit.dismiss();
        }
        // After the dismiss, the key still goes to EditText's own handling, and that result is
        // returned.
        return super.onKeyDown(keyCode, event);
    }


}
