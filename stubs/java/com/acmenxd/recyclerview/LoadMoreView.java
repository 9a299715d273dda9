// Stand-in for AcmenXD RecyclerView 2.0 (not served by Maven Central): only the members this app calls.
package com.acmenxd.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The footer a LoadMoreWrapper shows: loading, tap to load, or nothing more. */
public class LoadMoreView extends LinearLayout {

    public static final int LOADING = 0;
    public static final int CLICK = 1;
    public static final int FINISH = 2;

    private final ProgressBar progress;
    private final TextView text;
    private final Runnable onShowLoading;
    private int state;

    /** onShowLoading runs each time showLoading is called. */
    public LoadMoreView(Context context, Runnable onShowLoading) {
        super(context);
        this.onShowLoading = onShowLoading;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        text = new TextView(context);
        text.setPadding(padding / 2, 0, 0, 0);
        addView(progress);
        addView(text);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        show(LOADING, "正在加载...");
    }

    public void showLoading() {
        show(LOADING, "正在加载...");
        if (onShowLoading != null) onShowLoading.run();
    }

    public void showClick() {
        show(CLICK, "点击加载更多");
    }

    public void showFinish() {
        show(FINISH, "没有更多了");
    }

    public int getState() {
        return state;
    }

    private void show(int state, String label) {
        this.state = state;
        progress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
        text.setText(label);
    }
}
