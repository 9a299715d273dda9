/*
 * Shows one game's detail screen, built from the game object passed in the launching intent, and
 * lets the user follow or unfollow it. newIntent puts the object in the intent, init reads it back
 * and initValue fills the views from it, so initValue relies on init having run first. A tap on
 * the follow box asks the presenter for an interest update; the answer comes back through onEvent
 * or onEventError, which either keeps the new state in the stored object or puts the box back.
 * finish reports through the activity result whether any follow change was confirmed.
 */
package com.weldalin.piujoy.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.lib_middle.widget.banner.transformer.ViewPagerTransformer;
import com.weldalin.lib_middle.widget.materialratingbar.MaterialRatingBar;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.helper.LoginHelper;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.presenter.GameDetailPresenter;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.contract.GameDetailView;
import com.weldalin.piujoy.model.CommendGameVo;
import com.weldalin.piujoy.util.imageloader.ImageLoader;
import com.weldalin.piujoy.util.imageloader.options.ImageOptions;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * The presenter receives the follow requests, and the GameDetailView callbacks below receive their
 * answers.
 */
public class GameDetailActivity extends BaseActivity<GameDetailPresenter> implements GameDetailView {
    private ImageView backButton;
    private TextView titleText;
    private ViewPager picturesPager;
    private TextView nameText;
    private CheckBox followCheckBox;
    private TextView ratingText;
    private MaterialRatingBar ratingBar;
    private TextView releaseTimeText;
    private TextView introductionText;
    private TagFlowLayout characterTagLayout;
    private View similarityCard;
    private View officialCard;
    private View dataCard;
    private Button goForumButton;

    private CommendGameVo.GameBean gameBean;
    /**
     * Set to true once the server confirms a follow change, and never reset, so one confirmed
     * change makes finish return RESULT_OK even if a later change undoes it.
     */
    private boolean interestChanged;

