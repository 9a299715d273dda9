/*
 * A full-size RelativeLayout that shows one grey TextView centered in it, with a default message
 * saying the section has no content. setText can replace the message and setTextViewParams can
 * replace the label's layout params.
 */
package com.weldalin.piujoy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.util.DeviceUtil;
import com.weldalin.piujoy.util.StringUtil;

/**
 * 空内容视图
 */
public class EmptyView extends RelativeLayout {
    private Context context;
    private TextView textView;
    private LayoutParams mRlp;

    public EmptyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Both constructors call this after storing context, because the TextView is built from that
     * context.
     */
    private void init() {
        mRlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(mRlp);
        textView = new TextView(context);
        textView.setLayoutParams(mRlp);
        textView.setText("该栏目没有内容");
        LayoutParams tlp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A wrap_content label with CENTER_IN_PARENT stays in the middle of the match_parent
        // container.
        tlp.addRule(CENTER_IN_PARENT);
        textView.setLayoutParams(tlp);
        textView.setTextColor(getResources().getColor(R.color.txt_color_666666));
        textView.setTextSize(DeviceUtil.dip2px(context, 6.0F));

        this.addView(textView);
    }

    /**
     * The label is removed and added back so this layout applies the new params, and it returns as
     * the last child.
     */
    public void setTextViewParams(LayoutParams tlp) {
        removeView(textView);
        textView.setLayoutParams(tlp);
        addView(textView);
        invalidate();
    }

    /**
     * 设置显示空的原因
     */
    public void setText(String text) {
        // Null or empty text is ignored, so the current message stays.
        if (StringUtil.isNotEmpty(text)) {
            textView.setText(text);
        }
    }
}
