/*
 * Shows a two-page first-run guide in a ViewPager and leaves for the main flow from its last page.
 * The next button steps forward one page at a time. On the last page it stores init_first as false
 * and calls enterMain, which opens the invite screen when need_invite is set and the main screen
 * otherwise, then finishes. Each page change tells the surrounding container whether to intercept
 * touches.
 */
package com.weldalin.piujoy.ui.guide;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.ui.InviteActivity;
import com.weldalin.piujoy.ui.MainActivity;
import com.weldalin.piujoy.ui.guide.fragment.GuideFragment;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.widget.GuideContainerView;

/**
 * 主页引导页
 *
 */
public class GuideActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private ImageView nextIv;
    private ViewPager viewPager;
    private GuideContainerView containerView;

    private GuidePagerAdapter pagerAdapter;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_33000000);
    }

    @Override
    public boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.app_activity_guide);
        containerView = (GuideContainerView) findViewById(R.id.app_id_guide_container);
        viewPager = (ViewPager) findView(R.id.app_id_guide_vp);
        nextIv = (ImageView) findViewById(R.id.app_id_guide_next_iv);

        // Children are not clipped and pages are spaced by dp_48, so neighbouring pages may draw
        // into that margin.
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_48));
        SparseArray<Fragment> fragments = createFragments();
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every guide fragment stays alive instead
        // of being rebuilt when swiped away.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public void initListener() {
        nextIv.setOnClickListener(this);
        // 横向滑动时，动态设置container的拦截
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Interception is on only for the last page. With two pages, position 1 turns it
                // on and position 0 turns it off.
                containerView.setIntercept(position >= pagerAdapter.getCount() - 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v == nextIv) {
            int index = viewPager.getCurrentItem();
            // Before the last page the button only advances with a smooth scroll. On the last page
            // it clears the first-run flag and leaves the guide.
            if (index < pagerAdapter.getCount() -1) {
                // 切换页面
                viewPager.setCurrentItem(index + 1, true);
            } else {
                PreferenceHelper.getInstance().putBoolean("init_first", false);
                enterMain();
            }
        }
    }

    /**
     * Pages are read straight from a SparseArray keyed by position, so keys must run from 0 to
     * count-1 for getItem to return a fragment.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {
        SparseArray<Fragment> fragments;
        public GuidePagerAdapter(FragmentManager fm, SparseArray<Fragment> fragment) {
            super(fm);
            this.fragments = fragment;
        }

        @Override
        public int getCount() {
            // A null array counts as zero pages.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private SparseArray<Fragment> createFragments() {
        // The initial capacity of 2 matches the two entries put below, each a fragment built from
        // one guide drawable.
        SparseArray<Fragment> fragments = new SparseArray<>(2);
        fragments.put(0, GuideFragment.newInstance(R.drawable.bg_guide_one));
        fragments.put(1, GuideFragment.newInstance(R.drawable.bg_guide_two));
        return fragments;
    }

    /**
     * 进入到主页
     */
    public void enterMain() {
        // need_invite defaults to false, so without that preference the main screen opens. Either
        // way, finish closes the guide afterwards.
        if (PreferenceHelper.getInstance().getBoolean("need_invite", false)) {
            startActivity(new Intent(context, InviteActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }


}
