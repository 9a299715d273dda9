/*
 * Base for detail screens that holds the collected flag, routes activity results to the open
 * comment dialog or the share SDK, and handles shared-element transitions to the image viewer.
 * openImageExhibition records where the shown images came from. onActivityReenter keeps the
 * returning extras in sharedBundle. adjustSharedElements, which a subclass calls from its exit
 * callback, uses that bundle once to remap the return transition. showCommentDialog builds the
 * comment dialog, whose send action goes to the presenter.
 */
package com.weldalin.piujoy.ui.article;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.socialize.UMShareAPI;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.ReenterAware;
import com.weldalin.piujoy.contract.DetailView;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.presenter.DetailPresenter;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.widget.ShareResultHandler;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;

import java.util.List;
import java.util.Map;

/**
 * description : 详情界面的基类
 */
public abstract class BaseDetailActivity<P extends DetailPresenter>
        extends BaseActivity<P>
        implements DetailView, ShareResultHandler {
    //基本参数
    protected boolean isCollected = false;//是否已经收藏
    //shared element
    protected Bundle sharedBundle;
    /**
     * Saved by openImageExhibition so that, on return, adjustSharedElements knows whether the
     * viewed images belong to the comment dialog.
     */
    protected ImageSourceType.ImageFrom imageFrom;
    protected int imagePosition;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理分享事件的回调
        if (commentDialog == null || !commentDialog.isShowing() || !commentDialog.onActivityResult(requestCode, resultCode, data)) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent intent) {
        super.onActivityReenter(resultCode, intent);
        // Copies the returned extras so adjustSharedElements can read the start and current
        // positions when the return transition maps its elements.
        sharedBundle = new Bundle(intent.getExtras());
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every attached fragment that implements ReenterAware also gets the re-enter call.
        for (Fragment fragment : fragments) {
            if (fragment instanceof ReenterAware) {
                ReenterAware aware = (ReenterAware) fragment;
                aware.onActivityReenter(resultCode, intent);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open comment dialog but still passes the key on, so the default back
            // handling runs too.
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }


    @Override
    public void openImageExhibition(ImageSourceType.ImageFrom imageFrom, View startView, int imagePosition, int initPosition, ImageExhibitionBean exhibitionBean) {
        this.imageFrom = imageFrom;
        this.imagePosition = imagePosition;
        Intent intent = new Intent(context, ImageExhibitionActivity.class);
        intent.putExtra("image_exhibition_position", initPosition);
        intent.putExtra("image_exhibition_data", exhibitionBean);
        // The download option is hidden only for images that come from the comment dialog.
        intent.putExtra("image_exhibition_show_download", imageFrom != ImageSourceType.ImageFrom.COMMENT_IMAGE);
        //转场动画
        if (AppUtil.supportsTransitions()) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                    BaseDetailActivity.this, startView, startView.getTransitionName());
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * 评论文章或回复其他评论
     *
     * @param articleId 文章id
     */
    protected void showCommentDialog(String articleId) {
        // Prevents a second dialog from being built while one is already showing.
        if (commentDialog != null && commentDialog.isShowing()) {
            return;
        }
        // Stored in the inherited commentDialog field, which onActivityResult, onKeyDown and
        // adjustSharedElements also read.
        commentDialog = new CommentDialog.ReplyDialogBuilder()
                .setActivity(this)
                .setListener(new ReplyDialogListener() {
                    @Override
                    public void onCancel(CommentDialog dialog) {
                        dialog.dismiss();
                    }

                    // Sending only forwards the content to the presenter; the subclass closes the
                    // dialog when its success event arrives.
                    @Override
                    public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                        //插入回复/评论
                        presenter.insertComment(content, images, articleId);
                    }
                })
                .build();
    }

    /**
     * 如果返回动画需要定义共享元素，
     * 那么需要释放不需要进行退出动画处理的元素，在这个方法里可以遍历元素
     *
     * @param names
     * @param sharedElements
     */
    protected void adjustSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (AppUtil.supportsTransitions()) {
            if (sharedBundle != null) {
                final int startPosition = sharedBundle.getInt("shared_start_position");//开始浏览的位置
                final int currentPosition = sharedBundle.getInt("shared_current_position");//当前滑到的位置
                // Remapping happens only for comment images that were swiped away from the start.
                // With a start of 0 and a current of 3, the names and elements are replaced by the
                // dialog's view at 3 under its transition name. If that view is null, the original
                // mapping is kept.
                if (imageFrom == ImageSourceType.ImageFrom.COMMENT_IMAGE) {
                    if (startPosition != currentPosition) {
                        String sharedTransitionName = commentDialog.getTransitionName(currentPosition);
                        View newSharedView = commentDialog.getSharedView(currentPosition);
                        if (newSharedView != null) {
                            names.clear();
                            names.add(sharedTransitionName);
                            sharedElements.clear();
                            sharedElements.put(sharedTransitionName, newSharedView);
                        }
                    }
                }
                // Cleared so the bundle is used for one return only; the next plain exit takes the
                // else branch.
                sharedBundle = null;
            } else {
                //获取顶部状态栏和底部导航栏
                View navigationBar = findViewById(android.R.id.navigationBarBackground);
                // On a normal exit, the status and navigation bar backgrounds are added as shared
                // elements, so they are not animated with the rest of the window. Either one may
                // be absent, hence the null checks.
                View statusBar = findViewById(android.R.id.statusBarBackground);
                if (navigationBar != null) {
                    names.add(navigationBar.getTransitionName());
                    sharedElements.put(navigationBar.getTransitionName(), navigationBar);
                }
                if (statusBar != null) {
                    names.add(statusBar.getTransitionName());
                    sharedElements.put(statusBar.getTransitionName(), statusBar);
                }
            }
        }
    }
}
