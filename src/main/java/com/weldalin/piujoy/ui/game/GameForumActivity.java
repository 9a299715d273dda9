/*
 * Shows the forum for one game, which is passed in as a serialized GameBean extra. The header is
 * filled from that bean, and three tabs (video, posts, complaints) are wired to a ViewPager and a
 * MagicIndicator. A floating menu offers publishing. Presenter results come back through onEvent
 * and onEventError; a successful forum-detail load sets gameOpen, and together with loggedIn
 * (recomputed in onResume) it gates following and publishing. For shared-element transitions with
 * the image viewer, onImageClick records what was tapped, onActivityReenter keeps the returned
 * extras, and the exit callback consumes them once in restoreSharedElements.
 */
package com.weldalin.piujoy.ui.game;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.lib_middle.widget.circularfloatingactionmenu.library.FloatingActionButton;
import com.weldalin.lib_middle.widget.circularfloatingactionmenu.library.FloatingActionMenu;
import com.weldalin.lib_middle.widget.magicindicator.MagicIndicator;
import com.weldalin.lib_middle.widget.magicindicator.ViewPagerHelper;
import com.weldalin.lib_middle.widget.magicindicator.buildins.UIUtil;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.weldalin.lib_middle.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.ReenterAware;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.presenter.GameForumPresenter;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.GameDetailResponse;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.imageloader.ImageLoader;
import com.weldalin.piujoy.util.preference.PreferenceHelper;
import com.weldalin.piujoy.view.GameForumView;
import com.weldalin.piujoy.widget.FabMenuAnimator;
import com.weldalin.piujoy.widget.ShareResultHandler;
import com.weldalin.piujoy.widget.dialog.CommentDialog;
import com.weldalin.piujoy.widget.dialog.ReplyDialogListener;

import java.util.List;
import java.util.Map;

public class GameForumActivity extends BaseActivity<GameForumPresenter> implements GameForumView , ShareResultHandler {

    private ImageView backButton;
    private TextView titleText;
    private ImageView iconImage;
    private TextView nameText;
    private CheckBox followCheckBox;
    private TextView introText;
    private TextView followCountText;
    private MagicIndicator tabIndicator;
    private ViewPager viewPager;
    private FloatingActionMenu publishMenu;
    /**
     * Same SparseArray the pager adapter holds, keyed 0 video, 1 posts, 2 complaints; onEvent and
     * onActivityResult cast keys 1 and 2 to their fragment types, so the keys must stay in step
     * with createFragments.
     */
    private SparseArray<Fragment> fragments;
    /**
     * Cached login state, refreshed on every onResume so that coming back from the login screen
     * takes effect; onClick reads this cache, while showPublishDialog re-reads the stored token.
     */
    private boolean loggedIn;

    private CommendGameVo.GameBean gameBean;
    /**
     * Copy of the extras returned by the image viewer, set in onActivityReenter and cleared after
     * restoreSharedElements has used it once.
     */
    protected Bundle reenterBundle;
    /**
     * Where the last opened image came from; restoreSharedElements only remaps the element when
     * this is COMMENT_IMAGE.
     */
    protected ImageSourceType.ImageFrom lastImageType;
    protected int lastImagePosition;
    //判断游吧是否已经开放，默认false
    private boolean gameOpen = false;
    /**
     * 用于跳转到详情页面
     */
    public static Intent createIntent(Context context, CommendGameVo.GameBean model){
        Intent intent = new Intent(context,GameForumActivity.class);
        // The key must match the one initValue reads back with getSerializableExtra, or the screen
        // finishes at once.
        intent.putExtra("game_list_bean", model);
        return intent;
    }

    @Override
    public GameForumPresenter createPresenter() {
        return new GameForumPresenter(this);
    }

