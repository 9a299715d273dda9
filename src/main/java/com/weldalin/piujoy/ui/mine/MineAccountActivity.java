/*
 * Shows the signed-in user's account screen and handles changing the avatar. onResume rereads the
 * stored token and asks the presenter for user info. The USER_INFO event then fills the avatar,
 * nickname, description and bound-account rows and attaches the row click listeners. Tapping the
 * head row opens an option dialog that passes the choice to the presenter's picture chooser. The
 * picked files come back through onActivityResult, the presenter fetches an upload token, each
 * file is put to Qiniu, and each stored key goes to updateHeadImage. The UPDATE_HEAD_IMG event
 * redraws the avatar and saves its URL as the image cache signature.
 */
package com.weldalin.piujoy.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UploadManager;
import com.weldalin.lib_middle.util.LogUtils;
import com.weldalin.lib_middle.util.StringUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.constant.ErrorCode;
import com.weldalin.piujoy.constant.EventType;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseView;
import com.weldalin.piujoy.helper.ToastUtil;
import com.weldalin.piujoy.model.MineAccountVo;
import com.weldalin.piujoy.presenter.MineAccountPresenter;
import com.weldalin.piujoy.response.CommentResponse;
import com.weldalin.piujoy.response.UploadTokenResponse;
import com.weldalin.piujoy.response.UserInfoResponse;
import com.weldalin.piujoy.ui.LoginActivity;
import com.weldalin.piujoy.util.AppUtil;
import com.weldalin.piujoy.util.imageloader.ImageLoader;
import com.weldalin.piujoy.util.imageloader.options.ImageOptions;
import com.weldalin.piujoy.util.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements BaseView keyed by EventType, so every presenter result arrives here as onEvent or
 * onEventError with the event that produced it.
 */
public class MineAccountActivity extends BaseActivity implements BaseView<EventType> {
    private ImageView backIcon;

    private TextView titleText;
    private View layoutHead;
    private View layoutDes;
    private View layoutNick;

    private ImageView headImage;
    private TextView nickText;
    private TextView desText;
    private TextView phoneText;
    private TextView qqText;
    private TextView wxText;
    private TextView sinaText;

    /**
     * Shared by the description and nickname jumps; showAccountInfo puts the latest user info on
     * it as "jumpdata", so either screen receives whatever was loaded last.
     */
    private Intent jumpIntent = new Intent();
    /**
     * Created on the first upload in uploadImage and reused for every later one.
     */
    private UploadManager uploadManager;
    /**
     * Session token from preferences; an empty value disables the head, description and nickname
     * rows in onClick.
     */
    private String token = null;

    @Override
    public MineAccountPresenter createPresenter() {
        return new MineAccountPresenter(this);
    }

    /**
     * 从SharedPreferences获取参数
     */
    @Override
  public void init () {
        // Read again on every resume. An empty value makes onClick ignore every row tap.
        token = PreferenceHelper.userPrefs().getString("token", "");
    }

    /**
     * 初始化布局控件
     */
    @Override
  public void initView () {
        setContentView(R.layout.activity_mine_account);
        titleText = (TextView) findView(R.id.app_id_title_title_tv);
        backIcon = (ImageView) findView(R.id.app_id_title_back_icon);

        layoutHead = findView(R.id.act_mineAccount_layoutHead);
        headImage = (ImageView) findView(R.id.act_mineAccount_ivHead);

        layoutDes = findView(R.id.act_mineAccount_layoutDes);
        desText = (TextView) findView(R.id.act_mineAccount_tvDes);

        layoutNick = findView(R.id.act_mineAccount_layoutNick);
        nickText = (TextView) findView(R.id.act_mineAccount_tvNick);

        phoneText = (TextView) findView(R.id.act_mineAccount_tvPhone);
        qqText = (TextView) findView(R.id.act_mineAccount_tvQQ);
        sinaText = (TextView) findView(R.id.act_mineAccount_tvSina);
        wxText = (TextView) findView(R.id.act_mineAccount_tvWx);
    }

    /**
     * 初始化监听器
     */
    @Override
  public void initListener () {
        backIcon.setOnClickListener(v -> finish());
    }

    /**
     * 加载数据
     */
    @Override
  public void initValue () {
        titleText.setText("账户");
    }

