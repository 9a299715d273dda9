/*
 * Shows the account screen: each time the screen resumes it fetches the user's info, then fills
 * the avatar, nickname, description and one binding label from it. Click listeners are attached
 * only after that data arrives, and they act only when a token was read in init. The nickname and
 * description rows open their edit pages through the shared jumpIntent, which carries the latest
 * account object. Changing the avatar runs in order: a confirm dialog, a storage permission
 * request on API 23+, the gallery picker, then onActivityResult turns the image into a base64 data
 * URI for the upload. When the upload succeeds, the picked bitmap is shown and Glide's caches are
 * cleared.
 */
package com.weldalin.piujoy.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BasePresenter;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.common.ApiUrls;
import com.weldalin.piujoy.model.MineAccountVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.procotol.MineAccountResponse;
import com.weldalin.piujoy.util.PermissionsUtils;
import com.weldalin.piujoy.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class MineAccountActivity extends BaseActivity<BasePresenter> {

    private TextView tvTitle;
    private ImageView ivBack;

    private ImageView ivHead;
    private TextView tvDes;
    private TextView tvNick;

    private TextView tvPhone;
    private TextView tvQQ;
    private TextView tvSina;

    private TextView tvWx;

    /**
     * Read once in init; the empty default it gets when no token is stored is what the click
     * handler's isNotEmpty check turns away, so every row click does nothing.
     */
    private String token = null;

    /**
     * Set from the picked image in onActivityResult and read again in the upload success callback,
     * so the avatar shows the local bitmap without downloading it.
     */
    private Bitmap bitmap = null;

    /**
     * Reused for both edit pages: only its target class changes per click, and the "jumpdata"
     * extra set in upDateUI goes with it.
     */
    private Intent jumpIntent = new Intent();

    /**
     * Only the avatar, nickname and description ids lead anywhere; the phone, QQ, Sina and WeChat
     * rows also get this listener but fall through to default.
     */
    private View.OnClickListener viewClickImpl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtil.isNotEmpty(token)) {
                switch (v.getId()) {
                    case R.id.act_mineAccount_ivHead:
                        updateHeadImage();
                        break;
                    case R.id.act_mineAccount_tvNick:
                        //跳转页
                        jumpIntent.setClass(context, UpdateNickActivity.class);
                        startActivity(jumpIntent);
                        break;
                    case R.id.act_mineAccount_tvDes:
                        //跳转页
                        jumpIntent.setClass(context, MineDesActivity.class);
                        startActivity(jumpIntent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Matched in onActivityResult to pick out the result of the gallery pick.
     */
    private final int PICK_IMAGE_REQUEST = 1001;

    @Override
    public void callNoNetWork() {

    }

    @Override
    public void callNetAvailable() {

    }

    @Override
    public void init() {
        token = MyApp.userPrefrence.getString("token", "");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mine_account);

        tvTitle = findView(R.id.com_title_tv);
        ivBack = findView(R.id.com_title_ivBack);
        ivHead = findView(R.id.act_mineAccount_ivHead);
        tvDes = findView(R.id.act_mineAccount_tvDes);
        tvNick = findView(R.id.act_mineAccount_tvNick);
        tvPhone = findView(R.id.act_mineAccount_tvPhone);
        tvQQ = findView(R.id.act_mineAccount_tvQQ);
        tvSina = findView(R.id.act_mineAccount_tvSina);
        tvWx = findView(R.id.act_mineAccount_tvWx);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initValue() {
        tvTitle.setText("账户");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initValue means that returning from the nickname or
        // description page reloads the changed values. convertSuccess returns null, so the raw
        // Response is parsed in onSuccess instead.
        OkgoUtil.get(ApiUrls.baseUrl + "/user/getUserInfo", "", this, new AbsCallback() {
            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                MineAccountResponse accountResponse = new MineAccountResponse();
                accountResponse.parserResponse(response);

                // Code "1" fills the screen, "-1" opens the login page, and any other code shows
                // the server's message.
                if (accountResponse.getCode().equals("1")) {
                    MineAccountVo accountVo = accountResponse.getAccountVo();
                    upDateUI(accountVo);
                } else if (accountResponse.getCode().equals("-1")) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    MyApp.showToast(context,accountResponse.getMsg());
                }
            }
        });
    }

    /**
     * Called on every successful fetch; it overwrites the views and the intent extra each time.
     */
    private void upDateUI(MineAccountVo accountVo) {
        //头像
        Glide.with(context).load(accountVo.getHeadImgUrl()).into(ivHead);
        //昵称
        tvNick.setText(accountVo.getNickName());
        //简介
        tvDes.setText(accountVo.getDesc());
        //绑定状态
        switch (accountVo.getBoundState()) {
            // Only one label changes per response, and the mapping is 1 QQ, 2 WeChat, 3 Sina, 4
            // phone; any other value leaves every label with its layout text.
            case 1:
                tvQQ.setText(getResources().getText(R.string.string_bound_2));
                break;
            case 2:
                tvWx.setText(getResources().getText(R.string.string_bound_2));
                break;
            case 3:
                tvSina.setText(getResources().getText(R.string.string_bound_2));
                break;
            case 4:
                tvPhone.setText(getResources().getText(R.string.string_bound_2));
                break;
            default:
                break;
        }

        if (jumpIntent != null) {
            // Putting the extra again on each resume replaces the object from the previous fetch,
            // so the edit pages always get the newest one.
            jumpIntent.putExtra("jumpdata",accountVo);
        }

        // Listeners are attached only here, so clicks made before the first successful fetch do
        // nothing.
        tvSina.setOnClickListener(viewClickImpl);
        ivHead.setOnClickListener(viewClickImpl);
        tvDes.setOnClickListener(viewClickImpl);
        tvWx.setOnClickListener(viewClickImpl);
        tvQQ.setOnClickListener(viewClickImpl);
        tvPhone.setOnClickListener(viewClickImpl);
        tvNick.setOnClickListener(viewClickImpl);
    }

    private void updateHeadImage() {
        AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("从相册中选择图片").setMessage("确定要更换头像?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int version = Build.VERSION.SDK_INT;
                // From API 23 storage access must be granted at runtime; below that it is granted
                // at install and the picker opens directly.
                if (version >= 23) {
                    PermissionsUtils.requestPermissions(((Activity) context), new PermissionsUtils.CallbackGroup() {
                        @Override
                        public void result(boolean result) {
                            if (result) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, PICK_IMAGE_REQUEST);
                            } else {
                                MyApp.showToast(context, "暂无相关权限，请设置开启手机存储权限");
                            }
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);
                }
                // The dialog closes right away; on API 23+ the picker opens later from the
                // permission callback.
                dialog.cancel();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        dialog.show();
    }

    /**
     * 将bitmap转化为string
     */
    public String bitmap2StrByBase64(Bitmap bit) {
        // Re-encodes as JPEG at quality 40 whatever the source format was. Base64.DEFAULT wraps
        // lines, and every 3 bytes become 4 characters, so a 30,000-byte JPEG gives about 40,000
        // characters plus line breaks.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code also lands in the else branch and shows the
        // failure toast.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String base64StrFinal = null;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // outMimeType in options is filled from the source image's header during this
                // decode.
                bitmap = BitmapFactory.decodeStream(in, null, options);
                // decodeStream returns null for data that is not an image; throwing sends this
                // case to the same catch, so base64StrFinal stays null and nothing is uploaded.
                if (bitmap == null) throw new IOException("no picture in " + uri);
                String base64Str = bitmap2StrByBase64(bitmap);
                String typeInfo = options.outMimeType;
                // For example, a PNG source gives the prefix "data:image/png;base64," followed by
                // the JPEG payload from bitmap2StrByBase64.
                String imgInfo = "data:" + typeInfo + ";" + "base64,";
                base64StrFinal = imgInfo + base64Str;

            } catch (IOException e) {
                e.printStackTrace();
                MyApp.showToast(context,"上传失败");
            }

            if (StringUtil.isNotEmpty(base64StrFinal)) {
                upLoadImage(base64StrFinal);
            }
        } else {
            MyApp.showToast(context,"上传失败");
        }
    }

    /**
     * Posts the data URI as headImgBase64. onBefore shows the loading view and onAfter dismisses
     * it, so the two calls stay paired for each request.
     */
    private void upLoadImage(String base64StrFinal) {
        HttpParams params = new HttpParams();
        params.put("headImgBase64", base64StrFinal);
        OkgoUtil.post(ApiUrls.baseUrl + "/user/updateHeadImg", params, context,
                new AbsCallback() {
                    @Override
                    public Object convertSuccess(Response response) throws Exception {
                        return null;
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading();
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {

                        // Only code and msg are read from this reply, so the body parser is left
                        // empty.
                        BaseResponse baseResponse = new BaseResponse() {
                            @Override
                            protected void parserBody(JsonObject body,Class<?> c) throws Exception{

                            }
                        };

                        baseResponse.parserResponse(response);

                        if (baseResponse.getCode().equals("1")) {
                            MyApp.showToast(context,"上传成功");
                            // Glide's disk cache must be cleared off the main thread and its
                            // memory cache on it, hence the split. This keeps a later load of the
                            // head image URL from showing the old cached picture.
                            if (bitmap != null) {
                                ivHead.setImageBitmap(bitmap);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.get(context).clearDiskCache();
                                    }
                                }).start();
                                Glide.get(context).clearMemory();
                            }
                        } else if (baseResponse.getCode().equals("-1")) {
                            startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            MyApp.showToast(context,baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(Object o, Exception e) {
                        super.onAfter(o, e);
                        dismissLoading();
                    }
                });
    }

}
