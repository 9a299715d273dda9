/*
 * Robolectric tests of the home tab of MainActivity, checking what it shows and which screens its
 * views start against the JSON the test server returns for the same endpoints. Each test starts
 * the server, opens the main screen offering update version 1 so no update dialog appears, and
 * then waits for the recommend feed through feed(). page() finds a fragment among the activity's
 * attached fragments, text() reads a TextView, and opened() clicks a view and takes the intent it
 * started. Together they let every assertion compare a server JSON field with view text or an
 * intent extra.
 */
package com.weldalin.piujoy.start;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.ui.MainActivity;
import com.weldalin.piujoy.ui.article.ArticleActivity;
import com.weldalin.piujoy.ui.comment.CommendListActivity;
import com.weldalin.piujoy.ui.comment.ComplainListActivity;
import com.weldalin.piujoy.ui.home.ArticleListFragment;
import com.weldalin.piujoy.ui.home.CommondListFragment;
import com.weldalin.piujoy.ui.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: tag tabs, the recommend feed with its header, and the tag lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Recreated in setUp before every test; all helpers read fragments, views and started intents
     * from this instance.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.start();
        // Offering version 1 shows no update dialog, as anUpToDateAppIsOfferedNothing checks, so
        // no dialog sits over the tab.
        main = MainScreenTest.startMain(1);
    }

    /**
     * Returns the first attached fragment of the given class, or null while none is attached yet.
     * A null tagId accepts any instance; otherwise the fragment's "tag_id" argument must equal
     * tagId.
     */
    private <T extends Fragment> T page(Class<T> type, String tagId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (tagId == null || tagId.equals(f.getArguments().getString("tag_id")))) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The cast is unchecked, so id must name a TextView inside root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The feed once its first page is shown. */
    private View feed() {
        // Both parts are rechecked on every poll: the fragment may not be attached yet, and the
        // header text stays empty until the first page has been bound.
        TestServer.waitFor(() -> page(CommondListFragment.class, null) != null
                && !text(page(CommondListFragment.class, null).getView(), R.id.itemArticleListRecomend_tv_content).isEmpty());
        return page(CommondListFragment.class, null).getView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click is checked against its
     * own intent and not one left from an earlier click.
     */
    private Intent opened(View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tagTabsAndTheRecommendFeedOpenTheirScreens() throws Exception {
        View feed = feed();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // The tab count is the server's tags plus one fixed first tab. With three tags there are
        // four tabs, and the last tag sits at index 3.
        JsonArray tags = TestServer.body("/tag/listTag").getAsJsonArray("tagList");
        assertEquals(tags.size() + 1, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals(tags.get(tags.size() - 1).getAsJsonObject().get("tagName").getAsString(), tabs.getTabAt(tags.size()).getText().toString());

        // In this reply, "complain" is the daily thread shown in the header and "artList.list"
        // holds the articles in feed order.
        JsonObject index = TestServer.body("/recommon/listIndexArticle?currentPage=1");
        JsonObject daily = index.getAsJsonObject("complain");
        assertEquals(daily.get("topic").getAsString(), text(feed, R.id.itemArticleListRecomend_tv_content));
        JsonArray articles = index.getAsJsonObject("artList").getAsJsonArray("list");
        // The first two articles fill the header's featured slots: i == 0 uses layout2 and title2,
        // and i == 1 uses layout3 and title3.
        for (int i = 0; i < 2; i++) {
            JsonObject featured = articles.get(i).getAsJsonObject();
            int layout = i == 0 ? R.id.itemArticleListRecomend_layout2 : R.id.itemArticleListRecomend_layout3;
            int title = i == 0 ? R.id.itemArticleListRecomend_tv_title2 : R.id.itemArticleListRecomend_tv_title3;
            assertEquals(featured.get("title").getAsString(), text(feed, title));
            Intent article = opened(feed.findViewById(layout));
            assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(featured.get("id").getAsString(), article.getStringExtra("article_id"));
        }

        // The header's first slot opens the complain list and passes the thread twice, once as its
        // id string and once as the serialized bean.
        Intent complain = opened(feed.findViewById(R.id.itemArticleListRecomend_layout1));
        assertEquals(ComplainListActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals(daily.get("id").getAsString(), complain.getStringExtra("complainId"));
        assertEquals(daily.get("topic").getAsString(), ((CommendVo.ComplainBean) complain.getSerializableExtra("complain_data")).getTopic());

        // The more link passes only the bean, so its id is compared with the JSON id read as a
        // long.
        Intent more = opened(feed.findViewById(R.id.itemArticleListRecomend_tvMore));
        assertEquals(CommendListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(daily.get("id").getAsLong(), ((CommendVo.ComplainBean) more.getSerializableExtra("complain_data")).getId());

        assertEquals(SearchActivity.class.getName(), opened(main.findViewById(R.id.main_serachIv)).getComponent().getClassName());

        // Adapter position 0 is the header, so position 1 is the first ordinary row. It shows the
        // third article because the first two are featured in the header.
        RecyclerView list = feed.findViewById(R.id.fgArticleList_listview);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(articles.get(2).getAsJsonObject().get("title").getAsString(), text(row, R.id.itemArticleList_tv_title));
        assertEquals(articles.get(2).getAsJsonObject().get("id").getAsString(),
                opened(row.findViewById(R.id.itemArticleList_layout_nolmol)).getStringExtra("article_id"));
    }

    @Test
    public void aFirstPageOfOneArticleFeaturesItAlone() throws Exception {
        View feed = feed();
        // The page-1 reply is edited in memory so that its list holds only the original third
        // article. It is then pushed through refreshUI directly, with no network round trip.
        JsonObject index = TestServer.body("/recommon/listIndexArticle?currentPage=1");
        JsonObject articles = index.getAsJsonObject("artList");
        JsonArray one = new JsonArray();
        one.add(articles.getAsJsonArray("list").get(2));
        // add with an existing member name replaces the "list" member, so the parsed CommendVo
        // sees a one-element list.
        articles.add("list", one);
        page(CommondListFragment.class, null).refreshUI(new Gson().fromJson(index, CommendVo.class));
        JsonObject featured = one.get(0).getAsJsonObject();
        // With a single article, that article must take featured slot 2.
        assertEquals(featured.get("title").getAsString(), text(feed, R.id.itemArticleListRecomend_tv_title2));
        assertEquals(featured.get("id").getAsString(), opened(feed.findViewById(R.id.itemArticleListRecomend_layout2)).getStringExtra("article_id"));
    }

    @Test
    public void recommendFeedLoadsItsNextPageUnderTheSameHeader() throws Exception {
        View feed = feed();
        String featured = text(feed, R.id.itemArticleListRecomend_tv_title2);
        RecyclerView list = feed.findViewById(R.id.fgArticleList_listview);
        // totalCount is read from the reply without a page number and gives the full article count
        // across all pages.
        int total = TestServer.body("/recommon/listIndexArticle").getAsJsonObject("artList").get("totalCount").getAsInt();
        // header + the articles under the two featured ones + the load-more footer
        Callable<Boolean> allLoaded = () -> {
            // Scrolling to the last item brings the footer into view, which triggers the next page
            // on each poll. With total 25 the full list is 1 + 23 + 1 = 25 items.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 1 + total - 2 + 1;
        };
        TestServer.waitFor(allLoaded);
        // home tapped again at the end: page 1 again, and the footer loads the rest again
        main.findViewById(R.id.app_act_main_tab_main).performClick();
        // Waiting for the count to drop first proves the reload has happened; otherwise allLoaded
        // would hold at once from the earlier state.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() < 1 + total - 2 + 1);
        TestServer.waitFor(allLoaded);
        // The list is scrolled back and the looper idled so the header is rebound before its title
        // is read. An equal title shows later pages did not replace the page-1 header.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(featured, text(feed, R.id.itemArticleListRecomend_tv_title2));
    }

    @Test
    public void aTagPageListsItsArticlesOnce() throws Exception {
        feed();
        // The first tag is the second pager page, because page 0 is the recommend feed.
        String tagId = TestServer.body("/tag/listTag").getAsJsonArray("tagList").get(0).getAsJsonObject().get("id").getAsString();
        ((ViewPager) main.findViewById(R.id.main_viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        int count = TestServer.body("/article/listArticle?showTagId=" + tagId).getAsJsonObject("artList").get("totalCount").getAsInt();
        // The tag id picks this tag's ArticleListFragment out of several attached ones.
        RecyclerView list = page(ArticleListFragment.class, tagId).getView().findViewById(R.id.fgArticleList_listview);
        // the articles and the footer; the footer's load-more must not bring a second copy
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == count + 1);
        // Position count is the footer. The idle, sleep and second idle give any extra load time
        // to return and be delivered before the count is checked again.
        list.scrollToPosition(count);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void homeTappedAgainReloadsTheFeed() throws Exception {
        View feed = feed();
        String complainId = TestServer.body("/recommon/listIndexArticle").getAsJsonObject("complain").get("id").getAsString();
        // The reply count is read before posting, so the expected value is this plus one. For
        // example, "4" becomes "5".
        int replies = Integer.parseInt(text(feed, R.id.itemArticleListRecomend_tvCount));
        String token = TestServer.login("13900010010");
        // The comment is added straight through the server with a logged-in test account, not
        // through the UI.
        String id = TestServer.body("/complainComment/addComplainComment?complainId=" + complainId + "&comment=again&token=" + token).get("id").getAsString();
        try {
            // Only the home tab click can refresh the header here, so a raised count shows that
            // the click reloaded the feed.
            main.findViewById(R.id.app_act_main_tab_main).performClick();
            TestServer.waitFor(() -> text(feed, R.id.itemArticleListRecomend_tvCount).equals(String.valueOf(replies + 1)));
        } finally {
            // the daily thread is shared with the comment tests
            TestServer.body("/complainComment/deleteReply?complainCommentId=" + id + "&token=" + token);
        }
    }
}
