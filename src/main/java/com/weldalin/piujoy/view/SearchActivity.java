/*
 * Runs the article search screen, where a search starts from typed text, a tap on a saved history
 * tag or a tap on a hot tag. Each path calls SearchPresenter.search, and the answers come back
 * through onEvent. Keyword results become article rows in a RecyclerView that always ends with a
 * fixed footer, while tag searches open SearchTagActivity instead. Typed keywords are saved in the
 * user preferences under "user_history" as one caret-joined string, rebuilt on each new keyword.
 * The isSearching flag, shared by the text watcher and the result handlers, lets only one typed
 * search run at a time and replays the latest text once an answer arrives.
 */
package com.weldalin.piujoy.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.event.HotTagEvent;
import com.weldalin.piujoy.event.SearchEvent;
import com.weldalin.piujoy.model.ArticleListBean;
import com.weldalin.piujoy.model.HotTagListBean;
import com.weldalin.piujoy.model.SearchResultBean;
import com.weldalin.piujoy.presenter.SearchPresenter;
import com.weldalin.piujoy.ui.adapter.ArticleListAdapter;
import com.weldalin.piujoy.ui.search.SearchTagActivity;
import com.weldalin.piujoy.util.StringUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:搜索页,搜索历史保存格式为 ^小米12^华为2^华为2^华为12^华为26^华为34^华为5 ......
 * 历史搜索缓存中在sp中不能超过10条
 */
public class SearchActivity extends BaseActivity<BasePresenter> implements SearchView {
    private TagFlowLayout flowLayoutHot;  //热点流动布局
    private TagFlowLayout flowLayoutHistory; //历史搜索布局
    private RelativeLayout layoutHistory; //历史搜索布局
    /**
     * Holds the non-empty history entries read from preferences at start, at most ten. History tag
     * clicks index into this list by position, so it must stay in step with the adapter it was
     * given to.
     */
    private List<String> historyList; //历史搜索缓存列表
    /**
     * Stays null until initHistoryTag finds at least one stored entry, and delHistotry does
     * nothing while it is null.
     */
    private HistoryTagAdapter historyTagAdapter; //历史搜索流动布局适配器

    /**
     * One list is reused for every result: it is cleared before each answer is shown, filled by
     * resfreshListView and handed to articleAdapter.
     */
    private List<ArticleListBean.ArtListBean.ListBean> artListBean = new ArrayList<>(); //文章列表搜索内容缓存
    private ArticleListAdapter articleAdapter;
    /**
     * Wraps articleAdapter so the footer row sits below the articles. Refreshes go through
     * AdapterUtils with this wrapper, not to articleAdapter alone.
     */
    private HeaderAndFooterWrapper footerWrapper;
    private LinearLayout comFooterView;

    private RelativeLayout layoutHot; //热门标签布局
    private RelativeLayout layoutSearching; //搜索中布局
    private RelativeLayout layoutNoData; //内容为空布局
    private RelativeLayout layoutSearch; //搜索布局
    private EditText edSearch; //搜索输入框
    private ImageView ivDelHistory; //删除历史搜索内容
    private RecyclerView listViewSaerch; //搜索结果文章列表
    private TextView tvCancelSearch; //取消搜索按钮

    /**
     * Created in initValue, and every click and text handler calls into it, so none of them may
     * run before initValue.
     */
    private SearchPresenter persenter; //搜索P层
    /**
     * Holds the hot tags from the last LIST_HOT_TAG event; the hot tag click listener reads the id
     * and name at the tapped position.
     */
    private List<HotTagListBean.TagListBean> hotTaglist;

    private SearchEditWather searchEditWather;

