/*
 * Shows a full-width dialog at the bottom of the screen with three option rows and a cancel row,
 * using the default dialog theme. Each option row passes its own layout and the dialog to
 * DialogViewClickListener.onViewClick, and the cancel row calls onDissMiss. No row dismisses the
 * dialog itself, so the listener decides when it closes.
 */
package com.weldalin.piujoy.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.weldalin.piujoy.R;

public class DialogUnlike extends Dialog {

    private DialogViewClickListener viewClickListener;

    /**
     * Holds this dialog because, inside the anonymous click listeners below, this refers to the
     * listener object rather than the dialog.
     */
    private DialogUnlike dialog;

    public DialogUnlike(@NonNull Context context,DialogViewClickListener dialogViewClickListener) {
        super(context);
        this.viewClickListener = dialogViewClickListener;
        this.dialog = this;
    }


    /**
     * These rows are looked up in onCreate and stay null until the dialog is first shown.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layoutCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        setContentView(R.layout.dialog_unlike);
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window width is set to the display width, the same way DialogEdit does it.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        layout1 = (LinearLayout) findViewById(R.id.unlike_dialog_layout1);
        layout2 = (LinearLayout) findViewById(R.id.unlike_dialog_layout2);
        layout3 = (LinearLayout) findViewById(R.id.unlike_dialog_layout3);
        layoutCancel = (LinearLayout) findViewById(R.id.unlike_dialog_layoutCancel);

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener every row does nothing, including the cancel row, and the
                // dialog then closes only through Dialog's default back-key cancel.
                if(viewClickListener!=null)
                    viewClickListener.onViewClick(layout1,dialog);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewClickListener!=null)
                    viewClickListener.onViewClick(layout3,dialog);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewClickListener!=null)
                    viewClickListener.onViewClick(layout2,dialog);
            }
        });
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewClickListener!=null)
                    viewClickListener.onDissMiss(dialog);
            }
        });
    }

    /**
     * onViewClick receives the tapped row layout, so an implementation can compare its id to tell
     * the three options apart.
     */
    public interface DialogViewClickListener{
        void onViewClick(View v,DialogUnlike dialog);

        void onDissMiss(DialogUnlike dialog);
    }
}
