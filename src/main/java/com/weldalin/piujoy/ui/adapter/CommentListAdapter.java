package com.weldalin.piujoy.view.adapter;

import com.weldalin.piujoy.common.ApiUrls;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.CommentListVo;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.view.ActivityReplyComment;
import com.weldalin.piujoy.view.LoginActivity;
import com.weldalin.piujoy.widget.dialog.DialogEdit;
import com.weldalin.piujoy.widget.dialog.OnDialogEditClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文章评论的adapter
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<CommentListVo.CommentListBean> data;

    public CommentAdapter(Context context) {
        mContext = context;
    }

    /**
     * 刷新数据
     *
     * @param data 数据
     */
    public void refreshData(List<CommentListVo.CommentListBean> data) {
        if (this.data == null) {
            this.data = (ArrayList<CommentListVo.CommentListBean>) data;
        } else {
            this.data.addAll(data);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final CommentListVo.CommentListBean bean = data.get(position);
        if (data != null && bean != null) {
            holder.tvNick.setText(bean.getNickName());
            holder.tvTime.setText(bean.getCreateTime());
            holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
            holder.tvReplyCount.setText("共 " + bean.getReplyCount() + " 条回复");
            holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
            holder.tvContent.setText(bean.getComment());
            Glide.with(mContext).load(bean.getHeadImgUrl()).into(holder.ivHead);
            final String articleCommentId = String.valueOf(bean.getArticleCommentId());
            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyComment(articleCommentId);
                }
            });
            /**
             * 点这里的回复按钮打开评论详情
             */
            holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyCommentData data = new ReplyCommentData(bean.getArticleCommentId(), bean.getHeadImgUrl(), bean.getNickName(), String.valueOf(bean.getThumbsUpCount()),
                            "", String.valueOf(""));
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityReplyComment.class);
                    intent.putExtra("data_type", 1);
                    intent.putExtra("reply_data_comment", data);
                    mContext.startActivity(intent);
                }
            });

            holder.ivThumbsUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.ivThumbsUp.setImageResource(R.drawable.detail_zan_red);
                    //点赞参数：id+type
                    //请求网络加1
                    String url = ApiUrls.baseUrl + "/articleComment/thumbsUp";
                    String body = "id=" + articleCommentId + "&" + "type=1";
                    OkgoUtil.get(url, body, mContext, new AbsCallback() {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                        }

                        @Override
                        public Object convertSuccess(Response response) throws Exception {
                            return null;
                        }
                    });


                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead, ivThumbsUp;
        public TextView tvNick, tvTime, tvReply, tvReplyCount, tvThumbsUp, tvContent;


        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.item_comment_ivHead);
            ivThumbsUp = itemView.findViewById(R.id.item_comment_ivThumbsUp);

            tvNick = itemView.findViewById(R.id.item_comment_tvNick);
            tvTime = itemView.findViewById(R.id.item_comment_tvTime);
            tvReply = itemView.findViewById(R.id.item_comment_tvReply);
            tvReplyCount = itemView.findViewById(R.id.item_comment_tvReplyCount);
            tvThumbsUp = itemView.findViewById(R.id.item_comment_tvThumbsUp);
            tvContent = itemView.findViewById(R.id.item_comment_tvContent);

        }
    }

    /**
     * 回复评论弹框
     */
    private void replyComment(final String articleId) {
        if (((BaseActivity) mContext).dialogEdit == null || !((BaseActivity) mContext).dialogEdit.isShowing()) {
            ((BaseActivity) mContext).dialogEdit = new DialogEdit(mContext, new OnDialogEditClickListener() {
                @Override
                public void onCancelListener(DialogEdit dialog, View v, EditText editText) {
                    editText.setText("");
                    dialog.dismiss();
                }

                @Override
                public void onComfrimListener(DialogEdit dialog, View v, EditText editText) {
                    String str = editText.getText().toString();
                    if (StringUtil.isNotEmpty(str)) {
                        sendReply(str, articleId);
                    } else {
                        dialog.dismiss();
                    }
                }
            });


        }


    }

    /**
     * 点击回复
     *
     * @param str       回复内容
     * @param commentId 评论id
     */
    private void sendReply(String str, String commentId) {
        String url = ApiUrls.baseUrl + "/complainCommentReply/addComplainCommentReply";
        String body = "articleCommentId=" + encodeParam(commentId) + "&" + "comment=" + encodeParam(str);
        OkgoUtil.get(url, body, mContext, new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponse response1 = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> body_bean) throws Exception {

                    }
                };
                response1.parserResponse(response);
                if (response1.getCode().equals("1")) {//回复成功的后续操作
                    MyApp.showToast(mContext, "回复成功");
                } else if (response1.getCode().equals("-1")) {//未登录
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    MyApp.showToast(mContext, response1.getMsg());
                }
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });
        ((BaseActivity) mContext).dialogEdit.dismiss();
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
