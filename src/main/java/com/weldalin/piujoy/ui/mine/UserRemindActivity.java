/*
 * Shows the signed-in user's reminder messages as a paged list. loadData starts page one through
 * UserRemindPresenter, and each result comes back through onEvent or onEventError into
 * onDataLoaded. The loadingMore and currentPage fields let onDataLoaded tell a first page, which
 * replaces the rows, from a later page, which is appended. An edit mode adds a bottom bar for
 * select-all and batch deletion, and a swipe menu deletes single rows. Tapping a row opens a reply
 * dialog, and tapping an image opens ImageExhibitionActivity with a shared-element transition that
 * prepareSharedElements maps again when the user comes back.
 */
package com.weldalin.piujoy.ui.mine;

import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.helper.LoadMoreHelper;
import com.acmenxd.recyclerview.listener.OnSwipeMenuListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.lib_middle.widget.statusview.StatusView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.UserRemindPresenter;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.event.UserRemindDataEvent;
import com.weldalin.piujoy.view.UserRemindView;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.model.UserRemindInfoVo;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.adapter.RemindAdapter;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;

import java.util.List;
import java.util.Map;

public class UserRemindActivity extends BaseActivity implements UserRemindView, RemindAdapter.RemindItemListener {
    private static final int START_PAGE = 1;
    private static final int PAGE_SIZE = 10;
    private TextView titleView, rightTitleView;
    private ImageView backView;
    private RefreshLayout refreshLayout;
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private RemindAdapter adapter;
    private LinearLayout bottomLayout;
    private TextView selectAllView, deleteAllView;
    /**
     * Extras saved by onActivityReenter for the next shared-element mapping. It is used once and
     * then set back to null.
     */
    private Bundle reenterBundle;
    /**
     * Where the last tapped image came from. On return, prepareSharedElements remaps the
     * transition only for comment-dialog images.
     */
    private ImageSourceType.ImageFrom imageSource;
    private int clickPosition;

    /**
     * currentPage is the page the next load asks for. It moves forward only after a page is loaded
     * whose number is below totalPage.
     */
    private int pageSize = PAGE_SIZE, currentPage = START_PAGE;
    /**
     * True from loadNextPage until onDataLoaded finishes. It decides whether the incoming page is
     * appended or replaces the list.
     */
    private boolean loadingMore = false;