    /**
     * True from the moment a typed keyword is sent until searchSuccess, searchFail or
     * resetSearchStatus clears it. While it is true, further typing is recorded but not sent. Hot
     * tag and history clicks neither check it nor set it.
     */
    private boolean isSearching = false;

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    /**
     * 说明：初始化页面
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_search);
        flowLayoutHot = findView(R.id.search_tag_hot);
        flowLayoutHistory = findView(R.id.search_tag_history);
        layoutSearching = findView(R.id.search_layout_ing);
        layoutNoData = findView(R.id.search_layout_noData);
        layoutHistory = findView(R.id.search_layout_history);
        layoutHot = findView(R.id.search_layout_hot);
        edSearch = findView(R.id.search_edit);
        ivDelHistory = findView(R.id.search_iv_del);
        layoutSearch = findView(R.id.search_layout);
        listViewSaerch = findView(R.id.search_list);
        tvCancelSearch = findView(R.id.search_tv_cancel);
    }


    /**
     * 说明：初始化监听器
     */
    @Override
    public void initListener() {
        // The trash icon wipes the stored history and empties the history tags.
        ivDelHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delHistotry();
            }
        });
        searchEditWather = new SearchEditWather();
        edSearch.addTextChangedListener(searchEditWather);
        // Cancel resets the presenter and the layout before closing the screen.
        tvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearchStatus();
                finish();
            }
        });
        // The clear icon returns the screen to its first-open state but keeps it open.
        findView(R.id.search_iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearchStatus();
            }
        });
    }

    /**
     * 重置搜索布局为初次打开状态
     */
    private void resetSearchStatus() {
        persenter.reset();
        isSearching = false; // the cancelled search won't answer
        // setText fires afterTextChanged with an empty key, which sends no search. It also leaves
        // key empty, so searchTyped has nothing to replay afterwards.
        edSearch.setText("");
        // false means show, so the history and hot tag panels come back.
        tagLayoutVisibile(false);
        layoutSearching.setVisibility(View.GONE);
        listViewSaerch.setVisibility(View.GONE);
        layoutNoData.setVisibility(View.GONE);
        artListBean.clear();//清除列表缓存
        // The adapter gets the emptied list, so the old results vanish before the next search.
        articleAdapter.setData(false, artListBean);
        AdapterUtils.notifyDataSetChanged(listViewSaerch, footerWrapper);
        layoutSearch.setVisibility(View.VISIBLE);
    }

    /**
     * 说明：清除历史记录
     */
    private void delHistotry() {
        // The adapter exists only when history had at least one entry at start, so with no history
        // shown this clears nothing.
        if (historyTagAdapter != null) {
            MyApp.userPrefrence.remove("user_history");
            historyTagAdapter = new HistoryTagAdapter(new ArrayList<>());
            flowLayoutHistory.setAdapter(historyTagAdapter);
        }
    }

    @Override
    public void init() {

    }

    /**
     * 说明：初始化数据
     */
    @Override
    public void initValue() {
        // The presenter must exist before initHistoryTag, because the history click listener set
        // up there calls it.
        persenter = new SearchPresenter(this);
        initHistoryTag();  //初始化历史tag栏
        // The answer arrives later through onEvent as LIST_HOT_TAG, which builds the hot tag
        // layout.
        persenter.requestHotTags(); //初始化热点tag栏

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listViewSaerch.setLayoutManager(linearLayoutManager);

        articleAdapter = new ArticleListAdapter(context);
        comFooterView = createFooterView(context);
        // The footer inflated from item_footer_search_nomore is added once and stays under every
        // result list.
        footerWrapper = new HeaderAndFooterWrapper<>(listViewSaerch, articleAdapter);
        footerWrapper.addFooterView(comFooterView);
        listViewSaerch.setAdapter(footerWrapper);
    }

    /**
     * 初始化底部布局
     */
    private LinearLayout createFooterView(Context context) {
        comFooterView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_footer_search_nomore, null, false);
        return comFooterView;
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // data is cast by event type: LIST_HOT_TAG carries a HotTagEvent, and SEARCH_ARTICLE
        // carries a SearchEvent whose extra holds the tag name.
        if (type == EventType.LIST_HOT_TAG) {
            initHotTag(((HotTagEvent) data).getData());
        } else if (type == EventType.SEARCH_ARTICLE) {
            // A non-empty tag name marks a hot tag search, which opens SearchTagActivity. Keyword
            // and history searches pass an empty name and stay on this screen.
            String tagName = (String) ((SearchEvent) data).getExtra();
            searchSuccess(((SearchEvent) data).getData(), StringUtil.isNotEmpty(tagName), tagName);
        }
    }

    @Override
    public void onEventError(EventType type, String code, String msg) {
        // Only search failures are handled; an error for the hot tag request leaves the hot panel
        // unfilled.
        if (type == EventType.SEARCH_ARTICLE) {
            searchFail(msg);
        }
    }

    public void initHotTag(HotTagListBean hotTag) {
        hotTaglist = hotTag.getTagList();
        flowLayoutHot.setAdapter(new TagAdapter<HotTagListBean.TagListBean>(hotTaglist) {
            @Override
            public View getView(FlowLayout parent, int position, HotTagListBean.TagListBean s) {
                View result = null;
                String title = s.getTagName();
                // A tag with an empty name gets a null view from getView.
                if (StringUtil.isNotEmpty(title)) {
                    TextView tv = (TextView) getLayoutInflater()
                            .inflate(R.layout.app_item_search_tag_hot, flowLayoutHot, false);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(title);
                    result = tv;
                }
                return result;
            }
        });
        flowLayoutHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes hotTaglist directly, so the adapter and this listener must
                // share the same list.
                Integer id = hotTaglist.get(position).getId();
                String tagName = hotTaglist.get(position).getTagName();
                // Searches by tag id with an empty keyword; the tag name travels along so onEvent
                // can tell this answer apart.
                persenter.search("", String.valueOf(id), tagName);
                // true hides the tag panels while the searching layout is shown.
                tagLayoutVisibile(true);
                layoutSearching.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    public void initHistoryTag() {
        // This is null when nothing is stored.
        String[] history = getHistoryCache();
        historyList = new ArrayList<>();
        if (history != null && history.length > 0) {
            // Empty pieces, such as the one before a leading caret, are skipped, and reading stops
            // once ten entries are kept, taken from the front of the stored string. Example:
            // "^a^^b" splits into "", "a", "", "b" and yields [a, b].
            for (String item : history) {
                if (StringUtil.isNotEmpty(item)) {
                    historyList.add(item);
                }
                if (historyList.size() >= 10) {
                    break;
                }
            }
            // With no entries, no adapter or click listener is set, so historyTagAdapter stays
            // null.
            if (historyList.size() > 0) {
                historyTagAdapter = new HistoryTagAdapter(historyList);
                flowLayoutHistory.setAdapter(historyTagAdapter);
                flowLayoutHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        String key = historyList.get(position);
                        // History taps search by keyword only. Unlike typing, they neither save
                        // history again nor touch isSearching.
                        persenter.search(key, "","");
                        tagLayoutVisibile(true);
                        layoutSearching.setVisibility(View.VISIBLE);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 说明：保存历史搜索记录到缓存
     */
    private void saveHistory(String key) {
        // Keywords are stored caret-joined, oldest first. A keyword already present is not stored
        // again, so its place stays unchanged.
        String[] history = getHistoryCache();
        if (history == null || history.length <= 0) {
            // The first entry is stored bare, with no caret.
            MyApp.userPrefrence.putString("user_history", key);
        } else {
            if (!isSameHistory(key, history)) {
                // With fewer than ten pieces the key is appended. Example: stored "a^b" and key
                // "c" make the loop build "^a^b", adding the key gives "^a^b^c", and cutting the
                // leading caret leaves "a^b^c".
                if (history.length < 10) {
                    String saveStr = "";
                    for (String s : history) {
                        saveStr = saveStr + "^" + s;
                    }
                    saveStr += "^" + key;
                    if (saveStr.startsWith("^")) {
                        saveStr = saveStr.substring(1);
                    }
                    MyApp.userPrefrence.putString("user_history", saveStr);
                } else {
                    // With ten or more pieces, the last nine are kept and the key is appended.
                    // Example: pieces h0 to h9 and key k give "h1^...^h9^k", which is stored with
                    // a leading caret. The empty first piece that caret yields on the next split
                    // counts toward the length, but initHistoryTag skips it.
                    MyApp.userPrefrence.remove("user_history");
                    String historyResult = "";
                    for (int i = history.length - 9; i < history.length; i++) {
                        historyResult += history[i] + "^";
                    }
                    historyResult += key;
                    if (historyResult.startsWith("^")) {
                        historyResult = historyResult.substring(1);
                    }
                    MyApp.userPrefrence.putString("user_history", "^" + historyResult);
                }
            }
        }
    }

    /**
     * Uses an exact, case-sensitive match against every stored piece, empty ones included.
     */
    private boolean isSameHistory(String key, String[] history) {
        boolean found = false;
        for (String s : history) {
            if (s.equals(key)) {
                found = true;
                break;
            }
        }
        return found;
    }

    @NonNull
    private String[] getHistoryCache() {
        String saveHistory = MyApp.userPrefrence.getString("user_history", "");
        String[] result = null;
        if (StringUtil.isNotEmpty(saveHistory)) {
            result = saveHistory.split("\\^");
        }
        return result;
    }

    public void searchSuccess(SearchResultBean resultBean,boolean isTagSearch, String name) {
        // The flag is cleared first so that searchTyped, called at the end, can send a new search.
        isSearching = false;
        tagLayoutVisibile(true);
        layoutNoData.setVisibility(View.GONE);
        layoutSearching.setVisibility(View.GONE);
        // All result layouts are hidden and the old rows cleared before deciding what to show.
        listViewSaerch.setVisibility(View.GONE);
        artListBean.clear();
        // A null bean or an empty result list shows the no-data layout.
        if (resultBean == null || resultBean.getResult().size() == 0) {
            seachFail();
        } else {
            if (isTagSearch) { //标签内搜索跳页
                startActivity(SearchTagActivity.createIntent(context, name, resultBean));
            } else {
                layoutSearch.setVisibility(View.GONE);
                // The search bar is hidden before the list is filled. If no result carries
                // articles, the list stays hidden and no-data is not shown.
                resfreshListView(resultBean);
            }
        }
        // Runs after every answer so that text typed during the search is sent now.
        searchEditWather.searchTyped();
    }

    public void searchFail(String msg) {
        seachFail();
        // Replays any text typed while the failed search was running.
        searchEditWather.searchTyped();
    }

    @Deprecated
    public void refreshUI(HotTagListBean data) {

    }

    /**
     * 搜索失败
     */
    private void seachFail() {
        // Ends the searching state and shows no-data with the tag panels hidden; searchSuccess
        // also lands here for empty results.
        isSearching = false;
        tagLayoutVisibile(true);
        layoutNoData.setVisibility(View.VISIBLE);
        if (layoutSearching.getVisibility() == View.VISIBLE) {
            layoutSearching.setVisibility(View.GONE);
        }
    }

    /**
     * 说明：热门标签筛选布局显示隐藏
     */
    private void tagLayoutVisibile(boolean isHide) {
        // isHide true gives GONE and false gives VISIBLE, applied to the history and hot panels
        // together.
        int visibile = isHide ? View.GONE : View.VISIBLE;
        layoutHistory.setVisibility(visibile);
        layoutHot.setVisibility(visibile);
    }

    private void resfreshListView(SearchResultBean resultBean) {
        for (SearchResultBean.ResultBeanX dataBean : resultBean.getResult()) { //转换列表使用的实体类
            // Only the first entry of each result's articles map becomes a list row, and results
            // with a null or empty map are skipped. Example: three results where one has an empty
            // map give two rows.
            if (dataBean != null && dataBean.getArticlesMap() != null && dataBean.getArticlesMap().size() > 0) {
                SearchResultBean.ResultBeanX.ArticlesMapBean mDBean = dataBean.getArticlesMap().get(0);
                ArticleListBean.ArtListBean.ListBean rBean = new ArticleListBean.ArtListBean.ListBean();
                rBean.setId(mDBean.getId());
                rBean.setTitle(mDBean.getTitle());
                rBean.setSeeCount(mDBean.getSeeCount());
                rBean.setArticleSource(mDBean.getArticleSource());
                rBean.setPreviewUrl(mDBean.getPreviewUrl());
                rBean.setArtTime(mDBean.getArtTime());
                artListBean.add(rBean);
            }
        }
        // The adapter is refreshed and the list shown only when at least one row was built.
        if (artListBean != null && artListBean.size() > 0) {
            articleAdapter.setData(false, artListBean);
            AdapterUtils.notifyDataSetChanged(listViewSaerch, footerWrapper);
            listViewSaerch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders stored keywords as history tags; an empty string gets a null view.
     */
    class HistoryTagAdapter extends TagAdapter<String> {
        public HistoryTagAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            View result = null;
            if (StringUtil.isNotEmpty(s)) {
                TextView tv = (TextView) getLayoutInflater()
                        .inflate(R.layout.app_item_search_tag_history, flowLayoutHot, false);
                tv.setGravity(Gravity.CENTER);
                tv.setText(s);
                result = tv;
            }
            return result;
        }
    }

    /**
     * Sends a search as text is typed, at most one at a time. key holds the latest text and
     * searched the last text sent, and the result handlers call searchTyped to send whatever was
     * typed in the meantime.
     */
    class SearchEditWather implements TextWatcher {
        private String key;
        private String searched;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end of the text, including when setText replaces it.
            edSearch.setSelection(s.length());
            key = s.toString();
            // Empty text sends nothing. While a search runs, key is still updated, and searchTyped
            // compares it later.
            if (StringUtil.isNotEmpty(key) && !isSearching) {
                searched = key;
                persenter.search(key,"","");
                // Every text that is sent gets saved, whether or not the user had finished typing.
                saveHistory(key);//保存搜索记录
                isSearching = true;
            }
        }

        /**
         * Searches the key typed while the last search ran, once it has answered.
         */
        void searchTyped() {
            // Example: "a" is sent and the user types "ab" while it runs. On the answer key is
            // "ab" and searched is "a", so "ab" is sent. When key equals searched, nothing is
            // sent.
            if (key != null && !key.equals(searched)) {
                afterTextChanged(edSearch.getText());
            }
        }
    }
}
