/*
 * A centred, single-line text title with 10dp of side padding that switches its text between two
 * colours. onSelected and onDeselected set the colour outright. onEnter and onLeave do nothing
 * here, so no gradual change happens unless a subclass adds it.
 */
package com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.weldalin.lib_middle.widget.magicindicator.buildins.UIUtil;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 文字标题：选中时为 selectedColor，否则为 normalColor
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Both colours stay 0 until they are set, and 0 as a colour int is fully transparent, so set
     * them before the navigator first selects a title.
     */
    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        // The null attribute set means no XML attributes apply; the look comes only from the calls
        // below.
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
    }
}