    /**
     * Each call builds a new UserRemindPresenter bound to this activity.
     */
    @Override
    public Object getPresenter() {
        return createPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press of Back is handled here. Other keys and key-up events go to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode, Back only leaves edit mode, and the event is consumed so the screen
            // stays open.
            if (null != adapter && adapter.isEditMode()) {
                toggleEditMode();
                return true;
            }
            // Returning false after finish() lets the key event go on down the normal chain.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public UserRemindPresenter createPresenter() {
        return new UserRemindPresenter(this);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mine_remind);
        if (AppUtil.supportsTransitions()) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    prepareSharedElements(names, sharedElements);
                }
            });
        }
        titleView = (TextView) findView(R.id.app_id_title_title_tv);
        rightTitleView = (TextView) findView(R.id.app_id_title_right_title_tv);
        backView = (ImageView) findView(R.id.app_id_back_iv);
        refreshLayout = (RefreshLayout) findView(R.id.act_mine_remind_refresh_layout);
        listView = (RecyclerView) findView(R.id.act_mine_remind_listview);
        bottomLayout = (LinearLayout) findView(R.id.act_mine_remind_layoutBot);
        selectAllView = (TextView) findView(R.id.act_mine_remind_tvSelectAll);
        deleteAllView = (TextView) findView(R.id.act_mine_remind_tvDeleteAll);

        // Both the error state and the empty state retry by reloading from page one.
        initStatusView((StatusView) findViewById(R.id.act_mine_remind_status_layout), view -> UserRemindActivity.this.onStatusError(view), view -> UserRemindActivity.this.onStatusEmpty(view));

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        // itemListener is declared as a field initializer further down, so it already exists when
        // this line runs.
        adapter = new RemindAdapter(context, listView, R.layout.item_remind, itemListener);
        listView.setAdapter(adapter);

        titleView.setText(R.string.string_msg);
        rightTitleView.setText(R.string.string_edit);
        rightTitleView.setTextColor(getResources().getColor(R.color.txt_color_999999));
        rightTitleView.setVisibility(View.VISIBLE);
    }

    private void onStatusError(View view) {
        loadData();
    }

    private void onStatusEmpty(View view) {
        loadData();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);

        adapter.setRemindItemListener(this);

        refreshLayout.setOnLoadMoreListener(layout -> {
            loadMoreIfNeeded(layout);
        });
    }

    private void loadMoreIfNeeded(RefreshLayout layout) {
        // Load-more is ignored while a request is running. It is also ignored while currentPage is
        // still 1, which means no page with more to follow has loaded yet. With totalPage 1,
        // currentPage never moves past 1, so pulling up does nothing.
        if (loadingMore || currentPage == START_PAGE) return;
        loadNextPage();
    }

    @Override
    public void loadData() {
        // The loading state is shown before the request, and onDataLoaded later replaces it with
        // content or the empty state.
        statusView.showLoading();
        loadFirstPage();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.app_id_back_iv:// 返回
                finish();
                break;
            case R.id.app_id_title_right_title_tv:// 编辑
                toggleEditMode();
                break;
            case R.id.act_mine_remind_tvSelectAll:// 全选
                adapter.toggleSelectAll();
                // The list is refreshed after every adapter change in this class: select-all, edit
                // mode, removal and new data.
                LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
                updateBottomBar();
                break;
            case R.id.act_mine_remind_tvDeleteAll:// 删除
                // An empty id string means nothing is selected, and then no delete request is
                // sent.
                String ids = adapter.getSelectedIds();
                if (!StringUtils.isEmpty(ids)) {
                    ((UserRemindPresenter) presenter).deleteReminds(ids);
                }
                break;
        }
    }

    public void onEvent(EventType eventType, Object res) {
        if (eventType == EventType.USER_MSG_REMIND) {// 用户回复
            // The reminder page arrives wrapped in UserRemindDataEvent. Whether it is appended or
            // replaces the list depends on loadingMore.
            UserRemindInfoVo userRemindInfoVo = ((UserRemindDataEvent) res).getData();
            onDataLoaded(userRemindInfoVo);
        } else if (eventType == EventType.USER_MSG_DELETE_REMIND) {// 删除
            // The delete response carries the deleted ids as a string, and the adapter removes the
            // matching rows. The bottom bar is then updated and hides itself if no rows are left.
            removeItems((String) ((CommentResponse) res).getData());
            updateBottomBar();
        } else if (eventType == EventType.USER_MSG_ADD_REPLY) {// 回复
            // A successful reply closes the reply dialog if it is still open.
            if (null != commentDialog && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            ToastUtil.show(context, "成功回复");
        }
    }

    @Override
    public void onEventError(EventType eventType, String code, String msg) {
        if (eventType == EventType.USER_MSG_REMIND) {// 用户回复
            // A failed page load goes through the same path as an empty result. On page one it
            // shows the empty state (whose tap reloads), and on a later page it ends load-more
            // with no more data.
            onDataLoaded(null);
        } else if (eventType == EventType.USER_MSG_DELETE_REMIND || eventType == EventType.USER_MSG_ADD_REPLY) {// 删除回复
            // The server's login-required code opens the login screen. Any other failure shows the
            // server message.
            if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                ToastUtil.show(this, msg);
            }
        }
    }

    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        updateBottomBar();
    }

    /**
     * Returning true consumes the long press. The presenter gets the item's type and
     * commentReplyId.
     */
    @Override
    public boolean onItemLongClick(UserRemindInfoVo.UserRemindBean itemBean) {
        ((UserRemindPresenter) presenter).handleRemindLongClick(itemBean.getType(), itemBean.getCommentReplyId());
        return true;
    }

    @Override
    public void onItemClick(UserRemindInfoVo.UserRemindBean itemBean) {
        showReplyDialog(itemBean);
    }

    @Override
    public void onImageClick(ImageSourceType.ImageFrom imageFrom, View view, int position, int imagePosition, ImageExhibitionBean itemBean) {
        imageSource = imageFrom;
        clickPosition = position;
        Intent intent = new Intent(context, ImageExhibitionActivity.class);
        intent.putExtra("image_exhibition_position", imagePosition);
        intent.putExtra("image_exhibition_data", itemBean);
        // The download option is turned off only for images from the comment dialog.
        intent.putExtra("image_exhibition_show_download", imageFrom != ImageSourceType.ImageFrom.COMMENT_IMAGE);
        // When transitions are supported, the tapped view and its transition name become the
        // shared element for the viewer.
        if (AppUtil.supportsTransitions()) {
            startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(this, view, view.getTransitionName()).toBundle());
        } else {
            startActivity(intent);
        }
    }

    private void loadFirstPage() {
        // Resetting to page 1 and clearing loadingMore makes onDataLoaded treat the result as a
        // fresh first page.
        currentPage = START_PAGE;
        loadingMore = false;
        ((UserRemindPresenter) presenter).loadReminds(currentPage, pageSize);
    }

    private void loadNextPage() {
        // currentPage already points at the next page here, because onDataLoaded advanced it after
        // the last success.
        loadingMore = true;
        ((UserRemindPresenter) presenter).loadReminds(currentPage, pageSize);
    }

    private void toggleEditMode() {
        adapter.toggleEditMode();
        // The rows are refreshed after the mode flips. The title text and bottom bar then follow
        // adapter.isEditMode().
        LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
        rightTitleView.setText(adapter.isEditMode() ? R.string.string_finish : R.string.string_edit);
        bottomLayout.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
        updateBottomBar();
    }

    private void updateBottomBar() {
        // With no rows the bar is hidden, even in edit mode.
        if (null == adapter.getData() || adapter.getData().size() <= 0) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        Drawable leftDrawable;
        if (adapter.isAllSelected()) {
            leftDrawable = getResources().getDrawable(R.drawable.app_ic_choice_selected);
        } else {
            leftDrawable = getResources().getDrawable(R.drawable.app_shape_ring);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to 20dp
        // square here.
        leftDrawable.setBounds(0, 0, ConfigUtils.dp2px(context, 20f), ConfigUtils.dp2px(context, 20f));
        selectAllView.setCompoundDrawables(leftDrawable, null, null, null);
        // Delete is enabled only while at least one row is selected.
        deleteAllView.setEnabled(!StringUtils.isEmpty(adapter.getSelectedIds()));
    }

    private void removeItems(String ids) {
        adapter.removeItems(ids);
        LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
    }

    /**
     * 列表加载或者加载更多完成后，刷新列表数据
     *
     * @param userRemindInfoVo 用户的回复数据
     */
    private void onDataLoaded(UserRemindInfoVo userRemindInfoVo) {
        // The flag is read before any branch, because loadingMore is reset at the end whatever the
        // outcome.
        boolean firstPage = !loadingMore;
        // A null result, a null list and an empty list are all treated as no data.
        if (null == userRemindInfoVo || null == userRemindInfoVo.getUserMsgRemindMapList() || userRemindInfoVo.getUserMsgRemindMapList().isEmpty()) {
            if (firstPage) {// 先判断加载失败
                statusView.showEmpty();
            } else {// 最后判断加载更多
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            if (firstPage) {
                statusView.showContent();
            }
            // Example: on page 1 with totalPage 3, currentPage becomes 2 and load-more stays open.
            // When page 3 arrives, 3 < 3 fails and load-more is closed with no more data.
            if (currentPage < userRemindInfoVo.getTotalPage()) {
                currentPage++;
                if (!firstPage) {// 加载更多成功
                    refreshLayout.finishLoadMore();
                }
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            // Finds the first row with historyFromThis == 1, clears its flag, and puts a fresh
            // marker bean with the flag set just before it. For example, A(0), B(1), C(0) becomes
            // A, marker(1), B(0), C.
            int index = 0;
            List<UserRemindInfoVo.UserRemindBean> list = userRemindInfoVo.getUserMsgRemindMapList();
            for (UserRemindInfoVo.UserRemindBean userRemindBean : list) {
                if (userRemindBean.getHistoryFromThis() == 1) {
                    userRemindBean.setHistoryFromThis(0);
                    UserRemindInfoVo.UserRemindBean historyBean = new UserRemindInfoVo.UserRemindBean();
                    historyBean.setHistoryFromThis(1);
                    // The loop breaks right after this insert, so the iterator never moves on over
                    // the list it just changed. Only the first flagged row gets a marker.
                    list.add(index, historyBean);
                    break;
                }
                index++;
            }
            // Later pages are appended and the first page replaces the adapter's data, so a reload
            // from loadData drops the old rows.
            if (!firstPage) {
                adapter.addData(userRemindInfoVo.getUserMsgRemindMapList());
            } else {
                adapter.setData(userRemindInfoVo.getUserMsgRemindMapList());
            }
            LoadMoreHelper.refreshComplete(loadingMore, listView, adapter);
        }
        // Only a first-page load ends the pull-to-refresh state.
        if (firstPage) {
            refreshLayout.finishRefresh();
        }
        loadingMore = false;
    }

    private void showReplyDialog(UserRemindInfoVo.UserRemindBean itemBean) {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (null == commentDialog || !commentDialog.isShowing()) {
            commentDialog = new CommentDialog.ReplyDialogBuilder()
                    .setActivity(this)
                    .setListener(new ReplyDialogListener() {
                        @Override
                        public void onCancel(CommentDialog dialog) {
                            dialog.dismiss();
                        }

                        // Only content and images are sent. The reply targets the tapped item's
                        // type and commentReplyId, and success is reported as USER_MSG_ADD_REPLY
                        // in onEvent.
                        @Override
                        public void onSend(CommentDialog dialog, String topic, String content,
                                           String images, ImageSourceType.CommentType imageType) {
                            ((UserRemindPresenter) presenter).addReply(itemBean.getType(), itemBean.getCommentReplyId(), content, images);
                        }
                    }).build();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the dialog only while it is showing.
        if (null != commentDialog && commentDialog.isShowing()) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        }
    }


    // ###############################################场景过渡###########################################################

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The viewer's result extras are copied here, so prepareSharedElements can map the return
        // transition to the image now shown.
        reenterBundle = new Bundle(data.getExtras());
    }

    /**
     * 准备共享元素
     */
    private void prepareSharedElements(List<String> names, Map<String, View> sharedElements) {
        // When transitions are not supported, the names and views are left as the framework gave
        // them.
        if (!AppUtil.supportsTransitions()) {
            return;
        }
        if (null != reenterBundle) {
            // A missing key in a Bundle gives 0 from getInt.
            int startPosition = reenterBundle.getInt("shared_start_position");
            int currentPosition = reenterBundle.getInt("shared_current_position");
            // Only comment-dialog images need remapping, and only when the user paged to another
            // image. The mapping then points at the dialog's view for the current image. If that
            // view is null, the default mapping is kept.
            if (imageSource == ImageSourceType.ImageFrom.COMMENT_IMAGE && startPosition != currentPosition) {
                // 修正含有评论图片的共享元素
                String transitionName = commentDialog.getTransitionName(currentPosition);
                View view = commentDialog.getSharedView(currentPosition);
                if (null != view) {
                    names.clear();
                    names.add(transitionName);
                    sharedElements.clear();
                    sharedElements.put(transitionName, view);
                }
            }
            // Clearing the bundle means the next mapping is an exit, which takes the branch below.
            reenterBundle = null;
        } else {
            // 将导航栏和状态栏加入共享元素
            View navigationBar = findViewById(android.R.id.navigationBarBackground);
            // On exit, the system bar backgrounds are added as shared elements when they exist.
            View statusBar = findViewById(android.R.id.statusBarBackground);
            if (null != navigationBar) {
                names.add(navigationBar.getTransitionName());
                sharedElements.put(navigationBar.getTransitionName(), navigationBar);
            }
            if (null != statusBar) {
                names.add(statusBar.getTransitionName());
                sharedElements.put(statusBar.getTransitionName(), statusBar);
            }
        }
    }

    // ###############################################列表监听器###########################################################

    private OnSwipeMenuListener itemListener = new OnSwipeMenuListener() {
        @Override
        public int[] getLeftMenuLayoutIds(@IntRange(from = 0) int position) {
            // No left swipe menu is offered for any row.
            return new int[]{};
        }

        @Override
        public int[] getRightMenuLayoutIds(@IntRange(from = 0) int position) {
            // itemRight_tv, listed here, is the view id that onMenuItemClick treats as a delete
            // tap.
            return new int[]{R.layout.item_right_article, R.id.itemRight_tv};
        }

        @Override
        public boolean onMenuItemClick(@IntRange(from = 0) int position, @IdRes int viewId, int direction) {
            // A direction of -1 marks a tap on the right menu. A tap on itemRight_tv deletes just
            // that row by its id. Right-menu taps return true and left-menu taps return false.
            if (direction == -1) {
                if (viewId == R.id.itemRight_tv) {
                    // The row's numeric id is sent as a one-id string, the same form the batch
                    // delete uses.
                    String id = String.valueOf(((UserRemindInfoVo.UserRemindBean) adapter
                            .getData().get(position)).getId());
                    ((UserRemindPresenter) presenter).deleteReminds(id);
                }
                return true;
            }
            return false;
        }
    };
}
