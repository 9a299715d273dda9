/*
 * Shows either a login panel or a profile panel, depending on whether a saved token exists, and
 * fills the profile from user info requested through MineAccountPresenter. initView binds the
 * views and initValue sets a default avatar and creates the presenter. Each onResume then re-reads
 * the token and calls showLoginState, which switches panels, asks for user info when logged in and
 * attaches click listeners. onEvent passes the response data to refreshUserInfo, while
 * onEventError either falls back to the logged-out panel or shows a toast. Profile entries open
 * their activities only while the token is non-empty.
 */
package com.weldalin.piujoy.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseFragment;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.model.UserInfoVo;
import com.weldalin.piujoy.persenter.UserInfoIView;
import com.weldalin.piujoy.presenter.MineAccountPresenter;
import com.weldalin.piujoy.response.UserInfoResponse;
import com.weldalin.piujoy.util.DeviceUtil;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.ui.SettingActivity;

public class MineFragment extends BaseFragment implements UserInfoIView, BaseView<EventType> {

    private TextView tvLoginQQ;
    private TextView tvLoginWx;
    private TextView tvLoginWb;
    private TextView tvLoginPhone;
    /**
     * An empty string means logged out. It is loaded in onResume, cleared by nologinStateUI and
     * read by showLoginState and by every onClick branch.
     */
    private String token;
    private RelativeLayout layoutLogin;
    private RelativeLayout layoutPerson;
    /**
     * Created in initValue and used by showLoginState to request user info whenever a token is
     * present.
     */
    private MineAccountPresenter presenter;
    private RelativeLayout layoutMineHistory;
    private RelativeLayout layoutMineMsg;
    private TextView tvMsgTop;
    private TextView tvMineShare;
    private TextView tvMineFavorite;
    private ImageView ivSet;
    private TextView tvNickName;
    private ImageView ivHead;
    private LinearLayout layoutStar;
    private TextView tvDes;
    private TextView tvLevel;
    private ContentLoadingProgressBar expProgressBar;
    private TextView tvExpValue;

    @Override
    public void callNoNetWork() {
    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        // Each cast assumes the layout declares that id with a matching view type; a mismatch
        // throws ClassCastException here rather than later.
        layoutPerson = (RelativeLayout) findView(R.id.act_mine_person_layout);
        layoutLogin = (RelativeLayout) findView(R.id.act_mine_login_layout);
        tvMineFavorite = (TextView) findView(R.id.act_mine_favorite);
        tvMineShare = (TextView) findView(R.id.act_mine_share);
        layoutMineMsg = (RelativeLayout) findView(R.id.act_mine_msg);
        tvMsgTop = (TextView) findView(R.id.act_mine_msg_tv_top);
        layoutMineHistory = (RelativeLayout) findView(R.id.act_mine_history);

        tvLoginQQ = (TextView) findView(R.id.act_mine_login_qq);
        tvLoginWx = (TextView) findView(R.id.act_mine_login_wx);
        tvLoginWb = (TextView) findView(R.id.act_mine_login_wb);
        tvLoginPhone = (TextView) findView(R.id.act_mine_login_phone);

        tvNickName = (TextView) findView(R.id.mine_nick);
        ivSet = (ImageView) findView(R.id.mine_set);
        ivHead = (ImageView) findView(R.id.mine_head_img);
        layoutStar = (LinearLayout) findView(R.id.mine_star_layout);
        tvDes = (TextView) findView(R.id.mime_des);
        tvLevel = (TextView) findView(R.id.mime_level);
        expProgressBar = (ContentLoadingProgressBar) findView(R.id.mime_exp_progress);
        tvExpValue = (TextView) findView(R.id.mine_exp_value);
    }

    @Override
    public void initValue() {
        // The bundled default avatar is shown centered until refreshUserInfo loads a remote one.
        Bitmap bitmap = DeviceUtil.getBitmapFromAssets(context, "ic_head_deafult");
        ivHead.setImageBitmap(bitmap);
        ivHead.setScaleType(ImageView.ScaleType.CENTER);
        // The fragment passes itself to the presenter as its view.
        presenter = new MineAccountPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token is re-read on every resume, so coming back from LoginActivity switches between
        // the login panel and the profile panel.
        token = MyApp.userPrefrence.getString("token", "");
        showLoginState();
    }

