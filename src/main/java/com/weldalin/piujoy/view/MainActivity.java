/*
 * Hosts two bottom tabs that swap HomeFragment and MineFragment inside act_main_frame. A tab click
 * records the choice in fgTag, runs selectFg, then updates the buttons' selected state and text
 * colors. Each fragment is created and added only on its first selection. After that it is shown
 * and the other is hidden, so both instances stay alive. initValue opens on the home tab by
 * simulating a click.
 */
package com.weldalin.piujoy.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.ui.home.HomeFragment;
import com.weldalin.piujoy.ui.mine.MineFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout frameLayout;
    private RadioButton tvTabMain;
    private RadioButton tvTabMine;

    /**
     * Values stored in fgTag; selectFg switches on them.
     */
    private final int FG_MAIN = 0;
    private final int FG_MINE = 1;
    private int fgTag = FG_MAIN;
    private FragmentManager fgManager;
    private HomeFragment mainFragment;
    private MineFragment mineFragment;

    private long keyTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        frameLayout = (FrameLayout) findView(R.id.act_main_frame);
        tvTabMain = (RadioButton) findView(R.id.act_main_tabMain);
        tvTabMine = (RadioButton) findView(R.id.act_main_tabMine);
    }

    @Override
    public void initListener() {
        tvTabMine.setOnClickListener(this);
        tvTabMain.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        initFragment();
    }

    /**
     * fgManager must be set before performClick, because the click runs onClick and then selectFg,
     * which uses it. This way the home fragment is created by the same path as a user tap.
     */
    private void initFragment() {
        fgManager = getSupportFragmentManager();
        fgTag = FG_MAIN;
        tvTabMain.setSelected(true);
        tvTabMine.setSelected(false);
        tvTabMain.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_main_tabMain:
                fgTag = FG_MAIN;
                selectFg();
                tvTabMain.setSelected(true);
                tvTabMine.setSelected(false);
                // The chosen tab gets one color and the other tab a second color; the Mine case
                // below swaps them.
                tvTabMain.setTextColor(getResources().getColor(R.color.txt_color_c63735));
                tvTabMine.setTextColor(getResources().getColor(R.color.txt_color_999999));
                break;
            case R.id.act_main_tabMine:
                fgTag = FG_MINE;
                selectFg();
                tvTabMain.setSelected(false);
                tvTabMine.setSelected(true);
                tvTabMain.setTextColor(getResources().getColor(R.color.txt_color_999999));
                tvTabMine.setTextColor(getResources().getColor(R.color.txt_color_c63735));
                break;
            default:
                break;
        }
    }

    /**
     * Builds and commits one transaction for the tab in fgTag. The first time a tab is chosen, its
     * fragment is only added. Later selections show it and hide the other tab's fragment if that
     * fragment exists and is visible.
     */
    private void selectFg() {
        FragmentTransaction fgTransaction = fgManager.beginTransaction();
        switch (fgTag) {
            case FG_MAIN:
                if (mainFragment == null) {
                    mainFragment = new HomeFragment();
                    fgTransaction.add(R.id.act_main_frame, mainFragment);
                } else {
                    fgTransaction.show(mainFragment);
                    // The null check covers the case where the other tab has never been opened.
                    if (null != mineFragment && !mineFragment.isHidden()) {
                        fgTransaction.hide(mineFragment);
                    }
                }
                fgTransaction.commit();
                break;
            case FG_MINE:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    fgTransaction.add(R.id.act_main_frame, mineFragment);
                } else {
                    fgTransaction.show(mineFragment);
                    if (null != mainFragment && !mainFragment.isHidden()) {
                        fgTransaction.hide(mainFragment);
                    }
                }
                fgTransaction.commit();
                break;
        }
    }

}