    @Override
  protected void onActivityResult (final int requestCode, final int resultCode, final Intent data) {
        // Only the picture selector's result is handled. A cancelled pick, missing data or an
        // empty selection returns without asking for an upload token.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:// 图片选择结果
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList == null || selectList.isEmpty()) {
                    return;
                }
                // Each picked item is reduced to the path of its final file. The whole list goes
                // to the presenter, which hands it back with the token as getFilePaths.
                ArrayList<String> paths = new ArrayList<>();
                for (LocalMedia localMedia : selectList) {
                    paths.add(getImagePath(localMedia));
                }
                ((MineAccountPresenter) presenter).getUploadToken(paths);
                break;
            default:
                break;
        }
    }

    @Override
  protected void onResume () {
        super.onResume();
        // A sign-in on the login screen this one opens takes effect on return.
        token = PreferenceHelper.userPrefs().getString("token", "");
        ((MineAccountPresenter) presenter).getUserInfo();
    }

    /**
     * Picks the file to upload. Cropped and not compressed gives the crop path; compressed,
     * whether cropped or not, gives the compress path; otherwise the original path. Example: isCut
     * true and isCompressed true fails the first test and passes the second, so getCompressPath is
     * returned.
     */
    public String getImagePath(LocalMedia media) {
        if (media.isCut() && !media.isCompressed()) {
            //裁剪过
            return media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            return media.getCompressPath();
        } else {
            //原图
            return media.getPath();
        }
    }

    /**
     * 界面点击监听
     */
    @Override
  public void onClick (View view) {
        super.onClick(view);
        // Row taps are ignored until a non-empty token has been read in init or onResume.
        if (StringUtils.isNotEmpty(token)) {
            switch (view.getId()) {
                case R.id.act_mineAccount_layoutHead:// 修改头像
                    showChangeHeadDialog();
                    break;
                case R.id.act_mineAccount_layoutDes:// 简介
                    jumpIntent.setClass(context, MineDesActivity.class);
                    startActivity(jumpIntent);
                    break;
                case R.id.act_mineAccount_layoutNick:// 修改昵称
                    jumpIntent.setClass(context, UpdateNickActivity.class);
                    startActivity(jumpIntent);
                    break;
            }
        }
    }

    /**
     * 请求成功
     */
    public void onEvent(EventType type, Object response) {
      // The response is cast according to the event type: UserInfoResponse for USER_INFO,
      // CommentResponse for UPDATE_HEAD_IMG and UploadTokenResponse for QINIU_GET_TOKEN.
      if (EventType.USER_INFO == type) { // 获取用户信息
        showAccountInfo(((UserInfoResponse) response).getData());
      } else if (EventType.UPDATE_HEAD_IMG == type) { // 更新头像
        // 更新缓存sign
        String headUrl = (String) ((CommentResponse) response).getData();
        // The new avatar is drawn from the URL the server returned, cross-faded and cropped to a
        // circle, with the default head as placeholder and error image.
        ImageLoader.with(context).load(headUrl)
          .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
          .placeholder(R.drawable.ic_head_default)
          .error(R.drawable.ic_head_default)
          .apply(new ImageOptions().centerCrop().circleCrop().build())
          .into(headImage);
        // Stored under "user_head_sign", which showAccountInfo uses as the Glide signature. A new
        // URL changes the cache key, so the old cached avatar is not reused.
        PreferenceHelper.getInstance().putString("user_head_sign", headUrl.toString());
        ToastUtil.show(context, "上传成功");
      } else if (EventType.QINIU_GET_TOKEN == type) {// 获取七牛上传的token
        UploadTokenResponse tokenBody = (UploadTokenResponse) response;
        // Starts one upload per selected file, and every upload uses the same token from this
        // response.
        for (String filePath: (ArrayList<String>) tokenBody.getFilePaths()) {
          uploadImage(tokenBody.getToken(), filePath);
        }
      }
    }

    /**
     * 请求失败
     */
    @Override
    public void onEventError(EventType type, String resultCode, String message) {
        // Base handling always runs first. Only user-info and head-update failures get extra
        // handling here: the NEED_LOGIN code opens the login screen, and any other code toasts the
        // server message.
        super.onEventError(type, resultCode, message);
      if (EventType.USER_INFO == type || EventType.UPDATE_HEAD_IMG == type) {
        if (ErrorCode.NEED_LOGIN.getCode().equals(resultCode)) {
          startActivity(new Intent(context, LoginActivity.class));
        } else {
          ToastUtil.show(context, message);
        }
      }
    }

    private void showAccountInfo(MineAccountVo userInfo) {

      // With no stored signature, the head URL itself becomes the cache key.
      ImageLoader.with(context).load(userInfo.getHeadImgUrl())
        .error(R.drawable.ic_head_default)
        .placeholder(R.drawable.ic_head_default)
        .signature(new com.bumptech.glide.signature.ObjectKey(PreferenceHelper.getInstance().getString("user_head_sign", userInfo.getHeadImgUrl())))
        .apply(new ImageOptions().centerCrop().circleCrop().build())
        .into(headImage);

        nickText.setText(userInfo.getNickName());
        desText.setText(userInfo.getDesc());

        // At most one row is marked as bound, chosen by boundState: 0 QQ, 1 WeChat, 2 phone, 3
        // Weibo. Any other value changes no row.
        switch (userInfo.getBoundState()) {
            case 0:// QQ
                qqText.setText(getResources().getText(R.string.string_bound_2));
                break;
            case 1:// 微信
                wxText.setText(getResources().getText(R.string.string_bound_2));
                break;
            case 2:// 手机
                phoneText.setText(getResources().getText(R.string.string_bound_2));
                break;
            case 3:// 微博
                sinaText.setText(getResources().getText(R.string.string_bound_2));
                break;
        }

        if (jumpIntent != null) {
            // Attached on every load, so the description and nickname screens always open with the
            // latest account data.
            jumpIntent.putExtra("jumpdata", userInfo);
        }

        // Listeners are attached here rather than in initListener, so these rows respond only
        // after user info has arrived at least once.
        layoutHead.setOnClickListener(this);
        layoutDes.setOnClickListener(this);
        layoutNick.setOnClickListener(this);

        phoneText.setOnClickListener(this);
        wxText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        sinaText.setOnClickListener(this);
    }

    /**
     * 展示更改头像的弹框
     */
    private void showChangeHeadDialog() {
        // Shows the items of string_user_change_head_icon_option as a list; the tapped index goes
        // to onHeadOptionSelected.
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setItems(R.array.string_user_change_head_icon_option,
                (dialogInterface, option) -> onHeadOptionSelected(dialogInterface, option))
                .create().show();
    }

    private void onHeadOptionSelected(DialogInterface dialogInterface, int option) {
        // Index 2 only closes the dialog. Index 0 calls choosePicture with false and index 1 with
        // true.
        if (option == 2) {// 取消
            dialogInterface.dismiss();
        } else {
            ((MineAccountPresenter) presenter).choosePicture(this, option != 0);
        }
    }

    /**
     * 上传图片至七牛云
     */
    private void uploadImage(String token, final String filePath) {
        // Created on first use.
        if (uploadManager == null) {
            uploadManager = AppUtil.getUploadManager();
        }
        // A null key is sent, so the stored file name is read back from the "key" field of the
        // upload response in onUploadComplete.
        uploadManager.put(filePath, null, token,
          (key, info, res) -> onUploadComplete(filePath, key, info, res), new com.qiniu.android.storage.UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
              LogUtils.debug("qiniu", "isCancelled,\r\n " + filePath);
              // The cancellation signal reports isFinishing, so an upload still running is
              // cancelled once this activity is finishing.
              return isFinishing();
            }
          }));
    }

    private void onUploadComplete(String filePath, String key, ResponseInfo info, JSONObject res) {
      // On success the stored key and the local path both go to updateHeadImage; optString yields
      // an empty string if "key" is absent. A failure only shows a toast, and the result is logged
      // in either case.
      if (info.isOK()) {
        LogUtils.debug("qiniu", "Upload Success");
        String newFileName = res.optString("key");
        ((MineAccountPresenter) presenter).updateHeadImage(newFileName, filePath);
      } else {
        LogUtils.debug("qiniu", "Upload Fail");
        ToastUtil.show(context, "上传失败");
      }
      LogUtils.debug("qiniu", key + ",\r\n " + info + ",\r\n " + res);
    }
}