    @Override
    public void initView() {
        // The exit callback is registered before the views are looked up; it runs only later, when
        // this screen starts or returns from a scene transition.
        setContentView(R.layout.app_activity_game_forum);
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // 恢复退场view的名称和位置
                restoreSharedElements(names,sharedElements);
                //遍历SupportFragment设置SharedElement
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment item : fragments) {
                    if (item instanceof ReenterAware) {
                        ((ReenterAware) item).onMapSharedElements(names, sharedElements);
                    }
                }
            }
        });
        backButton = (ImageView) findView(R.id.app_id_title_left_iv);
        titleText = (TextView) findView(R.id.app_id_title_title_tv);
        iconImage = (ImageView) findView(R.id.app_id_activity_game_forum_icon_iv);
        nameText = (TextView) findView(R.id.app_id_activity_game_forum_name_tv);
        followCheckBox = (CheckBox) findView(R.id.app_id_activity_game_forum_follow_cb);
        introText = (TextView) findView(R.id.app_id_activity_game_forum_intro_tv);
        followCountText = (TextView) findView(R.id.app_id_activity_game_forum_follow_num_tv);
        tabIndicator = (MagicIndicator) findView(R.id.app_id_activity_game_forum_tabs);
        viewPager = (ViewPager) findView(R.id.app_id_activity_game_forum_vp);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getThemeColor(true);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        followCheckBox.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // initValue needs the views that initView found, so it relies on initView having run
        // first.
        gameBean = (CommendGameVo.GameBean) getIntent().getSerializableExtra("game_list_bean");
        // Without a game there is no forum id for the fragments or the presenter, so the screen
        // closes before any of them are built.
        if(gameBean == null){
            finish();
            return;
        }
        titleText.setText(gameBean.getGameName());
        ImageLoader.with(context).load(gameBean.getGamePreviewUrl()).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(iconImage);
        nameText.setText(gameBean.getGameName());
        introText.setText(gameBean.getGameIntroduction());
        // Initial follow state from the list bean; the detail response in onEvent overwrites it
        // with the server's value once loaded.
        followCheckBox.setChecked("1".equals(gameBean.getIsGameBarCollect()));
        // With three pages, a limit of 2 on each side keeps every page alive from any position;
        // from page 0, pages 1 and 2 are both within reach.
        viewPager.setOffscreenPageLimit(2);
        // createFragments also stores the array in the fragments field, which later refresh calls
        // depend on.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), createTitles(), createFragments());
        viewPager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter(){

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ScaleTransitionPagerTitleView scales its text as the pager scrolls, while the
                // normal and selected colours below mark the current tab.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(adapter.getPageTitle(index));
                simplePagerTitleView.setTextSize(22);
                // The outer activity's context is used here because the parameter named context
                // shadows it inside the adapter.
                simplePagerTitleView.setNormalColor(GameForumActivity.this.context.getResources().getColor(R.color.color_6b767e));
                simplePagerTitleView.setSelectedColor(GameForumActivity.this.context.getResources().getColor(R.color.color_000000));
                simplePagerTitleView.setOnClickListener(v -> selectPage(index, v));
                return simplePagerTitleView;
            }

            private void selectPage(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the gradient drawable at the fixed 40dp by 3dp size set below
                // rather than at the title's width.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(UIUtil.dip2px(context, 40));
                indicator.setDrawableHeight(UIUtil.dip2px(context, 3));
                indicator.setIndicatorDrawable(GameForumActivity.this.context.getDrawable(R.drawable.app_drawable_gradient_indicator));
                return indicator;
            }
        });

        tabIndicator.setNavigator(commonNavigator);
        // Binding after setNavigator lets page scrolls move the indicator, while the title click
        // listeners move the pager the other way.
        ViewPagerHelper.bind(tabIndicator, viewPager);
        initPublishMenu();
        // The detail request is sent last; until its result arrives gameOpen stays false, so
        // follow and publish taps are refused.
        presenter.loadForumDetail(gameBean.getGameBarId());
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so a login finished elsewhere is picked up without reloading
        // the screen.
        loggedIn = !isNotLoggedIn();
    }

    /** True when no token is stored; unlike needLogin it opens nothing. */
    private boolean isNotLoggedIn() {
        return PreferenceHelper.userPrefs().get("token", "").isEmpty();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.app_id_title_left_iv:
                finish();
                break;
            // By the time this runs the CheckBox has already toggled itself, so isChecked() is the
            // state the user is asking for.
            case R.id.app_id_activity_game_forum_follow_cb:
                if(!loggedIn){
                    // Nothing is sent, so the box goes back to the state it had before the tap.
                    followCheckBox.setChecked(!followCheckBox.isChecked());
                    ToastUtil.show(context,"请先登录");
                    return;
                }
                if(gameOpen){
                    // Sends the new checked state; if the request fails, onEventError flips the
                    // box back.
                    presenter.setFollow(gameBean.getGameBarId(), followCheckBox.isChecked());
                }else{
                    // Same undo as above: the forum is closed, so the tap must not leave the box
                    // changed.
                    followCheckBox.setChecked(!followCheckBox.isChecked());
                    ToastUtil.show(context,"游吧未开放");
                }
                break;
            case R.id.app_id_game_forum_pub_comment:
                if(!loggedIn){
                    ToastUtil.show(context,"请先登录");
                    return;
                }
                if(!gameOpen){
                    ToastUtil.show(context,"游吧未开放");
                    return;
                }
                // The menu is closed without animation so that it does not keep animating behind
                // the dialog.
                if (publishMenu != null && publishMenu.isOpen()) {
                    publishMenu.close(false);
                }
                // Posts are published with the GAME_FORUM_POST type, which onEvent later maps to
                // the fragment at key 1 for refresh.
                showPublishDialog(ImageSourceType.CommentType.GAME_FORUM_POST,context.getString(R.string.string_publish_post), context.getString(R.string.string_comment_hint), gameBean.getGameBarId());
                break;
            case R.id.app_id_game_forum_pub_complain:
                if(!loggedIn){
                    ToastUtil.show(context,"请先登录");
                    return;
                }
                if(!gameOpen){
                    ToastUtil.show(context,"游吧未开放");
                    return;
                }
                if (publishMenu != null && publishMenu.isOpen()) {
                    publishMenu.close(false);
                }
                // The complaint type routes the success refresh to the fragment at key 2.
                showPublishDialog(ImageSourceType.CommentType.GAME_FORUM_COMPLAIN,context.getString(R.string.string_complain), context.getString(R.string.string_complain_hint), gameBean.getGameBarId());
                break;
            case R.id.app_id_game_forum_pub_video:
                // The video item only shows a notice; no request is made.
                ToastUtil.show(context,"该功能暂未开放，敬请期待。");
                break;
        }
    }

    @Override
    public void onEvent(EventType event, Object result) {
        if(event == EventType.GAME_FORUM_DETAIL){
            GameDetailResponse response = (GameDetailResponse) result;
            // A code of "1" counts as success; any other code marks the forum as closed and
            // replaces the intro text.
            if(response.getCode().equals("1")){
                // The server's interest count is formatted into the string_follow_count resource,
                // and the server's follow flag then replaces the one from the list bean.
                followCountText.setText(getString(R.string.string_follow_count, response.getData().getGameBar().getInterestCount()));
                followCheckBox.setChecked("1".equals(response.getData().getGameBar().getIsInterest()));
                gameOpen = true;
            }else{
                gameOpen = false;
                introText.setText("游吧未开放");
            }
        }else if(event == EventType.GAME_FORUM_PUB_CONTENT){
            // The dialog is closed before the refresh so that the user returns to the tab being
            // reloaded.
            commentDialog.dismiss();
            ToastUtil.show(getContext(),getString(R.string.string_comment_success));
            CommentResponse response = (CommentResponse) result;
            if(fragments != null){
                // The response extra carries the CommentType given to publishContent, which picks
                // the tab to refresh: POST refreshes key 1 and COMPLAIN refreshes key 2.
                switch ((ImageSourceType.CommentType)response.getExtra()){
                    case GAME_FORUM_POST:
                        ((GameCommentFragment)fragments.get(1)).refresh();
                        break;
                    case GAME_FORUM_COMPLAIN:
                        ((GameComplainFragment)fragments.get(2)).refresh();
                        break;
                    default:
                        break;
                }
            }
        }else if(event != EventType.GAME_FORUM_FOLLOW ) {
            CommentResponse response = (CommentResponse) result;
            String message = StringUtils.isNotEmpty(response.getMsg()) ? response.getMsg() : "请求处理成功";
            ToastUtil.show(context,message);
        }
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onEventError(EventType event, String code, String message) {
        super.onEventError(event, code, message);
        if (event == EventType.GAME_FORUM_FOLLOW) {
            // The box toggled itself on the tap: back to the state the server still holds.
            followCheckBox.setChecked(!followCheckBox.isChecked());
        }
        // A need-login error opens login whatever the event was; a failed follow or publish is shown.
        if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
            LoginHelper.startLogin(this);
        } else if (event == EventType.GAME_FORUM_FOLLOW) {
            ToastUtil.show(getContext(), message);
        } else if (event == EventType.GAME_FORUM_PUB_CONTENT) {
            ToastUtil.show(getContext(), message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the comment dialog is open, results belong to it (for example, picked images);
        // only otherwise are request codes 1 and 2 used to refresh the post or complaint tab.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                ((GameCommentFragment) fragments.get(1)).refresh();
            } else if (requestCode == 2) {
                ((GameComplainFragment) fragments.get(2)).refresh();
            }
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles and pages are keyed by tab position; getCount uses only the title count, so both
         * arrays must hold the same keys 0 to count-1.
         */
        SparseArray<String> titles;
        SparseArray<Fragment> pages;

        public TabPagerAdapter(FragmentManager fm, SparseArray<String> titles, SparseArray<Fragment> pages) {
            super(fm);
            this.titles = titles;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // A null titles array yields zero tabs instead of failing.
            return titles != null ? titles.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in createFragments; FragmentPagerAdapter calls this only
            // when the manager holds no fragment for that position.
            return pages.get(position);
        }
    }

    private SparseArray<Fragment> createFragments() {
        this.fragments = new SparseArray<>(3);
        // One Bundle carrying the forum id is shared by all three fragments as their arguments.
        Bundle args = new Bundle();
        args.putString("game_forum_id", gameBean.getGameBarId());
        GameVideoFragment videoFragment = new GameVideoFragment();
        videoFragment.setArguments(args);
        fragments.put(0, videoFragment);
        GameCommentFragment gameCommentFragment = new GameCommentFragment();
        gameCommentFragment.setArguments(args);
        fragments.put(1, gameCommentFragment);
        GameComplainFragment complainFragment = new GameComplainFragment();
        complainFragment.setArguments(args);
        fragments.put(2, complainFragment);
        return fragments;
    }

    private SparseArray<String> createTitles() {
        SparseArray<String> tabTitles = new SparseArray<>(3);
        tabTitles.put(0, context.getString(R.string.string_game_forum_video));
        tabTitles.put(1, context.getString(R.string.string_game_forum_comment));
        tabTitles.put(2, context.getString(R.string.string_game_forum_complain));
        return tabTitles;
    }

    private void initPublishMenu() {
        final ImageView fabIconNew = new ImageView(this);

        // The FAB and each menu item share the 71dp size; the bottom margin uses the smaller 8dp
        // offset so that the button sits close to the bottom edge.
        int fabSize = getResources().getDimensionPixelSize(R.dimen.dp_71);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_24);
        int offset = getResources().getDimensionPixelSize(R.dimen.dp_8);

        FrameLayout.LayoutParams fabIconNewParams = new FrameLayout.LayoutParams(fabSize, fabSize);
        // The icon fills the whole button with no inner margin.
        fabIconNewParams.setMargins(0, 0, 0, 0);
        fabIconNew.setLayoutParams(fabIconNewParams);

        FrameLayout.LayoutParams fabParams = new FrameLayout.LayoutParams(fabSize, fabSize);
        fabParams.setMargins(margin, margin, margin, offset);
        fabIconNew.setImageDrawable(getResources().getDrawable(R.drawable.app_ic_game_pub_open));
        final FloatingActionButton floatingActionButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIconNew, fabIconNewParams)
                .setLayoutParams(fabParams)
                .setPosition(FloatingActionButton.POSITION_BOTTOM_CENTER)
                .build();
        LayoutInflater factory = LayoutInflater.from(context);
        View commentItem = factory.inflate(R.layout.app_layout_game_forum_popmenu_item, null);
        View videoItem = factory.inflate(R.layout.app_layout_game_forum_popmenu_item, null);
        View complainItem = factory.inflate(R.layout.app_layout_game_forum_popmenu_item, null);
        // The ids give each inflated item its own branch in onClick, since all three come from the
        // same layout.
        commentItem.setId(R.id.app_id_game_forum_pub_comment);
        videoItem.setId(R.id.app_id_game_forum_pub_video);
        complainItem.setId(R.id.app_id_game_forum_pub_complain);
        // The activity is the click listener for all three items; gating by login and gameOpen
        // happens in onClick.
        complainItem.setOnClickListener(this);
        videoItem.setOnClickListener(this);
        commentItem.setOnClickListener(this);
        ((ImageView)complainItem.findViewById(R.id.app_id_layout_game_forum_popmenu_item_iv)).setImageDrawable(getResources().getDrawable(R.drawable.app_ic_game_pub_complain));
        ((ImageView)videoItem.findViewById(R.id.app_id_layout_game_forum_popmenu_item_iv)).setImageDrawable(getResources().getDrawable(R.drawable.app_ic_game_pub_video));
        ((ImageView)commentItem.findViewById(R.id.app_id_layout_game_forum_popmenu_item_iv)).setImageDrawable(getResources().getDrawable(R.drawable.app_ic_game_pub_comment));
        ((TextView)complainItem.findViewById(R.id.app_id_layout_game_forum_popmenu_item_tv)).setText(R.string.string_complain);
        ((TextView)videoItem.findViewById(R.id.app_id_layout_game_forum_popmenu_item_tv)).setText(R.string.string_video);
        ((TextView)commentItem.findViewById(R.id.app_id_layout_game_forum_popmenu_item_tv)).setText(R.string.string_publish_post);

        int itemSize = getResources().getDimensionPixelSize(R.dimen.dp_71);
        // Items are 91dp tall against a 71dp width, which leaves room for the label under each
        // icon.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.dp_91);

        // Items are added in the order complaint, video, post and fanned over the 120-degree arc
        // from 210 to 330 degrees.
        publishMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(complainItem, itemSize, itemHeight)
                .addSubActionView(videoItem, itemSize, itemHeight)
                .addSubActionView(commentItem, itemSize, itemHeight)
                .setAnimationHandler(new FabMenuAnimator().setDuration(300))
                .setStartAngle(210)
                .setEndAngle(330)
                .attachTo(floatingActionButton)
                .enableAnimations(true)
                .build();
        publishMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                // The rotation is reset before animating so that the icon always turns from 0 to
                // 45 degrees on open, and from 45 back to 0 on close, even if a previous animation
                // was cut short.
                fabIconNew.setRotation(0);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 45);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
                animation.start();
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                fabIconNew.setRotation(45);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
                ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
                animation.start();
            }
        });
    }

    protected void showPublishDialog(ImageSourceType.CommentType type, String title, String hint, String gameForumId) {
        // This re-reads the stored token instead of using loggedIn, so it also refuses when the
        // token disappeared after the last resume.
        if (isNotLoggedIn()) {
            return;
        }
        // Builds nothing while a dialog is already showing, so repeated taps do not stack dialogs.
        if (commentDialog != null && commentDialog.isShowing()) {
            return;
        }
        commentDialog = new CommentDialog.ReplyDialogBuilder()
                .setActivity(this)
                .setType(type)
                .setTitle(title)
                .setHint(hint)
                .setListener(new ReplyDialogListener() {
                    @Override
                    public void onCancel(CommentDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSend(CommentDialog dialog, String topic, String content, String images, ImageSourceType.CommentType type) {
                        // gameForumId is captured from the call, and the type comes back with the
                        // response extra, so onEvent knows which tab to refresh.
                        presenter.publishContent(type, topic, content, images, gameForumId);
                    }
                })
                .build();
    }

    /**
     * 恢复view的名称和位置
     */
    private void restoreSharedElements(List<String> names, Map<String, View> sharedElements) {
        // Without transition support there is no mapping to adjust.
        if(!AppUtil.supportsTransitions()){
            return;
        }
        if (reenterBundle != null) {
            // Both positions come from the image viewer's returned extras; when they differ, the
            // user swiped to another image, so the exit must return to that image's view instead
            // of the one first tapped.
            int startPosition = reenterBundle.getInt("shared_start_position");
            int currentPosition = reenterBundle.getInt("shared_current_position");
            if (lastImageType == ImageSourceType.ImageFrom.COMMENT_IMAGE && startPosition != currentPosition) {
                String currentSharedElementName = commentDialog.getTransitionName(currentPosition);
                View currentSharedElement = commentDialog.getSharedView(currentPosition);
                // If the view for the new position cannot be found, the original mapping is kept.
                if (currentSharedElement != null) {
                    names.clear();
                    names.add(currentSharedElementName);
                    sharedElements.clear();
                    sharedElements.put(currentSharedElementName, currentSharedElement);
                }
            }
            // Cleared so that only the first exit after a return uses the image viewer's
            // positions; later exits take the else branch.
            reenterBundle = null;
        } else {
            //退场的时候view的名称和位置恢复成传入的初始状态
            View navigationBar = findViewById(android.R.id.navigationBarBackground);
            View statusBar = findViewById(android.R.id.statusBarBackground);
            if (navigationBar != null) {
                // The system bar backgrounds are added under their own transition names; each bar
                // is added only if it exists in the window.
                names.add(navigationBar.getTransitionName());
                sharedElements.put(navigationBar.getTransitionName(), navigationBar);
            }
            if (statusBar != null) {
                names.add(statusBar.getTransitionName());
                sharedElements.put(statusBar.getTransitionName(), statusBar);
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are copied into a new Bundle so the stored positions do not depend on the
        // passed Intent.
        reenterBundle = new Bundle(data.getExtras());
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Each ReenterAware fragment gets the same result, so it can prepare its own shared
        // element for the return.
        for (Fragment item : fragments) {
            if (item instanceof ReenterAware) {
                ((ReenterAware) item).onActivityReenter(resultCode, data);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open comment dialog first, then an open menu with animation, and only
        // then falls through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
                return true;
            } else if (publishMenu != null && publishMenu.isOpen()) {
                publishMenu.close(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onImageClick(ImageSourceType.ImageFrom type, View imageView, int index, int position, ImageExhibitionBean imageExhibitionBean) {
        lastImageType = type;
        // index is kept for the return transition, while position is what the viewer opens at.
        lastImagePosition = index;
        Intent intent = new Intent(context, ImageExhibitionActivity.class);
        intent.putExtra("image_exhibition_position", position);
        intent.putExtra("image_exhibition_data", imageExhibitionBean);
        // The download option is hidden only for images coming from comments.
        intent.putExtra("image_exhibition_show_download", type != ImageSourceType.ImageFrom.COMMENT_IMAGE);
        if(AppUtil.supportsTransitions()){
            // The tapped view's transition name ties it to the viewer's shared element; the plain
            // start is used where transitions are not supported.
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, imageView, imageView.getTransitionName()).toBundle());
        }else{
            startActivity(intent);
        }

    }
}
