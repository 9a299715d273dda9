/*
 * Shows a full-width dialog at the bottom of the screen with one text field and cancel and confirm
 * buttons. The two Context-taking constructors show it at once. On creation it opens the soft
 * keyboard after 500 ms on a Timer thread. A worker thread also queues a message on handler, which
 * dismisses the dialog when DeviceUtil.getIMMStatus reports false. Button taps go to the
 * OnDialogEditClickListener, and the back key closes the dialog through onKeyDown or
 * EditInputText.
 */
package com.weldalin.piujoy.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.util.DeviceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DialogEdit extends Dialog implements View.OnClickListener{

    /**
     * Only the two constructors that call show() set this field. The handler casts it to Activity,
     * so callers of those constructors must pass an Activity.
     */
    private Context context;
    private TextView tvCancel;
    private TextView tvComfrim;
    private OnDialogEditClickListener listener;
    private EditInputText editText;
    private InputMethodManager inputMethodManager;

    private Thread thread;
    private Runnable runnable ;
    /**
     * Built in a field initializer, so it uses the Looper of the thread that constructs the
     * dialog, and messages queued from the worker thread are handled on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!DeviceUtil.getIMMStatus((Activity) context)){
                dismiss();
            }
        }
    };

    /**
     * This constructor and the protected one store neither context nor a listener and do not call
     * show(), so the caller must show the dialog.
     */
    public DialogEdit(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DialogEdit(@NonNull Context context, boolean cancelable,
                         @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Calling show() here runs onCreate inside the constructor. With no listener, the buttons do
     * nothing when tapped.
     */
    public DialogEdit(Context context){
        super(context,R.style.dialog_custom);
        this.context = context;
        show();
    }
    public DialogEdit(Context context ,OnDialogEditClickListener listener){
        super(context,R.style.dialog_custom);
        this.context = context;
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        /*设置弹出动画*/
        window.setWindowAnimations(R.style.bottom_menu_animation);

        setContentView(R.layout.dialog_edit);
        WindowManager windowManager = window.getWindowManager();
        /*设置宽度*/
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window takes the full display width, for example 1080 px on a 1080 px wide screen.
        lp.width = display.getWidth();
        window.setAttributes(lp);


        editText = (EditInputText) findViewById(R.id.dlg_edit_ed);

        tvCancel = (TextView) findViewById(R.id.dlg_edit_cancel);
        tvComfrim = (TextView) findViewById(R.id.dlg_edit_comfrim);
        tvComfrim.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        //点击屏幕以外的判断取消
        setCanceledOnTouchOutside(true);

        // The task runs once, on the Timer's own thread, 500 ms after creation. It then cancels
        // the timer so that thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager = DeviceUtil.showIMM(context, editText);
                timer.cancel();
            }
        },500);

        editText.setDialogEdit(this);

        // Posts one keyboard check 200 ms after the keyboard is opened. It is skipped once dismiss()
        // has cleared handler.
        runnable = new Runnable() {
            @Override
            public void run() {
                if(handler != null){
                    handler.sendEmptyMessageDelayed(0,700);
                }
            }
        };
        // The worker thread does not wait itself. The 700 ms delay is counted by the handler's
        // Looper from the moment the thread runs.
        thread = new Thread(runnable);
        thread.start();


        if(editText.hasFocusable()){
            editText.setFocusable(true);
        }

    }

    @Override
    public void onClick(View v) {
        // The dialog does not close itself on these taps, so the listener is responsible for
        // dismissing it.
        if (listener != null) {
            switch (v.getId()){
                case R.id.dlg_edit_cancel:
                    listener.onCancelListener(this,v,editText);
                    break;
                case R.id.dlg_edit_comfrim:
                    listener.onComfrimListener(this,v,editText);
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        if(this != null ){
             DeviceUtil.hideIMM(this.context,editText);
        }else if(context != null){
            DeviceUtil.hideIMM(context,editText);
        }
        // Nulling the field does not remove a message that is already queued, and that message is
        // still delivered to handleMessage.
        if (handler != null) {
            handler = null;
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // A back key-down dismisses the dialog and returns false, so the event is not reported as
        // handled. Other keys get Dialog's default handling.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            dismiss();
        }else{
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }


}
