/*
 * Feeds a ViewPager one fragment per page. Page 0 is titled "推荐", and each later page takes the
 * tag name one index lower in the TagListBean, so three tags need four fragments. setData swaps
 * both lists together and notifies the pager.
 */
package com.weldalin.piujoy.ui.home;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.model.TagListBean;

import java.util.List;

/**
 * fragment的viewpager首页adapter
 */
public class ArticleFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * 文章列表的fragment
     */
    private List<BaseFragment> fgList;
    /**
     * 获取服务器的标签对象，用做viewPager的title和index
     */
    private TagListBean listBean;

    public ArticleFragmentAdapter(FragmentManager fm, List<BaseFragment> fgList, TagListBean listBean) {
        super(fm);
        this.fgList = fgList;
        this.listBean = listBean;
    }

    @Override
    public BaseFragment getItem(int i) {
        // A null list gives a count of 0, so no page is requested.
        return fgList == null ? null : fgList.get(i);
    }

    @Override
    public int getCount() {
        return fgList != null ? fgList.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // page 0 is the recommend feed, the tags follow it
        return position == 0 ? "推荐" : listBean.getTagList().get(position - 1).getTagName();
    }

    /**
     * 获取服务器的标签对象，用做viewPager的title和index
     */
    public int getItemIndex(int position) {
        // Indexes the tag list with position directly and applies no offset; position 0 gives the
        // first tag's id.
        return listBean.getTagList().get(position).getId();
    }

    public void setData(List<BaseFragment> articleFgList, TagListBean data) {
        fgList = articleFgList;
        listBean = data;
        // Makes the pager read getCount and the titles again.
        notifyDataSetChanged();
    }


}
