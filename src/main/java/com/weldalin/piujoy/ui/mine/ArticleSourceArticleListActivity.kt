/*
 * Shows a screen on the shared refresh-list layout, backed by an ArticleSourceArticleListPresenter
 * that createPresenter builds with this activity as its view. Apart from setting the layout, every
 * lifecycle hook and the event callback do nothing, and errors pass unchanged to the base
 * activity's handling.
 */
package com.weldalin.piujoy.ui.mine

import android.content.Context
import android.content.Intent
import com.weldalin.piujoy.R
import com.weldalin.piujoy.base.BaseActivity
import com.weldalin.piujoy.constant.EventType
import com.weldalin.piujoy.persenter.ArticleSourceArticleListPresenter
import com.weldalin.piujoy.view.IArticleSourceArticleListView

class ArticleSourceArticleListActivity:BaseActivity<ArticleSourceArticleListPresenter>(),
    IArticleSourceArticleListView{

    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen gets no parameters from its
         * caller.
         */
        fun getCallingIntent(context: Context):Intent{
            return Intent(context,ArticleSourceArticleListActivity::class.java)
        }
    }

    override fun initValue() {

    }

    override fun initView() {
        setContentView(R.layout.app_layout_refresh_list)
    }

    override fun initListener() {

    }

    override fun init() {

    }

    override fun onEventError(type: EventType?, code: String?, message: String?) {
        super.onEventError(type, code, message)
    }

    override fun onEvent(type: EventType?, `object`: Any?) {

    }

    override fun createPresenter(): ArticleSourceArticleListPresenter {
        return ArticleSourceArticleListPresenter(this)
    }

}
