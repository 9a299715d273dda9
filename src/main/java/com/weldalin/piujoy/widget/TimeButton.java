/*
 * A verification-code button that counts down from lenght milliseconds once per second while
 * disabled. A click first checks the phone format and the network, then either goes to an outside
 * listener or starts the countdown directly. initVerfyCode schedules a TimerTask, and each tick
 * posts to a Handler that updates the label, subtracts a second, and at the end re-enables the
 * button, calls the finish callback and cancels the timer. saveTime and onDestroy store the
 * remaining time per phone, plus a timestamp, in the shared MyApp.countdowns map, and onCreate
 * reads them back to resume.
 */
package com.weldalin.piujoy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.util.DeviceUtil;
import com.weldalin.piujoy.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class TimeButton extends Button implements View.OnClickListener {

    /**
     * Remaining milliseconds, lowered by 1000 on each tick; this is the value saveTime and
     * onDestroy store.
     */
    private long time;
    private String textafter = "";
    private String preText = "";
    private String textbefore = "获取验证码";
    /**
     * Default countdown of 90 000 ms, or 90 seconds, copied into time by initTimer.
     */
    private long lenght = 90 * 1000;
    /**
     * Key for the save timestamp, kept in the same map as the phone-number keys.
     */
    private final String CTIME = "ctime";
    Map<String, Long> map = new HashMap<>();
    private OnClickListener mOnclickListener;
    private CountDownCallBack countDownCallBack;
    private Timer t;
    private TimerTask tt;
    private String phoneNumber;
    private boolean isSamePhone = true;

    public void setRightPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setIsSamePhone(boolean isSamePhone) {
        this.isSamePhone = isSamePhone;
    }

    public interface CountDownCallBack {
        public void onFinish();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The label shows the value before it is lowered, so 90000 ms shows 90 down to 0 and
            // finishes on the next tick at -1000, which is 91 ticks.
            TimeButton.this.setText(preText + time / 1000 + textafter);
            time -= 1000;
            if (time < 0) {
                if (countDownCallBack != null)
                    countDownCallBack.onFinish();

                TimeButton.this.setEnabled(true);
                TimeButton.this.setText("重新获取");
                clearTimer();
            } else {
                TimeButton.this.setTextColor(getResources().getColor(R.color.txt_color_ffffff));
                TimeButton.this.setBackgroundResource(R.color.color_C63735);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }


    public TimeButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    /**
     * Resets time to lenght and builds the Timer and task only when they are null; clearTimer
     * nulls both so that the next run gets fresh ones.
     */
    private void initTimer() {
        this.time = lenght;
        if (t == null)
            t = new Timer();
        if (tt == null) {
            tt = new TimerTask() {

                @Override
                public void run() {
                    // The timer thread only posts a message, and all view changes happen in
                    // handler.
                    handler.sendEmptyMessage(1);
                }
            };
        }
    }

    public void clearAll() {
        clearTimer();
    }

    public void clearTimer() {
        // 停止定时器
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null)
            t.cancel();
        t = null;
    }

    /**
     * The constructors register the button itself with the superclass. Any other listener is only
     * stored and is called from onClick after the checks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l instanceof TimeButton) {
            super.setOnClickListener(l);
        } else this.mOnclickListener = l;
    }

    @Override
    public void onClick(View v) {
        // The format check runs only when a phone number has been set.
        if (StringUtil.isNotEmpty(phoneNumber)) {
            if (!StringUtil.isPhoneNumber(phoneNumber)) {
                Toast.makeText(getContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!DeviceUtil.isConnectNet(getContext())) {
            Toast.makeText(getContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // An outside listener starts the countdown itself (initVerfyCode) when it accepts the
        // click, so the timer is scheduled once.
        if (mOnclickListener != null) {
            mOnclickListener.onClick(v);
        } else if (this.isClickable()) {
            initVerfyCode();
        }
    }


    public void initVerfyCode() {
        initTimer();
        // 防止计时过程中重复点击
        this.setText(time / 1000 + textafter);
        this.setEnabled(false);
        // A delay of 0 makes the first tick fire at once.
        t.schedule(tt, 0, 1000);
    }

    /**
     * Saves like saveTime, then stops the timer.
     */
    public void onDestroy(String phone) {
        if (MyApp.countdowns == null)
            MyApp.countdowns = new HashMap<>();
        MyApp.countdowns.put(phone, time);
        MyApp.countdowns.put(CTIME, System.currentTimeMillis());
        clearTimer();

    }

    public void saveTime(String phone) {
        if (MyApp.countdowns == null)
            MyApp.countdowns = new HashMap<>();
        MyApp.countdowns.put(phone, time);
        MyApp.countdowns.put(CTIME, System.currentTimeMillis());

    }

    /**
     * 和activity的onCreate()方法同步
     */
    public void onCreate(String phone) {
        if (MyApp.countdowns == null || MyApp.countdowns.size() <= 0)
            return;
        long time;
        if (MyApp.countdowns.get(phone) != null && isSamePhone) {
            time = MyApp.countdowns.get(CTIME);
            // A stored remaining time of 30000 saved 10000 ms ago gives -20000, which is still
            // running, so it resumes with 20 seconds. If 40000 ms had passed, the result is
            // +10000, which is done.
            time = System.currentTimeMillis() - time - MyApp.countdowns.get(phone);
        } else time = 90 * 1000;
        if (time > 0) {
            // 倒计时完成
            MyApp.countdowns.remove(phone);
        } else {
            initTimer();
            // A negative leftover becomes the remaining milliseconds.
            this.time = Math.abs(time);
            t.schedule(tt, 0, 1000);
            this.setText(this.time / 1000 + textafter);
            this.setEnabled(false);
        }
    }

    public TimeButton setTextAfter(String text1) {
        this.textafter = text1;
        return this;
    }

    /**
     * The prefix appears only in the labels drawn by handler.
     */
    public TimeButton setPreText(String text1) {
        this.preText = text1;
        return this;
    }

    public TimeButton setTextBefore(String text0) {
        this.textbefore = text0;
        this.setText(textbefore);
        return this;
    }

    /**
     * Takes effect the next time initTimer runs.
     */
    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    public void setTimerBtnFinishLisener(CountDownCallBack countDownCallBack) {
        this.countDownCallBack = countDownCallBack;
    }
}