    private void showLoginState() {
        if (StringUtil.isEmpty(token)) {
            layoutLogin.setVisibility(View.VISIBLE);
            layoutPerson.setVisibility(View.GONE);
        } else {
            layoutLogin.setVisibility(View.GONE);
            layoutPerson.setVisibility(View.VISIBLE);
            // presenter is created in initValue, which must have run before this call.
            presenter.getUserInfo();
        }
        // The root layout always gets this fragment as listener, but its id reaches the default
        // branch of onClick, so a tap there only runs super.onClick.
        findView(R.id.act_mine_MainLayout).setOnClickListener(this);
        // When logged out, only the login entries get listeners; when logged in, only the profile
        // entries do. Listeners set on an earlier resume stay attached, which is why onClick
        // checks the token again.
        if (StringUtil.isEmpty(token)) {
            tvLoginQQ.setOnClickListener(onLoginListener);
            tvLoginWx.setOnClickListener(onLoginListener);
            tvLoginWb.setOnClickListener(onLoginListener);
            tvLoginPhone.setOnClickListener(onLoginListener);
        } else {
            ivSet.setOnClickListener(this);
            tvMineFavorite.setOnClickListener(this);
            tvMineShare.setOnClickListener(this);
            layoutMineMsg.setOnClickListener(this);
            layoutMineHistory.setOnClickListener(this);
            ivHead.setOnClickListener(this);
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Shared by all four login entries; it ignores which view was tapped.
     */
    private View.OnClickListener onLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toLogin(context, LoginActivity.class);
        }
    };

    @Override
    public void onClick(View v) {
        // The base class handling runs first for every tap, including taps on the root layout.
        super.onClick(v);
        switch (v.getId()) {
            // Each profile case opens its activity only when the token is non-empty. Any other id
            // falls through to default and does nothing.
            case R.id.act_mine_favorite:
                // The token is checked again because a listener attached while logged in remains
                // after a later logout.
                if (StringUtil.isNotEmpty(token)) {
                    startActivity(new Intent(context, MineCollectActivity.class));
                }
                break;
            case R.id.act_mine_share:
                if (StringUtil.isNotEmpty(token)) {
                    startActivity(new Intent(context, MineShareActivity.class));
                }
                break;
            case R.id.act_mine_msg:
                if (StringUtil.isNotEmpty(token)) {
                    startActivity(new Intent(context, UserRemindActivity.class));
                }

                break;
            case R.id.act_mine_history:
                if (StringUtil.isNotEmpty(token)) {
                    startActivity(new Intent(context, MineHistoryActivity.class));
                }
                break;
            case R.id.mine_set:
                if (StringUtil.isNotEmpty(token)) {
                    startActivity(new Intent(context, SettingActivity.class));
                }
                break;
            case R.id.mine_head_img:
                if (StringUtil.isNotEmpty(token)) {
                    startActivity(new Intent(context, MineAccountActivity.class));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Every login entry opens the same activity, whichever provider was tapped.
     */
    private void toLogin(Context context, Class<LoginActivity> loginActivityClass) {
        Intent intent = new Intent(context, loginActivityClass);
        startActivity(intent);
    }

    @Override
    public void refreshUI(UserInfoVo data) {

    }

    @Override
    public void onEvent(EventType type, Object data) {
        // The event type is ignored and data is cast directly, so every event delivered here must
        // carry a UserInfoResponse; any other payload throws ClassCastException.
        refreshUserInfo(((UserInfoResponse) data).getData());
    }

    @Override
    public void onEventError(EventType type, String code, String message) {
        // Calling equals on the constant's code means a null code does not throw; it takes the
        // toast branch instead.
        if (ErrorCode.NEED_LOGIN.getCode().equals(code)) {
            nologinStateUI();
        } else {
            MyApp.showToast(context, message);
        }
    }

    @Override
    public void refreshUserInfo(UserInfoVo userInfoVo) {
        // A null result is ignored, so the view keeps whatever it showed before.
        if (userInfoVo != null) {
            String headUrl = userInfoVo.getHeadImgUrl();
            String nickName = userInfoVo.getNickName();
            String desc = userInfoVo.getDesc();

            // Empty fields are skipped, so the previous or default head, nickname and description
            // stay on screen.
            if (StringUtil.isNotEmpty(headUrl)) {
                // The loaded image replaces the default bitmap from initValue. The CENTER scale
                // type set there is left unchanged.
                Glide.with(context).load(headUrl).into(ivHead);
            }
            if (StringUtil.isNotEmpty(nickName)) {
                tvNickName.setText(nickName);
            }
            if (StringUtil.isNotEmpty(desc)) {
                tvDes.setText(desc);
            }
            // For example, level 3 shows as "Lv. 3".
            tvLevel.setText(String.valueOf("Lv. " + userInfoVo.getLevel()));
            // The label is followed by the raw activeValue, so 250 shows as the label plus "250",
            // while the bar below shows 2.
            tvExpValue.setText(String.valueOf("经验值 " + userInfoVo.getActiveValue()));
            // Integer division: an activeValue of 250 sets progress 2, and anything under 100
            // gives 0.
            expProgressBar.setProgress(userInfoVo.getActiveValue() / 100);
        }
    }

    @Override
    public void nologinStateUI() {
        // Only the in-memory token is cleared; the saved preference is untouched, so the next
        // onResume reads the stored token again and, if it is non-empty, shows the profile panel.
        // Profile listeners from earlier calls stay attached, which the onClick token checks
        // cover.
        token = "";
        showLoginState();
    }
}
