package com.weldalin.piujoy.ui.mine

import android.content.Context
import android.content.Intent
import com.weldalin.piujoy.R
import com.weldalin.piujoy.base.BaseActivity
import com.weldalin.piujoy.net.NetAction
import com.weldalin.piujoy.persenter.ArticleSourceArticleListPresenter
import com.weldalin.piujoy.view.IArticleSourceArticleListView

class ArticleSourceArticleListActivity:BaseActivity<ArticleSourceArticleListPresenter>(),
    IArticleSourceArticleListView{

    companion object {
        /**
         * Opens this screen with no extras, so nothing is passed in for the list to read.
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

    override fun onError(action: NetAction?, code: String?, message: String?) {
        super.onError(action, code, message)
    }

    override fun onSuccess(action: NetAction?, `object`: Any?) {

    }

    /**
     * The presenter is handed this activity, which it reaches through the
     * IArticleSourceArticleListView interface.
     */
    override fun bindPresenter(): ArticleSourceArticleListPresenter {
        return ArticleSourceArticleListPresenter(this)
    }

}
