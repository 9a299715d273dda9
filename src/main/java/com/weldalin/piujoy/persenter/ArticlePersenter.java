/*
 * Loads pages of articles for one tag from the article list endpoint and pushes each parsed page
 * to the view. Both refresh and loadMore build the same query and pass parsing to
 * ArticleListResponse. Because convertSuccess returns null, the object given to onSuccess is
 * always null and ignored, and the raw OkHttp response is parsed there instead.
 */
package com.weldalin.piujoy.persenter;

import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.base.BaseIView;
import com.weldalin.piujoy.base.BasePersenter;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.model.ArticleListBean;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.ArticleListResponse;

import okhttp3.Call;
import okhttp3.Response;

public class ArticlePersenter extends BasePersenter<ArticleListBean> {
    public ArticlePersenter(BaseIView<ArticleListBean> baseIView) {
        super(baseIView);
    }

    @Override
    public ArticleListBean requestData() {
        return null;
    }

    /**
     * id, size and curPage go into the query string as given: id 3, size 10, page 2 gives
     * showTagId=3&currentPage=2&pageSize=10. The presenter itself is the request tag.
     */
    public void refresh(String id,String size, String curPage) {
        String params = "showTagId=" + id + "&currentPage=" + curPage + "&pageSize=" + size;

        OkgoUtil.get(ApiUrls.baseUrl + "/article/listArticle", params, this, new AbsCallback() {

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleListResponse articleListResponse = new ArticleListResponse();
                articleListResponse.parserResponse(response);
                iView.refreshUI(articleListResponse.getListBean());

            }
        });
    }

    public void loadMore(String id,String size, String curPage) {
        String params = "showTagId=" + id + "&currentPage=" + curPage + "&pageSize=" + size;

        OkgoUtil.get(ApiUrls.baseUrl + "/article/listArticle", params, this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ArticleListResponse listResponse = new ArticleListResponse();
                listResponse.parserResponse(response);
                // Reports the page through refreshUI exactly as refresh does, so this call alone
                // does not tell the view that the page is an extra one.
                iView.refreshUI(listResponse.getListBean());

            }
        });
    }
}
