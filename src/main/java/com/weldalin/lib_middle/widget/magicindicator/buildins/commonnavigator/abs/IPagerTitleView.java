package com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * 导航中的一个标题
 */
public interface IPagerTitleView {

    /**
     * 成为选中页
     */
    void onSelected(int index, int totalCount);

    /**
     * 不再是选中页
     */
    void onDeselected(int index, int totalCount);

    /**
     * 翻页过程中正在离开的页，leavePercent 由 0(仍选中) 到 1(完全离开)
     */
    void onLeave(int index, int totalCount, float leavePercent);

    /**
     * 翻页过程中正在进入的页，enterPercent 由 0(未选中) 到 1(完全选中)
     */
    void onEnter(int index, int totalCount, float enterPercent);
}
