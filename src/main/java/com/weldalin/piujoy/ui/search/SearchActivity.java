/*
 * Runs the search screen. Typing is debounced through a 300 ms Handler post before the presenter
 * is asked to search, while history and hot-tag chips start a search at once. Replies arrive
 * through onEvent: a result carrying a non-empty keyword extra opens the tag result page, a result
 * without one is turned into rows in the inline list, and an empty or failed result shows the
 * empty view with a web-search link. History is one preference string joined by '^', which
 * loadHistory reads and saveHistory appends to, while requesting and requestKeyword let
 * searchRunnable drop a repeat of the search in flight until a reply, an error or resetSearch
 * clears them.
 */
package com.weldalin.piujoy.ui.search;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.helper.LoadMoreHelper;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.lib_middle.widget.statusview.ViewHolder;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.event.HotTagEvent;
import com.weldalin.piujoy.event.SearchEvent;
import com.weldalin.piujoy.model.ArticleListBean;
import com.weldalin.piujoy.model.HotTagListBean;
import com.weldalin.piujoy.model.SearchResultBean;
import com.weldalin.piujoy.presenter.SearchPresenter;
import com.weldalin.piujoy.router.PageRouter;
import com.weldalin.piujoy.ui.adapter.ArticleListAdapter;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.view.SearchView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity<SearchPresenter> implements SearchView {

    //搜索结果页面
    private RefreshLayout refreshLayout;
    private RecyclerView resultList;
    private ArticleListAdapter resultAdapter;
    /**
     * Wraps resultAdapter so the "no more" footer sits under the rows; LoadMoreHelper is always
     * handed this wrapper, never the inner adapter.
     */
    private HeaderAndFooterWrapper resultWrapperAdapter;

    /**
     * The rows of the last keyword search; showArticleResults refills it and resetSearch clears it.
     */
    private List<ArticleListBean.ArtListBean.ListBean> resultData = new ArrayList<>();

    private LinearLayout footerView;
    private TextView internetSearchTv;
    /**
     * Set by showInternetSearch from the full text in the search box and opened by the empty
     * view's link; it stays null until that method first sees non-empty text.
     */
    private String internetSearchUrl;

    private RelativeLayout hotTagLayout;
    private TextView cancelTv;

    private RelativeLayout historyLayout;

    private EditText searchEdit;
    /**
     * The text last seen by the watcher. searchRunnable reads it when it fires, so a search uses
     * the text at fire time, not at the time the runnable was posted.
     */
    private String keyword;
    /**
     * The shown history, holding at most 10 non-empty entries; its indices must match
     * historyAdapter positions because onHistoryTagClick looks items up by position.
     */
    private List<String> historyList;
    private ImageView historyDeleteIv;
    private SearchTextWatcher textWatcher;
    private RelativeLayout searchLayout;

    //热词列表
    private TagFlowLayout hotTagFlow;
    /**
     * Null until the first hot-tag reply with a list; resetSearch only shows the hot-tag section
     * again once this is set.
     */
    private List<HotTagListBean.TagListBean> hotTagList;

    //历史搜索列表
    private TagFlowLayout historyTagFlow;
    private HistoryTagAdapter historyAdapter;

    //查询是否请求中(防止重复请求)
    private boolean requesting = false;
    /** The keyword of the search in flight; only a repeat of it is dropped. */
    private String requestKeyword;

    /**
     * Coming back to this screen, for example from the tag result page, switches the status view
     * to content, so a loading view left behind when that page opened is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //显示内容视图
        statusView.showContent();
    }

    @Override
    public SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.app_activity_search);
        hotTagFlow = (TagFlowLayout) findView(R.id.search_tag_hot);
        historyTagFlow = (TagFlowLayout) findView(R.id.search_tag_history);
        historyLayout = (RelativeLayout) findView(R.id.search_layout_history);
        hotTagLayout = (RelativeLayout) findView(R.id.search_layout_hot);
        searchEdit = (EditText) findView(R.id.app_id_search_edit);
        historyDeleteIv = (ImageView) findView(R.id.app_id_search_history_delete_iv);
        searchLayout = (RelativeLayout) findView(R.id.search_layout);
        refreshLayout = (RefreshLayout) findView(R.id.app_id_search_result_refresh_layout);
        resultList = (RecyclerView) findView(R.id.app_id_search_result_list);

        cancelTv = (TextView) findView(R.id.app_id_search_cancel_tv);
        //添加载入动画
        initStatusView((StatusView) findViewById(R.id.app_id_search_status_layout), null, null);
        statusView.setLoadingView(R.layout.app_layout_search_loading);
        statusView.setEmptyView(R.layout.app_layout_search_empty);
        // internetSearchTv is only bound when the empty view is converted, which is why
        // showInternetSearch checks it for null.
        statusView.setOnEmptyViewConvertListener(viewHolder -> bindEmptyView(viewHolder));
    }

    private void bindEmptyView(ViewHolder viewHolder) {
        internetSearchTv = (TextView) viewHolder.getView(R.id.search_tv_by_internet);
        internetSearchTv.setOnClickListener(v -> onInternetSearchClick(v));
    }

    private void onInternetSearchClick(View v) {
        //跳转浏览器
        PageRouter.INSTANCE.openWeb(this, "", internetSearchUrl);
    }

    @Override
    public void loadData() {
        //加载历史
        loadHistory();
        //请求热门标签
        presenter.requestHotTags();

        //初始化recyclerview适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        resultAdapter = new ArticleListAdapter(context);
        // The footer is inflated once here and reused across every search.
        footerView = createFooterView(context);

        resultWrapperAdapter = new HeaderAndFooterWrapper<>(resultList, resultAdapter);
        resultWrapperAdapter.addFooterView(footerView);
        resultList.setAdapter(resultWrapperAdapter);
    }

    private LinearLayout createFooterView(Context context) {
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_footer_search_nomore, null);
        return footerView;
    }

    @Override
    public void initListener() {
        //删除历史点击
        historyDeleteIv.setOnClickListener(v -> onHistoryDeleteClick(v));
        //添加输入点击监听
        textWatcher = new SearchTextWatcher();
        // Kept in a field so that code setting the text itself can detach and re-attach the same
        // watcher instance.
        searchEdit.addTextChangedListener(textWatcher);
        //添加回车健
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        //取消点击
        cancelTv.setOnClickListener(v -> onCancelClick(v));
        //清除点击
        findView(R.id.app_id_search_clear_iv).setOnClickListener(v -> onClearClick(v));
    }

    private void onCancelClick(View v) {
        //页面重置
        resetSearch();
        //退出页面
        finish();
    }

    private void onClearClick(View v) {
        //页面重置
        resetSearch();
    }

    /**
     * Order matters: presenter.reset and requesting = false come first so the next debounced
     * search is not dropped. When the box still holds text, setText("") below fires the watcher,
     * which runs this method once more with the watcher detached.
     */
    private void resetSearch() {
        //页面重置
        presenter.reset();
        requesting = false;
        //加载历史
        loadHistory();
        if (hotTagList != null) {
            hotTagLayout.setVisibility(View.VISIBLE);
        }
        //输入框复原
        searchEdit.setText("");
        //切换到内容视图
        statusView.showContent();
        //列表隐藏
        refreshLayout.getLayout().setVisibility(View.GONE);

        // The cleared list goes to the adapter and the refresh is completed, so the list and
        // footer are emptied before the list is hidden for the next search.
        resultData.clear();
        resultAdapter.setData(false, resultData);
        LoadMoreHelper.refreshComplete(false, resultList, resultWrapperAdapter);

        searchLayout.setVisibility(View.VISIBLE);
    }

    private void onHistoryDeleteClick(View v) {
        clearHistory();
    }

    /**
     * Does nothing unless a history adapter was ever installed; otherwise it removes the stored
     * string and shows an empty adapter.
     */
    private void clearHistory() {
        if (historyAdapter != null) {
            //清除历史记录
            PreferenceHelper.getInstance().remove("user_history");
            historyAdapter = new HistoryTagAdapter(new ArrayList<>());
            historyTagFlow.setAdapter(historyAdapter);
            historyLayout.setVisibility(View.GONE);
        }
    }

    private static boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * The casts rely on SEARCH_ARTICLE carrying a SearchEvent whose extra is a String, and on
     * LIST_HOT_TAG carrying a HotTagEvent; any other event type is ignored.
     */
    public void onEvent(EventType eventType, Object eventData) {
        if (eventType == EventType.SEARCH_ARTICLE) {
            SearchEvent searchEvent = (SearchEvent) eventData;
            String keyword = (String) searchEvent.getExtra();
            //数据显示
            showSearchResult(searchEvent.getData(), keyword);

        } else if (eventType == EventType.LIST_HOT_TAG) {
            HotTagEvent hotTagEvent = (HotTagEvent) eventData;
            //数据显示
            showHotTags(hotTagEvent.getData());

        }
    }

    @Override
    public void onEventError(EventType eventType, String code, String message) {
        // Only search failures reach the empty view; a failed hot-tag request leaves that section
        // as it was.
        if (eventType == EventType.SEARCH_ARTICLE) {
            showInternetSearch();
        }
    }

    public void showHotTags(HotTagListBean hotTagListBean) {
        // A null reply or a null list hides the section, but an empty list still shows it with no
        // chips.
        if (hotTagListBean != null && hotTagListBean.getTagList() != null) {

            hotTagLayout.setVisibility(View.VISIBLE);

            hotTagList = hotTagListBean.getTagList();
            hotTagFlow.setAdapter(new TagAdapter<HotTagListBean.TagListBean>(hotTagList) {
                @Override
                public View getView(FlowLayout parent, int position, HotTagListBean.TagListBean tagListBean) {
                    String tagName = tagListBean.getTagName();
                    // A tag with an empty name gets null back from getView instead of a chip.
                    if (StringUtils.isNotEmpty(tagName)) {
                        TextView tv = (TextView) getLayoutInflater()
                                .inflate(R.layout.app_item_search_tag_hot, hotTagFlow, false);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(tagName);
                        return tv;
                    }
                    return null;
                }
            });
            // The listener indexes hotTagList, which is the same list given to the adapter above,
            // so positions line up.
            hotTagFlow.setOnTagClickListener((view, position, parent) -> onHotTagClick(view, position, parent));
        } else {
            hotTagLayout.setVisibility(View.GONE);
        }
    }

    private boolean onHotTagClick(View view, int position, FlowLayout parent) {
        Integer id = hotTagList.get(position).getId();
        String tagName = hotTagList.get(position).getTagName();
        //输入框回显
        searchEdit.removeTextChangedListener(textWatcher);
        searchEdit.setText(tagName);
        searchEdit.setSelection(tagName.length());
        searchEdit.addTextChangedListener(textWatcher);
        //查询结果
        presenter.search("", String.valueOf(id), tagName);
        //页面显示加载动画
        statusView.showLoading();
        return true;
    }

    /**
     * Entries come back oldest first, as saveHistory appends. Example: a stored "a^^b" splits into
     * "a", "" and "b", and only [a, b] are shown.
     */
    private void loadHistory() {
        String[] histories = readHistory();
        if (histories != null && histories.length > 0) {

            historyList = new ArrayList<>();
            for (String history : histories) {
                if (StringUtils.isNotEmpty(history)) {
                    historyList.add(history);
                }
                // The cap is checked after each add, so the list stops at 10 entries.
                if (historyList.size() >= 10) {
                    break;
                }
            }

            // Every stored entry was empty, so there is nothing to show.
            if (historyList.size() <= 0) {
                //历史记录隐藏
                historyLayout.setVisibility(View.GONE);
                return;
            }
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new HistoryTagAdapter(historyList);
            historyTagFlow.setAdapter(historyAdapter);
            historyTagFlow.setOnTagClickListener((view, position, parent) -> onHistoryTagClick(view, position, parent));
        } else {
            //历史记录隐藏
            historyLayout.setVisibility(View.GONE);
        }
    }

    private boolean onHistoryTagClick(View view, int position, FlowLayout parent) {
        String item = historyList.get(position);
        // Searches the history text directly, bypassing the debounce, requesting and saveHistory.
        presenter.search(item, "", "");
        //回显到输入框内
        searchEdit.removeTextChangedListener(textWatcher);
        searchEdit.setText(item);
        searchEdit.setSelection(item.length());
        searchEdit.addTextChangedListener(textWatcher);
        //页面显示加载动画
        statusView.showLoading();
        return true;
    }

    /**
     * An existing keyword is neither moved nor added twice. Otherwise the newest 9 stored entries
     * are kept and the keyword is appended. Example: with 10 entries h0 to h9, startIndex is 1, so
     * h1 to h9 plus the keyword are written and h0 is dropped.
     */
    private void saveHistory(String keyword) {
        String[] histories = readHistory();
        if (histories != null && histories.length > 0) {

            if (!containsHistory(keyword, histories)) {
                StringBuilder builder = new StringBuilder();
                int startIndex = 0;
                if (histories.length > 9) {
                    startIndex = histories.length - 9;
                    //包含当前查询中的
                }
                for (int i = startIndex; i < histories.length; i++) {
                    builder.append("^").append(histories[i]);
                }
                //添加当前输入
                builder.append("^").append(keyword);
                PreferenceHelper.getInstance().putString("user_history", builder.toString());
            }

        } else {
            // With nothing stored yet, the bare keyword is written without a separator.
            PreferenceHelper.getInstance().putString("user_history", keyword);
        }
    }

    private boolean containsHistory(String keyword, String[] histories) {
        for (String history : histories) {
            if (history.equals(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the preference is missing or empty, and callers check for that.
     */
    private String[] readHistory() {
        String historyStr = PreferenceHelper.getInstance().getString("user_history", "");
        if (StringUtils.isNotEmpty(historyStr)) {
            return historyStr.split("\\^");
        }
        return null;
    }

    /**
     * The keyword parameter is the event extra and hides the field of the same name.
     */
    public void showSearchResult(SearchResultBean searchResultBean, String keyword) {
        //查询完毕标记
        requesting = false;
        if (searchResultBean != null && searchResultBean.getResult() != null && searchResultBean.getResult().size() != 0) {
            if (StringUtils.isNotEmpty(keyword)) {
                // Hands the whole result to the tag page and leaves this screen's views as they
                // are; onResume restores the content view on return.
                PageRouter.INSTANCE.openSearchTag(context, keyword, searchResultBean);
            } else {
                //隐藏历史
                historyLayout.setVisibility(View.GONE);
                //隐藏热词
                hotTagLayout.setVisibility(View.GONE);
                //显示文章结果
                statusView.showContent();
                showArticleResults(searchResultBean);
            }
        } else {
            showInternetSearch();
        }
    }

    /**
     * Reads the search box rather than the keyword field, so the link matches the text currently
     * shown.
     */
    private void showInternetSearch() {
        //查询完毕标记
        requesting = false;
        //显示空视图
        statusView.showEmpty();
        //显示网络搜索
        String name = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            // Only the label is shortened: "abcdefgh" shows as "abcdef", while the URL gets the
            // full text, encoded with Uri.encode.
            String shortName = name.length() > 6 ? name.substring(0, 6) : name;
            String src = getString(R.string.string_search_by_internet, shortName);
            internetSearchUrl = "https://www.baidu.com/s?wd=" + Uri.encode(name);
            if (internetSearchTv != null) {
                internetSearchTv.setText(src);
            }
        }
    }

    /**
     * Only the first article of each result item becomes a row, and items with a null or empty
     * articles map are skipped. Example: 3 items, one with an empty map, give 2 rows.
     */
    private void showArticleResults(SearchResultBean result) {
        resultData.clear();
        for (SearchResultBean.ResultBeanX searchItem : result.getResult()) {
            if (searchItem == null
                    || searchItem.getArticlesMap() == null
                    || searchItem.getArticlesMap().size() <= 0) {
                continue;
            }
            SearchResultBean.ResultBeanX.ArticlesMapBean articlesMapBean =
                    (SearchResultBean.ResultBeanX.ArticlesMapBean) searchItem.getArticlesMap().get(0);
            ArticleListBean.ArtListBean.ListBean listBean = new ArticleListBean.ArtListBean.ListBean();
            listBean.setId(articlesMapBean.getId());
            listBean.setTitle(articlesMapBean.getTitle());
            listBean.setSeeCount(articlesMapBean.getSeeCount());
            listBean.setArticleSource(articlesMapBean.getArticleSource());
            listBean.setPreviewUrl(articlesMapBean.getPreviewUrl());
            listBean.setArtTime(articlesMapBean.getArtTime());
            resultData.add(listBean);
        }
        // Only a non-empty conversion updates the adapter and makes the result list visible.
        if (resultData != null && resultData.size() > 0) {
            resultAdapter.setData(false, resultData);
            LoadMoreHelper.refreshComplete(false, resultList, resultWrapperAdapter);
            refreshLayout.getLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 历史记录适配器
     */
    class HistoryTagAdapter extends TagAdapter<String> {

        private HistoryTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String historyTag) {

            // An empty history string gets a null view instead of a chip.
            if (StringUtils.isNotEmpty(historyTag)) {
                TextView tv = (TextView) getLayoutInflater()
                        .inflate(R.layout.app_item_search_tag_history, hotTagFlow, false);
                tv.setGravity(Gravity.CENTER);
                tv.setText(historyTag);
                return tv;
            }
            return null;
        }
    }

    /**
     * Debounces typing: each change cancels the pending search and posts a new one, so typing "a",
     * "ab" and "abc" within 300 ms searches only "abc".
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            //输入后光标位置
            searchEdit.setSelection(s.length());
            keyword = s.toString();

            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
            }

            if (StringUtils.isNotEmpty(keyword)) {
                //延时查询
                handler.postDelayed(searchRunnable, 300);
            } else {
                //重置页面
                searchEdit.removeTextChangedListener(textWatcher);
                // Detached here so the setText("") inside resetSearch does not re-enter this
                // watcher.
                resetSearch();
                searchEdit.addTextChangedListener(textWatcher);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Created with the Activity on the main thread, so searchRunnable runs on the UI thread and
     * shares fields with the views without locking.
     */
    private Handler handler = new Handler();

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (requesting && !keyword.equals(requestKeyword)) {
                // a changed keyword takes the place of the search in flight
                presenter.reset();
                requesting = false;
            }
            // With "ab" in flight, "abc" resets the presenter and searches "abc", while "ab" again
            // is dropped until a reply clears requesting.
            if (!requesting) {
                requesting = true;
                requestKeyword = keyword;
                presenter.search(keyword, "", "");
                //保存历史记录
                saveHistory(keyword);
            }
        }
    };
}
