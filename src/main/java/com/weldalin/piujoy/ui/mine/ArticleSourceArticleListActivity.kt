package com.weldalin.piujoy.ui.mine

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.weldalin.piujoy.R
import com.weldalin.piujoy.base.BaseActivity
import com.weldalin.piujoy.constant.EventType
import com.weldalin.piujoy.model.ArticleItemVo
import com.weldalin.piujoy.persenter.ArticleSourceArticleListPresenter
import com.weldalin.piujoy.response.ArticleResponse
import com.weldalin.piujoy.ui.adapter.ArticleItemAdapter
import com.weldalin.piujoy.view.IArticleSourceArticleListView

class ArticleSourceArticleListActivity:BaseActivity<ArticleSourceArticleListPresenter>(),
    IArticleSourceArticleListView{

    companion object {
        private const val PAGE_SIZE = 10

        /**
         * Opens this screen with no extras: it lists the articles of every source the user follows.
         */
        fun getCallingIntent(context: Context):Intent{
            return Intent(context,ArticleSourceArticleListActivity::class.java)
        }
    }

    private lateinit var refreshLayout: RefreshLayout
    private lateinit var adapter: ArticleItemAdapter<ArticleItemVo.ArtListBean>
    private var page = 1
    private var loadingMore = false

    override fun initValue() {

    }

    override fun initView() {
        setContentView(R.layout.app_layout_refresh_list)
        initStatusView(findViewById(R.id.app_layout_refresh_status_layout), View.OnClickListener { loadData() }, null)
        refreshLayout = findView(R.id.app_layout_refresh_sr_layout)
        val list = findView<RecyclerView>(R.id.app_layout_refresh_rv)
        list.layoutManager = LinearLayoutManager(this)
        // The rows have no swipe menus.
        adapter = ArticleItemAdapter(this, list, R.layout.app_item_article_list, object : OnSwipeMenuListener() {
            override fun getLeftMenuLayoutIds(dataPosition: Int) = IntArray(0)
            override fun getRightMenuLayoutIds(dataPosition: Int) = IntArray(0)
            override fun onMenuItemClick(dataPosition: Int, menuItemId: Int, direction: Int) = false
        })
        list.adapter = adapter
    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            loadingMore = true
            presenter.loadArticles(page + 1, PAGE_SIZE)
        }
    }

    override fun init() {

    }

    override fun loadData() {
        statusView.showLoading()
        loadingMore = false
        presenter.loadArticles(1, PAGE_SIZE)
    }

    override fun onEventError(type: EventType?, code: String?, message: String?) {
        super.onEventError(type, code, message)
        if (loadingMore) refreshLayout.finishLoadMore() else statusView.showError()
        loadingMore = false
    }

    override fun onEvent(type: EventType?, `object`: Any?) {
        val articles = (`object` as ArticleResponse).data?.artList ?: emptyList()
        if (loadingMore) {
            adapter.addData(articles)
            if (articles.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                page++
                refreshLayout.finishLoadMore()
            }
        } else {
            page = 1
            adapter.setData(articles)
            if (articles.isEmpty()) statusView.showEmpty() else statusView.showContent()
        }
        adapter.notifyDataSetChanged()
        loadingMore = false
    }

    /**
     * The presenter is handed this activity, which it reaches through the
     * IArticleSourceArticleListView interface.
     */
    override fun createPresenter(): ArticleSourceArticleListPresenter {
        return ArticleSourceArticleListPresenter(this)
    }

}