    public static Intent newIntent(Context context, CommendGameVo.GameBean gameBean) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        // This key must match the one read in init.
        intent.putExtra("game_list_bean", gameBean);
        return intent;
    }

    @Override
    public GameDetailPresenter createPresenter() {
        return new GameDetailPresenter(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.app_activity_game_detail);

        backButton = (ImageView) findView(R.id.app_id_title_back_iv);

        titleText = (TextView) findView(R.id.app_id_title_title_tv);
        picturesPager = (ViewPager) findView(R.id.app_id_activity_game_detail_pics_vp);
        nameText = (TextView) findView(R.id.app_id_activity_game_detail_name_tv);
        followCheckBox = (CheckBox) findView(R.id.app_id_activity_game_detail_follow_cb);
        ratingText = (TextView) findView(R.id.app_id_activity_game_detail_rating_tv);
        ratingBar = (MaterialRatingBar) findView(R.id.app_id_activity_game_detail_rating_mrb);
        releaseTimeText = (TextView) findView(R.id.app_id_activity_game_detail_release_time_tv);
        introductionText = (TextView) findView(R.id.app_id_activity_game_detail_introduction_tv);
        characterTagLayout = (TagFlowLayout) findView(R.id.app_id_activity_game_detail_character_tfl);

        similarityCard = findView(R.id.app_id_activity_game_detail_similarity_cv);
        officialCard = findView(R.id.app_id_activity_game_detail_official_cv);
        dataCard = findView(R.id.app_id_activity_game_detail_data_cv);
        goForumButton = (Button) findView(R.id.app_id_activity_game_detail_go_forum_btn);
    }

    @Override
    protected int getStatusBarColor() {
        return super.getThemeColor(true);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        followCheckBox.setOnClickListener(this);
        similarityCard.setOnClickListener(this);
        officialCard.setOnClickListener(this);
        dataCard.setOnClickListener(this);
        goForumButton.setOnClickListener(this);
    }

    @Override
    public void init() {
        // This is null when the extra is absent, and initValue then closes the screen.
        gameBean = (CommendGameVo.GameBean) getIntent().getSerializableExtra("game_list_bean");
    }

    @Override
    public void initValue() {
        if (gameBean == null) {
            // Nothing is bound and interestChanged is still false, so the caller gets
            // RESULT_CANCELED.
            finish();
            return;
        }

        titleText.setText(gameBean.getGameName());
        nameText.setText(gameBean.getGameName());
        // Only the string "1" counts as followed; null or any other value leaves the box
        // unchecked.
        followCheckBox.setChecked("1".equals(gameBean.getIsInterest()));
        ratingText.setText(gameBean.getHeatDegree());
        // A set heat degree must be a numeric string, or Float.valueOf throws; without one the bar
        // shows no stars. It is halved for the star bar, so "8.6" shows 4.3 stars.
        if (StringUtils.isNotEmpty(gameBean.getHeatDegree())) {
            ratingBar.setRating(Float.valueOf(gameBean.getHeatDegree()) / 2);
        }
        releaseTimeText.setText(context.getString(R.string.string_game_release_time, gameBean.getReleaseTime()));
        introductionText.setText(gameBean.getGameIntroduction());

        // A null picture list gives an empty pager, because getCount returns 0 for it.
        picturesPager.setAdapter(new ImagePagerAdapter(context, gameBean.get_briefPic()));
        // Keeps up to two pages on each side of the current one built, so neighbours are ready
        // when the transformer draws them beside it.
        picturesPager.setOffscreenPageLimit(2);
        // The side offset is 27% of the screen width; on a 1080 px wide screen that is 291.6 px.
        picturesPager.setPageTransformer(false, new ViewPagerTransformer().setMinScale(0.9f).setMinAlpha(0.7f).setOffset(CommonUtil.getScreenWidth(getContext()) * 0.27f));

        characterTagLayout.setAdapter(new TagAdapter<String>(gameBean.get_gameTag()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                if (StringUtils.isNotEmpty(s)) {
                    // The tag layout is passed only for layout parameters and the button is not
                    // attached, because the flow layout adds the returned view itself.
                    MaterialButton button = (MaterialButton) getLayoutInflater()
                            .inflate(R.layout.app_item_game_detail_tag_character, characterTagLayout, false);
                    button.setText(s);
                    return button;
                }
                return null;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases below then act on the view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.app_id_title_back_iv:
                finish();
                break;
            case R.id.app_id_activity_game_detail_similarity_cv:
                // The similar-games card only shows a fixed notice.
                Toast.makeText(context, "该游戏暂未开通，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.app_id_activity_game_detail_official_cv:
                LoginHelper.GameLinkRouter.openWebsite(context, gameBean.getGameName(), gameBean.getOfficialWebsite());
                break;
            case R.id.app_id_activity_game_detail_data_cv:
                Toast.makeText(context, "该游戏暂未开通，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.app_id_activity_game_detail_follow_cb:
                // When the base class blocks the action, no request is sent.
                if (isActionBlocked()) return;
                // By the time onClick runs the box has already toggled itself, so isChecked is the
                // state the user wants: "1" asks to follow and "2" asks to unfollow.
                presenter.updateInterest(gameBean.getId(), followCheckBox.isChecked() ? "1" : "2");
                break;
            case R.id.app_id_activity_game_detail_go_forum_btn:
                // Both an empty id and the literal text "null" count as no game bar, so a notice
                // is shown instead of opening one.
                if (StringUtils.isEmpty(gameBean.getGameBarId()) || "null".equals(gameBean.getGameBarId())) {
                    Toast.makeText(context, "该游戏暂未开通游吧，敬请期待", Toast.LENGTH_SHORT).show();
                } else {
                    LoginHelper.GameLinkRouter.openGameBar(context, gameBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(EventType type, Object object) {
        switch (type) {
            case GAME_INTEREST_UPDATE:
                CommentResponse updateCommentResponse = (CommentResponse) object;
                // A code of "1" means the server accepted the change; any other code shows the
                // server's message, or a fixed text when that message is empty.
                if (updateCommentResponse.getCode().equals("1")) {
                    interestChanged = true;
                    String str = gameBean.getIsInterest();
                    // Flips the stored value. "1" becomes "0" and anything else becomes "1"; "0"
                    // works like the "2" sent in the request because every check only tests for
                    // "1".
                    gameBean.setIsInterest("1".equals(str) ? "0" : "1");
                    // Sets the box from the old value, so it ends in the same state the tap left
                    // it in.
                    followCheckBox.setChecked(!"1".equals(str));
                } else {
                    String message = StringUtils.isNotEmpty(updateCommentResponse.getMsg())
                            ? updateCommentResponse.getMsg() : "请求出现异常，请重试";
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    // The box toggled itself on the tap; it goes back to the stored state.
                    followCheckBox.setChecked("1".equals(gameBean.getIsInterest()));
                }
                break;
            default:
        }
    }

    @Override
    public void onEventError(EventType eventType, String code, String msg) {
        super.onEventError(eventType, code, msg);
        // A follow toggle that never reached the server: the box goes back to the stored state.
        if (eventType == EventType.GAME_INTEREST_UPDATE) {
            followCheckBox.setChecked("1".equals(gameBean.getIsInterest()));
        }
    }

    @Override
    public void finish() {
        // RESULT_OK tells the caller that the follow state changed on the server while this screen
        // was open.
        setResult(interestChanged ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    /**
     * An inner class, so it can reach the activity's own context field when loading images.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        List<String> images;

        public ImagePagerAdapter(Context context, List<String> images) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.images = images;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return images != null ? images.size() : 0;
        }

        // Returns the view used to represent the element at position.
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand below, which is what
            // ViewPager expects from instantiateItem.
            View view = inflater.inflate(R.layout.app_item_pager_image, null);
            ImageView imageView = view.findViewById(R.id.app_item_commend_banner_head_iv);
            // Uses the activity's context field rather than the adapter's own context and casts it
            // to Activity for the image loader.
            ImageLoader.with((Activity) GameDetailActivity.this.context)
                    .load(images.get(position))
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .apply(new ImageOptions().centerCrop().roundedCorners(5.0F).build())
                    .into(imageView);
            container.addView(view);
            return view;
        }

        // Removes an element according to the view it returns.
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object here is the same view that instantiateItem returned, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity is enough because each page's key object is its view.
            return view == object;
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Returning false turns off swipe-back for this screen.
        return false;
    }

    @Override
    public void dismissLoading() {

    }
}
