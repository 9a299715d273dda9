/*
 * Shows one complaint topic and the paged list of replies under it, and lets the user post a
 * comment on the topic or reply to an existing comment. The topic comes from the launching Intent
 * and is drawn as a header row. The reply list comes from ComplainListPresenter, which is given
 * the topic id, page size and page number; its results return through onEvent into refreshUI. The
 * adapter is wrapped in layers (header, then load-more, then empty view), and the RecyclerView
 * holds the outermost one. Paging state lives in pageCount, canLoadMore and isLoad: initRequest
 * resets it, and loadMore and refreshUI advance it.
 */
package com.weldalin.piujoy.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.LoadMoreView;
import com.acmenxd.recyclerview.adapter.AdapterUtils;
import com.acmenxd.recyclerview.listener.OnEmptyListener;
import com.acmenxd.recyclerview.listener.OnLoadMoreListener;
import com.acmenxd.recyclerview.wrapper.EmptyWrapper;
import com.acmenxd.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.acmenxd.recyclerview.wrapper.LoadMoreWrapper;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.callback.EventCallback;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.CommendVo;
import com.weldalin.piujoy.model.ComplainListVo;
import com.weldalin.piujoy.presenter.ComplainListPresenter;
import com.weldalin.piujoy.response.ComplainListResponse;
import com.weldalin.piujoy.ui.adapter.ComplainCommentAdapter;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.widget.EmptyView;
import com.weldalin.piujoy.widget.dialog.DialogEdit;
import com.weldalin.piujoy.widget.dialog.OnDialogEditClickListener;

public class ComplainActivity extends BaseActivity implements EventCallback, ComplainCommentAdapter.CommentItemListener {
    /*===============View===============*/
    private RelativeLayout layoutComplainData;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvDataTitle;
    private TextView tvDataCount;
    private RecyclerView recyclerView;
    private Button btn;
    /*===============Data===============*/
    private int size = 10;
    /**
     * Number of the next page to request. initRequest starts it at 1, and refreshUI raises it by
     * one each time the server returns the page that was asked for.
     */
    private int pageCount = 0;
    /**
     * Set only by refreshUI. It starts false, so reaching the bottom before the first page arrives
     * sends nothing from loadMore.
     */
    private boolean canLoadMore;
    /**
     * True once a load-more request has been sent, so the following result is appended instead of
     * replacing the list. Only initRequest clears it.
     */
    private boolean isLoad = false;
    /**
     * Topic shown in the header. Its id is used when posting a new comment; it comes from the
     * "complain_data" extra.
     */
    private CommendVo.ComplainBean complainData;

    /*===============Adapter===============*/
    private ComplainCommentAdapter complainAdapter;
    private LinearLayoutManager linearLayoutManager;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private LoadMoreWrapper loadMoreWrapper;
    private EmptyWrapper empTyWrapper;
    private ComplainListPresenter persenter;
    /**
     * Id from the "complainId" extra, used for every list request.
     */
    private String complainId;

