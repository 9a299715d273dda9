/*
 * Shows the user's follows as three swipeable tabs for article sources, game forums and games,
 * each a fragment that receives the token from the launching intent. init stores the token, and
 * initValue builds the fragments and titles, wraps them in FollowPagerAdapter and sets it on the
 * ViewPager. A CommonNavigator then draws one title per adapter page plus a gradient bar
 * indicator, and ViewPagerHelper ties the pager to the MagicIndicator strip. The back arrow in the
 * title bar closes the activity.
 */
package com.weldalin.piujoy.ui.mine

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.weldalin.lib_middle.widget.magicindicator.MagicIndicator
import com.weldalin.lib_middle.widget.magicindicator.ViewPagerHelper
import com.weldalin.lib_middle.widget.magicindicator.buildins.UIUtil
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView
import com.weldalin.piujoy.R
import com.weldalin.piujoy.base.BaseActivity
import com.weldalin.piujoy.base.BasePresenter

class MineFollowActivity:BaseActivity<BasePresenter<*>>(){

    companion object {
        /**
         * The token travels under the key "token", and init reads it back with the same key.
         */
        fun getCallingIntent(context:Context,token:String):Intent{
            val intent = Intent(context,MineFollowActivity::class.java)
            intent.putExtra("token",token)
            return intent
        }
    }

    /**
     * Stays null when the launching intent lacks the extra, and is then handed as null to all
     * three fragments.
     */
    private var token:String? = null

    override fun init() {
        token = intent?.getStringExtra("token")
    }

    override fun initView() {
        setContentView(R.layout.app_activity_mine_follow)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.app_id_title_back_iv).setOnClickListener(this)
    }

    override fun initValue() {
        val viewPager = findViewById<ViewPager>(R.id.app_id_activity_mine_follow_viewPager)
        // With three pages, a limit of 2 keeps both other pages alive from any position, so no
        // tab's fragment view is torn down while swiping.
        viewPager.setOffscreenPageLimit(2)
        // Fragments are built from token here, so init must already have run for them to get
        // a value.
        val adapter = FollowPagerAdapter(supportFragmentManager,createFragments(),
            createTitles())
        viewPager.setAdapter(adapter)
        val commonNavigator = CommonNavigator(context)
        // A pivot of 0.5 keeps the selected title near the middle of the strip when the titles
        // scroll.
        commonNavigator.setScrollPivotX(0.5F)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ScaleTransitionPagerTitleView(context)
                // Titles come from the same adapter as the pages, so tab i and page i always
                // match.
                clipPagerTitleView.setText(adapter.getPageTitle(index))
                clipPagerTitleView.setTextSize(22f)
                clipPagerTitleView.normalColor = context.resources.getColor(R.color.color_6b767e)
                clipPagerTitleView.selectedColor = context.resources.getColor(R.color.color_000000)
                clipPagerTitleView.setOnClickListener(object:View.OnClickListener {
                    override fun onClick(v: View?) {
                        // This is the same view as the outer viewPager, found again by id; index
                        // is the tab position captured for this title.
                        val viewPager = findViewById<ViewPager>(R.id.app_id_activity_mine_follow_viewPager)
                        viewPager.setCurrentItem(index)
                    }
                })
                return clipPagerTitleView
            }

            override fun getCount(): Int {
                // The tab count follows the adapter, which gives 3 here.
                return adapter.count
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = CommonPagerIndicator(context)
                indicator.setStartInterpolator(AccelerateInterpolator())
                indicator.setEndInterpolator(DecelerateInterpolator(1.6f))
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY)
                // The bar has a fixed 40 by 3 dp size in MODE_EXACTLY; dip2px turns dp into
                // pixels, e.g. 40 dp becomes 120 px at density 3.
                indicator.setDrawableWidth(UIUtil.dip2px(context, 40.0))
                indicator.setDrawableHeight(UIUtil.dip2px(context, 3.0))
                indicator.setIndicatorDrawable(context.getDrawable(R.drawable.app_drawable_gradient_indicator))
                return indicator
            }

        })
        val magicIndicator = findViewById<MagicIndicator>(R.id.app_id_activity_mine_follow_tabs)
        magicIndicator.setNavigator(commonNavigator)
        // Forwards the pager's scroll and page-selection events to the strip, so the bar and title
        // colours follow swipes; taps go the other way through the title click listeners.
        ViewPagerHelper.bind(findViewById(R.id.app_id_activity_mine_follow_tabs)
            , viewPager)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Only the back arrow is handled here; other ids do nothing beyond the base handler.
        when(v!!.id){
            R.id.app_id_title_back_iv ->{
                finish()
            }
        }
    }

    private fun createFragments():SparseArray<Fragment>{
        // Keys must run 0 to 2 with no gaps, because the adapter uses the page position as the key
        // and the array size as the page count.
        val sparseArray = SparseArray<Fragment>(3)
        sparseArray.put(0,ArticleSourceFragment.newInstance(token))
        sparseArray.put(1,GameForumFragment.newInstance(token))
        sparseArray.put(2,GameFragment.newInstance(token))
        return sparseArray
    }

    private fun createTitles():SparseArray<String>{
        // The key order must match createFragments so each title labels its own page.
        val sparseArray = SparseArray<String>(3)
        sparseArray.put(0,context.getString(R.string.string_article_source))
        sparseArray.put(1,context.getString(R.string.string_game_forum))
        sparseArray.put(2,context.getString(R.string.string_game))
        return sparseArray
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment yet for
     * that position.
     */
    private inner class FollowPagerAdapter(fm:FragmentManager
                                      ,var fragments:SparseArray<Fragment>?
                                      ,var titles:SparseArray<String>)
        :FragmentPagerAdapter(fm){
        override fun getPageTitle(position: Int): CharSequence? {
            // Gives null for a position that has no title key.
            return titles.get(position)
        }

        override fun getItem(position: Int): Fragment {
            return fragments!!.get(position)
        }

        override fun getCount(): Int {
            // A null fragment array gives zero pages instead of failing.
            return fragments?.size()?:0
        }
    }

}
