/*
 * Home screen's article tabs. The pager and tab bar are wired first to an adapter with no pages.
 * The tag request then answers through refreshUI, which builds one tab and one ArticleListFragment
 * page per tag plus a leading CommondListFragment page, and hands them to the adapter. refresh
 * reloads whichever page is showing, or repeats the tag request while no tags have arrived. The
 * search icon opens SearchActivity.
 */
package com.weldalin.piujoy.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.model.TagListBean;
import com.weldalin.piujoy.persenter.TagListIView;
import com.weldalin.piujoy.persenter.TagListPersenter;
import com.weldalin.piujoy.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, TagListIView {

    private TabLayout tabLayout;
    private ImageView ivSearch;
    private ViewPager viewPager;
    private ArticleFragmentAdapter articleFragmentAdapter;
    private List<BaseFragment> articleFgList;

    /**
     * Replaced by a new presenter on each request.
     */
    private TagListPersenter tagListPersenter;

    /**
     * Network state changes cause no action on this screen.
     */
    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ugc_main, container, false);
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findView(R.id.main_tabs);
        ivSearch = (ImageView) findView(R.id.main_serachIv);
        viewPager = (ViewPager) findView(R.id.main_viewPager);
    }

    @Override
    public void initValue() {
        // The fragment list is still null here because it is built only in refreshUI once the tag
        // request returns. setData then fills in the pages.
        articleFragmentAdapter = new ArticleFragmentAdapter(getBaseActivity().getSupportFragmentManager(), articleFgList, null);
        viewPager.setAdapter(articleFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(articleFragmentAdapter);
        // Keeps up to 3 pages on each side of the current one alive, so nearby tag lists are not
        // rebuilt when swiping.
        viewPager.setOffscreenPageLimit(3);
        // Requested last, so when refreshUI runs the adapter and tab bar are already in place.
        requestData();
    }

    @Override
    public void initListener() {
        ivSearch.setOnClickListener(this);
    }

    private void requestData() {
        tagListPersenter = new TagListPersenter(this);
        tagListPersenter.requestData();
    }

    @Override
    public void onClick(View v) {
        // The search icon is the only view given this fragment as its click listener.
        switch (v.getId()) {
            case R.id.main_serachIv:
                startActivity(new Intent(context, SearchActivity.class));
                break;
        }
    }

    /** Reloads the page on show (the tags, while they haven't come). */
    public void refresh() {
        // articleFgList stays null until the first refreshUI, so this means the tags have not
        // loaded yet. Otherwise the current page index picks the fragment: index 0 is the
        // CommondListFragment and every other index is an ArticleListFragment, each with its own
        // refresh.
        if (articleFgList == null) {
            requestData();
        } else if (articleFgList.get(viewPager.getCurrentItem()) instanceof CommondListFragment) {
            ((CommondListFragment) articleFgList.get(viewPager.getCurrentItem())).refresh();
        } else {
            ((ArticleListFragment) articleFgList.get(viewPager.getCurrentItem())).refresh();
        }
    }

    @Override
    public void refreshUI(TagListBean data) {
        // The "推荐" tab is added at index 0 to match commondListFragment, which is inserted at list
        // index 0 below. That keeps tab i paired with fragment i.
        articleFgList = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText("推荐"), 0);
        // Example: tags A and B give tabs [推荐, A, B] and pages [CommondListFragment, A's page, B's
        // page].
        for (TagListBean.TagBean tag : data.getTagList()) {
            ArticleListFragment fragment = new ArticleListFragment();
            Bundle bundle = new Bundle();
            // The id is passed as a string under "tag_id", while the tab below keeps the raw id as
            // its tag.
            bundle.putString("tag_id", String.valueOf(tag.getId()));
            fragment.setArguments(bundle);
            articleFgList.add(fragment);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tag.getTagName());
            tab.setTag(tag.getId());
            tabLayout.addTab(tab);
        }
        // This goes first in the list, after all tag fragments are added, so its position lines up
        // with the "推荐" tab.
        CommondListFragment commondListFragment = new CommondListFragment();
        articleFgList.add(0, commondListFragment);
        // The tag data goes to the adapter together with the pages.
        articleFragmentAdapter.setData(articleFgList, data);
    }
}
