/*
 * Exercises the search screen and the tag result screen against the test server. It covers keyword
 * results, the search history kept in preferences, and a keyword typed while an earlier request is
 * stuck. It also covers the offer to search the web, clearing and cancelling, and opening screens
 * from a hot tag or a result row. Results are read back as ordered lists of row titles and
 * compared with fixed expectations. Every test starts from a started server and no stored history,
 * and all typing goes through type so the screen's delayed search actually fires.
 */
package com.weldalin.piujoy.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.SearchResultBean;
import com.weldalin.piujoy.ui.WebViewActivity;
import com.weldalin.piujoy.ui.article.ArticleActivity;
import com.weldalin.piujoy.ui.search.SearchActivity;
import com.weldalin.piujoy.ui.search.SearchTagActivity;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Removes the stored history so that one test's searches never appear among the next
        // test's history tags.
        PreferenceHelper.getInstance().remove("user_history");
    }

    private static SearchActivity open() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The hot-tag area being shown is taken as the point where the screen's first load has
        // finished.
        TestServer.waitFor(() -> a.findViewById(R.id.search_layout_hot).isShown());
        return a;
    }

    /** Types the text and lets the screen's pause before searching pass. */
    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.app_id_search_edit)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The texts of a view's shown children, or of the rows' titles in a list. */
    private static List<String> texts(View parent, int childId) {
        List<String> out = new ArrayList<>();
        ViewGroup group = (ViewGroup) parent;
        // A null parent gives an empty list, and hidden children or children without the given id
        // are skipped. With childId 0, each child must itself be a TextView.
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView tv = childId == 0 ? (TextView) child : (TextView) child.findViewById(childId);
            if (tv != null && child.isShown()) out.add(tv.getText().toString());
        }
        return out;
    }

    private static List<String> rows(Activity a, int listId) {
        return texts(a.findViewById(listId), R.id.itemArticleList_tv_title);
    }

    private static View tag(Activity a, int flowId, String text) {
        ViewGroup flow = a.findViewById(flowId);
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Matches the tag's whole text exactly, and a missing tag fails the test with its name
            // rather than with a null.
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(text)) return flow.getChildAt(i);
        }
        throw new AssertionError("no tag " + text);
    }

    /**
     * The expected titles for the two keywords, in order; results are compared as whole lists, so
     * both order and count matter.
     */
    private static final List<String> STAR = Arrays.asList("《星海远征》公布正式发售日期", "漫展返图：《星海远征》角色cos合集");
    private static final List<String> KNIGHT = Arrays.asList("《铁骑传说》新资料片上线，新增两个职业", "《铁骑传说》十周年纪念活动开启");

    @Test
    public void keywordSearchListsMatchesAndKeepsHistory() {
        SearchActivity a = open();
        type(a, "星海");
        TestServer.waitFor(() -> rows(a, R.id.app_id_search_result_list).equals(STAR));
        type(a, "铁骑");
        TestServer.waitFor(() -> rows(a, R.id.app_id_search_result_list).equals(KNIGHT));

        a.findViewById(R.id.app_id_search_clear_iv).performClick();
        // History shows only once the box is cleared, and it lists keywords oldest first.
        assertEquals(Arrays.asList("星海", "铁骑"), texts(a.findViewById(R.id.search_tag_history), 0));
        // Tapping a history tag runs that keyword's search again.
        tag(a, R.id.search_tag_history, "星海").performClick();
        TestServer.waitFor(() -> rows(a, R.id.app_id_search_result_list).equals(STAR));

        a.findViewById(R.id.app_id_search_clear_iv).performClick();
        a.findViewById(R.id.app_id_search_history_delete_iv).performClick();
        assertFalse(a.findViewById(R.id.search_layout_history).isShown());
        // Deleting the history also clears the stored preference, leaving an empty string.
        assertEquals("", PreferenceHelper.getInstance().get("user_history", ""));
    }

    @Test
    public void aKeywordTypedWhileTheLastOneIsSearchedIsSearchedToo() throws Exception {
        SearchActivity a = open();
        // a slow network: one request at a time, and the one ahead of the search gets no answer
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        // The limit is saved so the finally block can restore it. The client is shared, so without
        // the restore later tests would run one request at a time.
        int max = requests.getMaxRequests();
        // Port 0 picks a free port, and this socket never accepts, so a request sent to it waits
        // without an answer.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // With a limit of one, the call enqueued next takes the only slot, and both searches
            // queue behind it.
            requests.setMaxRequests(1);
            Call ahead = OkGo.getInstance().getOkHttpClient().newCall(
                    new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/").build());
            ahead.enqueue(new Callback() {
                @Override public void onFailure(Call call, IOException e) {
                }

                @Override public void onResponse(Call call, Response response) {
                }
            });
            type(a, "星海");
            type(a, "铁骑");
            // Cancelling frees the slot while both keywords are still waiting. The test then
            // expects the newer keyword's results and both keywords in history.
            ahead.cancel();
        } finally {
            requests.setMaxRequests(max);
        }
        TestServer.waitFor(() -> rows(a, R.id.app_id_search_result_list).equals(KNIGHT));
        a.findViewById(R.id.app_id_search_clear_iv).performClick();
        assertEquals(Arrays.asList("星海", "铁骑"), texts(a.findViewById(R.id.search_tag_history), 0));
    }

    @Test
    public void hotTagOpensTheTagResultScreen() {
        SearchActivity a = open();
        // A hot tag opens the tag result screen instead of searching in place, and the last check
        // expects it to add nothing to history.
        tag(a, R.id.search_tag_hot, "cosplay").performClick();
        // peek leaves the intent in place, so the get below still returns it.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchTagActivity.class.getName(), intent.getComponent().getClassName());

        SearchTagActivity t = Robolectric.buildActivity(SearchTagActivity.class, intent).setup().get();
        // Runs the posted work so that the list has its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cosplay", ((TextView) t.findViewById(R.id.app_id_title_title_tv)).getText().toString());
        assertEquals(Arrays.asList("漫展返图：《星海远征》角色cos合集", "cos妆面教程：三步画出游戏角色眼妆",
                "漫展攻略：第一次参加漫展要注意什么"), rows(t, R.id.app_layout_refresh_rv));
        assertEquals("", PreferenceHelper.getInstance().get("user_history", ""));
    }

    @Test
    public void noResultOffersTheWebSearch() {
        SearchActivity a = open();
        type(a, "no such game");
        TestServer.waitFor(() -> a.findViewById(R.id.search_tv_by_internet) != null);
        TextView offer = a.findViewById(R.id.search_tv_by_internet);
        // The offer shows only the first six characters of the twelve-character keyword. The web
        // link carries the whole keyword, with its spaces encoded as %20.
        assertEquals("去网页搜索“no suc”", offer.getText().toString());

        offer.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.baidu.com/s?wd=no%20such%20game", intent.getStringExtra("web_url"));

        // A search the network fails offers the same, and the keyword can then be searched again.
        TestServer.offline(() -> {
            type(a, "星海");
            TestServer.waitFor(() -> ((TextView) a.findViewById(R.id.search_tv_by_internet)).getText().toString().equals("去网页搜索“星海”"));
        });
        type(a, "星海");
        TestServer.waitFor(() -> rows(a, R.id.app_id_search_result_list).equals(STAR));
    }

    @Test
    public void clearCancelsTheSearchInFlightAndCancelCloses() {
        SearchActivity a = open();
        type(a, "星海");
        // Clearing straight after typing, with no wait, is expected to hide the results area and
        // bring back the hot tags.
        a.findViewById(R.id.app_id_search_clear_iv).performClick();
        assertTrue(a.findViewById(R.id.search_layout_hot).isShown());
        assertFalse(a.findViewById(R.id.app_id_search_result_refresh_layout).isShown());

        type(a, "铁骑");
        TestServer.waitFor(() -> rows(a, R.id.app_id_search_result_list).equals(KNIGHT));

        // Cancel empties the search box and finishes the screen.
        a.findViewById(R.id.app_id_search_cancel_tv).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.app_id_search_edit)).getText().toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void tagResultRowOpensTheArticle() throws Exception {
        // The screen is built from a result fetched directly from the server, so the expected row
        // count and article id come from the same data the screen shows.
        SearchResultBean result = new Gson().fromJson(TestServer.body("/serach/artcile?tagId=3"), SearchResultBean.class);
        SearchTagActivity t = Robolectric.buildActivity(SearchTagActivity.class,
                SearchTagActivity.createIntent(RuntimeEnvironment.getApplication(), "主机测评", result)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = rows(t, R.id.app_layout_refresh_rv);
        assertEquals(result.getResult().size(), rows.size());

        ViewGroup list = t.findViewById(R.id.app_layout_refresh_rv);
        // Clicking row 1 is expected to open the article whose id is the first entry of result 1's
        // articlesMap, passed as a string extra.
        list.getChildAt(1).findViewById(R.id.itemArticleList_layout_nolmol).performClick();
        Intent intent = shadowOf(t).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(result.getResult().get(1).getArticlesMap().get(0).getId()), intent.getStringExtra("article_id"));
    }

    @Test
    public void historyShowsTenAndKeepsTheNewest() {
        StringBuilder stored = new StringBuilder();
        // Builds the stored form of twelve keywords, k1 to k12, each prefixed by ^.
        for (int i = 1; i <= 12; i++) stored.append("^k").append(i);
        PreferenceHelper.getInstance().putString("user_history", stored.toString());
        SearchActivity a = open();
        // Of the twelve stored keywords, the first ten are shown.
        assertEquals(Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10"),
                texts(a.findViewById(R.id.search_tag_history), 0));

        type(a, "星海");
        TestServer.waitFor(() -> rows(a, R.id.app_id_search_result_list).equals(STAR));
        a.findViewById(R.id.app_id_search_clear_iv).performClick();
        // One more search makes thirteen; the oldest three drop out, so ten show, ending with the
        // new keyword.
        assertEquals(Arrays.asList("k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11", "k12", "星海"),
                texts(a.findViewById(R.id.search_tag_history), 0));
    }
}