    /*===============BaseActivity===============*/
    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void init() {
        complainId = getIntent().getStringExtra("complainId");
        // setCompalain dereferences this without a check, so the activity must be started with a
        // "complain_data" extra, and init must run before initValue.
        complainData = (CommendVo.ComplainBean) getIntent().getSerializableExtra("complain_data");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_complain);
        ivBack = (ImageView) findView(R.id.com_title_ivBack);
        tvTitle = (TextView) findView(R.id.com_title_tv);
        recyclerView = (RecyclerView) findView(R.id.act_complain_listView);
        btn = (Button) findView(R.id.act_complain_btn);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        tvTitle.setText("每日一喷");
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        complainAdapter = new ComplainCommentAdapter(context, this);
        // Must run before the LoadMoreWrapper is built. It creates headerAndFooterWrapper, which
        // the next wrapper takes as its inner adapter; otherwise that wrapper would receive null.
        setCompalain();
        loadMoreWrapper = new LoadMoreWrapper<>(recyclerView, headerAndFooterWrapper, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull View itemView) {
                loadMore();
            }
        });
        loadMoreWrapper.setRefreshBefore(2);

        EmptyView empTv = new EmptyView(context);
        // Outermost layer, built around the load-more wrapper with an EmptyView. A tap on that
        // view restarts loading from page 1.
        empTyWrapper = new EmptyWrapper<>(recyclerView, loadMoreWrapper, empTv, new OnEmptyListener() {
            @Override
            public void onEmptyClick(@NonNull View itemView) {
                initRequest();
            }
        });
        // Created before the first initRequest call below, which uses it. The empty-view click can
        // also reach it.
        persenter = new ComplainListPresenter(this);
        // The RecyclerView holds the outermost wrapper, so refreshUI notifies empTyWrapper rather
        // than the inner adapter.
        recyclerView.setAdapter(empTyWrapper);
        initRequest();
    }

    /**
     * Inflates the topic header with no parent, fills in the title and a reply-count line, and
     * wraps complainAdapter in the header wrapper. For a reply count of 15 the text is "目前 15
     * 人参与讨论", which is 11 characters. The spans then run from 3 - 1 = 2 to 11 - 6 = 5, so bold and
     * the dark color cover the space and the digits " 15".
     */
    private void setCompalain() {
        layoutComplainData = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_complain_top, null);
        tvDataTitle = (TextView) layoutComplainData.findViewById(R.id.item_complainTop_tvTitle);
        tvDataCount = (TextView) layoutComplainData.findViewById(R.id.item_complainTop_tvCount);
        String count = "目前 " + String.valueOf(complainData.getReplyCount()) + " 人参与讨论";
        SpannableString sp = new SpannableString(count);
        sp.setSpan(new StyleSpan(Typeface.BOLD), "目前 ".length() - 1, sp.length() - " 人参与讨论".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_color_151515)), "目前 ".length() - 1, sp.length() - " 人参与讨论".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDataCount.setText(sp);
        tvDataTitle.setText(complainData.getTopic());
        headerAndFooterWrapper = new HeaderAndFooterWrapper<>(recyclerView, complainAdapter);
        headerAndFooterWrapper.addHeaderView(layoutComplainData);
    }


    /**
     * Restarts the list from page 1. Clearing isLoad makes refreshUI replace the adapter contents
     * rather than append to them.
     */
    private void initRequest() {
        isLoad=false;
        size=10;
        pageCount = 1;
        persenter.loadComplainList(complainId, size, pageCount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.com_title_ivBack:
                finish();
                break;
            case R.id.act_complain_btn:
                sendComment();
                break;
        }
    }


    //加载更多 拉到底
    private void loadMore() {
        // Requests the page held in pageCount, which refreshUI has already moved past the last
        // page received.
        if (canLoadMore) {
            persenter.loadComplainList(complainId, size, pageCount);
            // Set after the call so the next refreshUI appends. It stays true until initRequest
            // runs again.
            isLoad = true;
        }
    }

    /**
     * Merges one page of replies into the adapter and refreshes the wrapper chain. An empty page
     * only marks loading as finished. Otherwise, if the server's current page equals pageCount,
     * pageCount moves on and more loading is allowed: asking for page 1 and getting currentPage 1
     * sets pageCount to 2. A mismatched page stops further loading, but its items are still added.
     */
    public void refreshUI(ComplainListVo data) {
        if (data.getRepList().isEmpty()) {
            ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
        } else {
            if (pageCount == data.getCurrentPage()) {
                ++pageCount;
                canLoadMore = true;
            } else {
                canLoadMore = false;
                ((LoadMoreView) loadMoreWrapper.getLoadMoreView()).showFinish();
            }
            // A fresh load replaces the old rows; a load-more result is added after them.
            if (!isLoad) {
                complainAdapter.clear();
            }
            complainAdapter.addAll(data.getRepList());
        }
        // Runs in both branches, so the wrapper chain is notified even when the page was empty.
        AdapterUtils.notifyDataSetChanged(recyclerView, empTyWrapper);
    }

    /**
     * Builds the comment dialog for the topic unless a dialog is already showing. Non-empty text
     * is sent with addComplain; the dialog is dismissed whether or not text was entered.
     */
    private void sendComment() {

        if (dialogEdit == null || !dialogEdit.isShowing()){
        dialogEdit = new DialogEdit(context, new OnDialogEditClickListener() {

            @Override
            public void onCancelListener(DialogEdit dialog, View v, EditText editText) {
                editText.setText("");
                dialog.dismiss();
            }

            @Override
            public void onComfrimListener(DialogEdit dialog, View v, EditText editText) {
                String commitStr = editText.getText().toString();
                if (StringUtil.isNotEmpty(commitStr)){
                    // The topic id here comes from complainData, not from the complainId used for
                    // list requests.
                    persenter.addComplain(String.valueOf(complainData.getId()), commitStr, "");
                    dialog.dismiss();
                }else{
                    dialog.dismiss();
                }
            }
        });}
    }

    /**
     * After a new comment is accepted, the list is reloaded from page 1 and replaces what was
     * shown.
     */
    public void SuccessCommment() {
        initRequest();
    }

    @Override
    public void onEvent(EventType type, Object data) {
        if (type == EventType.GET_COMPLAIN_LIST) {
            refreshUI(((ComplainListResponse) data).getComplainList());
        } else if (type == EventType.ADD_COMPLAIN) {
            SuccessCommment();
            MyApp.showToast(context, "成功吐槽");
        } else if (type == EventType.ADD_COMPLAIN_REPLY) {
            MyApp.showToast(context, "回复成功");
        }
    }

    @Override
    public void onEventError(EventType type, String code, String msg) {
        // A need-login error opens LoginActivity; every other error shows the server message.
        if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            MyApp.showToast(context, msg);
        }
    }

    @Override
    public boolean onReplyLongClick(ComplainListVo.RepListBean bean) {
        // Returns false, so the long-click is not reported as handled here.
        return false;
    }

    /**
     * 回复吐槽
     */
    @Override
    public void showReplyDialog(final ComplainListVo.RepListBean bean) {
        // Shares the dialogEdit field with sendComment, so neither dialog is rebuilt while either
        // one is showing. A reply is sent with the tapped comment's getComplainCommentId; empty
        // text is dropped, and the dialog closes either way.
        if (dialogEdit == null || !dialogEdit.isShowing()) {
            dialogEdit = new DialogEdit(context, new OnDialogEditClickListener() {
                @Override
                public void onCancelListener(DialogEdit dialog, View v, EditText editText) {
                    editText.setText("");
                    dialog.dismiss();
                }

                @Override
                public void onComfrimListener(DialogEdit dialog, View v, EditText editText) {
                    String reply = editText.getText().toString();
                    if (StringUtil.isNotEmpty(reply)) {
                        persenter.addReply(bean.getComplainCommentId(), reply, "");
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
