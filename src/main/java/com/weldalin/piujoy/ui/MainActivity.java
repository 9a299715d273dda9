/*
 * Main screen with four bottom tabs: home, game, hot and mine. Each tab index maps to a
 * RadioButton id through tabIdMap. A click is mapped back to an index, and switchTab lazily
 * creates that tab's fragment, shows it and hides the rest in one transaction. The hot tab
 * switches the tab bar, divider and status bar to dark colors. On start, the first tab is selected
 * and an update check runs on the update settings SplashActivity stored as JSON.
 */
package com.weldalin.piujoy.ui;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.weldalin.lib_middle.util.LogUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.helper.AppManager;
import com.weldalin.piujoy.helper.event.AppEvent;
import com.weldalin.piujoy.model.SystemConfigVo;
import com.weldalin.piujoy.presenter.MainPresenter;
import com.weldalin.piujoy.ui.game.GameFragment;
import com.weldalin.piujoy.ui.home.HomeFragment;
import com.weldalin.piujoy.ui.hot.HotFragment;
import com.weldalin.piujoy.ui.mine.MineFragment;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.view.MainView;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity
    implements View.OnClickListener, MainView {

  /**
   * Tab indexes double as keys in every SparseArray here and as loop bounds (0 to tabCount - 1).
   */
  private final int tabCount = 4;
  private final int tabMain = 0;
  private final int tabGame = 1;
  private final int tabHot = 2;
  private final int tabMine = 3;

  /**
   * -1 means no tab chosen yet, so the first click always switches.
   */
  private int currentTab = -1;
  private View tabLayoutView;
  private View bottomLineView;

  private SparseIntArray tabIdMap = new SparseIntArray();
  private SparseArray<RadioButton> tabButtons = new SparseArray<>();
  /**
   * Fragments already attached, cached per tab index, so later switches skip the tag lookup.
   */
  private SparseArray<BaseFragment> tabFragments = new SparseArray<>();

  private FragmentManager fragmentManager;

  @Override public MainPresenter createPresenter() {
    return new MainPresenter(this);
  }

  @Override public void initView() {
    setContentView(R.layout.app_activity_main);

    tabLayoutView = findView(R.id.app_act_main_tab_layout);
    bottomLineView = findView(R.id.app_act_main_bot_line);

    tabIdMap.put(tabMain, R.id.app_act_main_tab_main);
    tabIdMap.put(tabGame, R.id.app_act_main_tab_game);
    tabIdMap.put(tabHot, R.id.app_act_main_tab_hot);
    tabIdMap.put(tabMine, R.id.app_act_main_tab_mine);

    // Button ids come from tabIdMap, so a tab's index, id and button stay in step.
    for (int index = tabMain; index < tabCount; ++index) {
      tabButtons.put(index, (RadioButton) findView(tabIdMap.get(index)));
    }
  }

  @Override public boolean isTitleShown() {
    return false;
  }

  @Override protected boolean isStatusBarTinted() {
    return false;
  }

  @Override public void initListener() {
    for (int index = tabMain; index < tabCount; ++index) {
      tabButtons.get(index).setOnClickListener(this);
    }
  }

  @Override public void initValue() {
    selectDefaultTab();
    // Reads back the update settings SplashActivity saved under "update_config". The final true
    // argument is passed straight to checkUpdate.
    SystemConfigVo.UpdateBean bean =
        new Gson().fromJson(PreferenceHelper.appPrefs().get("update_config", ""), SystemConfigVo.UpdateBean.class);
    ((MainPresenter) presenter).checkUpdate(this, bean, true);
  }

  private void selectDefaultTab() {
    // fragmentManager must be set before the simulated click, because onClick reaches switchTab,
    // which uses it.
    fragmentManager = getSupportFragmentManager();
    tabButtons.get(tabMain).performClick();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.app_act_main_tab_main:
      case R.id.app_act_main_tab_game:
      case R.id.app_act_main_tab_hot:
      case R.id.app_act_main_tab_mine:
        // Reverse lookup from view id to tab index. Keys 0–3 are stored in order, so clicking the
        // hot tab gives indexOfValue 2, and keyAt(2) gives tabHot.
        int index = tabIdMap.keyAt(tabIdMap.indexOfValue(v.getId()));
        // Re-tapping the active tab does not switch. Only the home tab reacts, by refreshing its
        // fragment.
        if (currentTab == index) {
          refreshCurrentTab();
          break;
        }
        currentTab = index;
        switchTab();

        tabLayoutView.setBackgroundColor(
            getResources().getColor(currentTab == tabHot ? R.color.color_111111 : R.color.color_bg_main));
        bottomLineView.setBackgroundColor(
            getResources().getColor(currentTab == tabHot ? R.color.color_111111 : R.color.color_f2f2f2));

        // Exactly one button ends up selected and highlighted. The rest get the grey text color.
        for (int i = tabMain; i < tabCount; ++i) {
          tabButtons.get(i).setSelected(i == currentTab);
          tabButtons.get(i)
              .setTextColor(getResources().getColor(
                  i == currentTab ? R.color.txt_color_5F4BFF : R.color.txt_color_666666));
        }

        break;

      default:
        break;
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Posts GameListChanged on the event bus when a result with request code 4 returns OK.
    if(resultCode == RESULT_OK && requestCode == 4) {
      EventBus.getDefault().post(AppEvent.GameListChanged);
    }
  }

  private void refreshCurrentTab() {
    switch (currentTab) {
      case tabMain:
        // The home fragment is found by its class-name tag, the same tag switchTab adds it under.
        HomeFragment frag = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
        if(frag != null) {
          frag.refresh();
        }
        break;

      default:
        break;
    }
  }

  private void switchTab() {
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    // Fragments are created only on a tab's first visit.
    if (tabFragments.get(currentTab) == null) {
      BaseFragment mainTab = null;
      Class c = null;
      switch (currentTab) {
        case tabMain:
          c = HomeFragment.class;
          break;

        case tabGame:
          c = GameFragment.class;
          break;

        case tabHot:
          c = HotFragment.class;
          break;

        case tabMine:
          c = MineFragment.class;
          break;

        default:
          break;
      }

      if (c == null) {
        return;
      }

      // A fragment already held by the manager under its class-name tag, such as one restored
      // after recreation, is reused rather than added again.
      mainTab = (BaseFragment) fragmentManager.findFragmentByTag(c.getName());
      if (mainTab == null) {
        try {
          mainTab = (BaseFragment) c.newInstance();
          transaction.add(R.id.app_act_main_frame, mainTab, c.getName());
          // Added hidden, so the show/hide loop below decides visibility for all tabs in one
          // place.
          transaction.hide(mainTab);
        } catch (Exception e) {
          LogUtils.error("An Error When Create Fragment!!!" + e);
        }
      }

      tabFragments.put(currentTab, mainTab);
    }

    // Shows the current tab and hides only tabs that are visible, leaving untouched tabs alone.
    for (int index = tabMain; index < tabCount; ++index) {
      BaseFragment mainTab = tabFragments.get(index);
      if (mainTab != null) {
        if (index == currentTab) {
          transaction.show(mainTab);
        } else if (!mainTab.isHidden()) {
          transaction.hide(mainTab);
        }
      }
    }

    // Commits even after state has been saved, at the cost of possibly losing this change on
    // restore.
    transaction.commitAllowingStateLoss();

    int color;
    // The hot tab uses a translucent dark status bar; the others use the theme color.
    if (currentTab == tabHot) {
      color = getResources().getColor(R.color.color_33000000);
    } else {
      color = getThemeColor(true);
    }
    StatusBarCompat.setStatusBarColor(getWindow(), color, false);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // After the main screen is destroyed, AppManager.finishAll is called.
    AppManager.getInstance().finishAll();
  }

  @Override public void onEvent(EventType type, Object event) {}

  @Override protected boolean isSwipeBackEnabled() {
    return false;
  }

  @Override public void init() {

  }
}
