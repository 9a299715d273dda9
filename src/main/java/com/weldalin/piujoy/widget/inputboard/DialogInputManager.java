/*
 * An Activity base whose hideKeyboard hides the soft keyboard from the focused view's window.
 */
package com.weldalin.piujoy.widget.inputboard;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class DialogInputManager extends Activity{

    /**
     * A view must have focus, because getCurrentFocus() returns null when none does.
     */
    public void hideKeyboard(){
        InputMethodManager manager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }



}
