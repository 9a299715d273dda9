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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acmenxd.recyclerview.utils.RecyclerViewUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.MyApp;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.base.BaseResponse;
import com.weldalin.piujoy.model.CommentReplyVo;
import com.weldalin.piujoy.model.ComplainCommentReplyListVo;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.util.StringUtil;
import com.weldalin.piujoy.view.LoginActivity;
import com.weldalin.piujoy.widget.dialog.DialogEdit;
import com.weldalin.piujoy.widget.dialog.OnDialogEditClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One adapter serves two reply lists that share the item_comment layout. dataType picks which list
 * is counted and bound: 1 means article comment replies (commentData) and 0 means complaint
 * comment replies (complainData).
 */
public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.ViewHolder> {

    private Context mContext;
    /**
     * A single LayoutParams instance is built once and handed to every bound row's tvThumbsUp.
     * Rules added to it in onBindViewHolder therefore apply to all rows.
     */
    private RelativeLayout.LayoutParams layoutParams;
    //回复文章所有commentReply的data
    private ArrayList<CommentReplyVo.ArtCommentReplyListBean> commentData;
    //回复存在投诉评论所有complainReply的data
    private ArrayList<ComplainCommentReplyListVo.RepListBean> complainData;
    //dataType-不同type---操作数据
    private int dataType = 0;
    private RecyclerView recyclerView;

    public CommentReplyAdapter(Context mContext, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // dp2px scales 7.5dp by screen density, and the int cast truncates. At density 3.0 this
        // gives 22.5, so 22px.
        layoutParams.setMargins(0, 0, (int) RecyclerViewUtils.dp2px(mContext, 7.5f), 0);
    }

    /**
     * Switches the adapter to article reply mode. The first call keeps the passed list object
     * itself, and the cast needs an ArrayList. Later calls append to it. complainData is left as
     * it is. Nothing here notifies the RecyclerView, so the redraw has to be triggered by the
     * caller.
     */
    public void refreshCommentData(List<CommentReplyVo.ArtCommentReplyListBean> data) {
        dataType = 1;
        if (commentData == null) {
            commentData = (ArrayList<CommentReplyVo.ArtCommentReplyListBean>) data;
        } else {
            commentData.addAll(data);
        }
    }

    /**
     * This is the same adopt-then-append rule for complaint replies, switching dataType to 0.
     * commentData is kept.
     */
    public void refreshComplainData(List<ComplainCommentReplyListVo.RepListBean> data) {
        dataType = 0;
        if (complainData == null) {
            complainData = (ArrayList<ComplainCommentReplyListVo.RepListBean>) data;
        } else {
            complainData.addAll(data);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reply rows reuse the top-level comment layout. The reply button is made INVISIBLE so it
        // still takes up space, while the reply count text and its icon are removed with GONE.
        holder.tvReply.setVisibility(View.INVISIBLE);
        holder.tvReplyCount.setVisibility(View.GONE);
        holder.tvReplyCountIv.setVisibility(View.GONE);

        // This pins the thumbs-up count to the top of the avatar. It writes into the shared params
        // on every bind.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, holder.ivHead.getId());
        holder.tvThumbsUp.setLayoutParams(layoutParams);

        // Any other dataType leaves the row with only the reset state above.
        if (dataType == 1) {
            setCommentUI(holder, position);
        } else if (dataType == 0) {
            setComplainUI(holder, position);
        }
    }

    /**
     * Binds complainData[position], so position must be below complainData.size().
     */
    private void setComplainUI(final ViewHolder holder, int position) {
        final ComplainCommentReplyListVo.RepListBean bean = complainData.get(position);
        if (complainData == null || bean == null) return;
        holder.tvNick.setText(bean.getCommentNickName());
        holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
        holder.tvContent.setText(bean.getComment());
        Glide.with(mContext).load(bean.getHeadImgUrl()).into(holder.ivHead);

        holder.ivThumbsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the UI before the request is sent: a red icon, further taps blocked, and
                // the count shown as +1. The response body is never read, so this state stays
                // whatever the server answers.
                holder.ivThumbsUp.setImageResource(R.drawable.detail_zan_red);
                holder.ivThumbsUp.setClickable(false);
                holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount() + 1));
                String url = ApiUrls.baseUrl + "/complainComment/thumbsUp";
                String param = "id=" + "complainCommentId" + "&type=" + "1";

                OkgoUtil.get(url, param, mContext, new AbsCallback() {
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

        //回复投诉评论的评论
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyComment(String.valueOf(bean.getComplainCommentReplyId()));
            }
        });
    }

    /**
     * Binds commentData[position], so position must be below commentData.size().
     */
    private void setCommentUI(final ViewHolder holder, int position) {
        final CommentReplyVo.ArtCommentReplyListBean bean = commentData.get(position);
        if (commentData == null || bean == null) return;
        holder.tvNick.setText(bean.getNickName());
        holder.tvTime.setText(bean.getCreateTime());
        holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
        holder.tvContent.setText(bean.getContent());
        Glide.with(mContext).load(bean.getHeadImgUrl()).into(holder.ivHead);

        holder.ivThumbsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivThumbsUp.setImageResource(R.drawable.detail_zan_red);
                holder.ivThumbsUp.setClickable(false);
                holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount() + 1));
                String url = ApiUrls.baseUrl + "/complainComment/thumbsUp";
                String param = "id=" + "complainCommentId" + "&type=" + "1";

                OkgoUtil.get(url, param, mContext, new AbsCallback() {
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

        //回复文章评论的回复
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies in article mode are keyed by articleCommentReplyId.
                replyComment(String.valueOf(bean.getArticleCommentReplyId()));
            }
        });
    }

    /**
     * The endpoint is picked from the adapter-wide dataType at tap time, not from the row.
     * mContext must be a BaseActivity or the cast throws. A new dialog is only created when the
     * activity has none or its dialog is hidden, so repeated taps don't stack dialogs.
     */
    private void replyComment(final String replyId) {
        String requestUrl = ApiUrls.baseUrl;
        if (dataType == 1) {//回复文章的评论--回复
            requestUrl += "/articleCommentReply/addArticleCommentReply";
        } else if (dataType == 0) {//回复投诉评论的评论
            requestUrl += "/complainCommentReply/addComplainCommentReply";
        }

        if (((BaseActivity) mContext).dialogEdit == null || !((BaseActivity) mContext).dialogEdit.isShowing()) {
            // The anonymous listener below can only capture a final local. requestUrl is
            // reassigned above, so it can't be captured directly.
            final String finalRequestUrl = requestUrl;
            ((BaseActivity) mContext).dialogEdit = new DialogEdit(mContext, new OnDialogEditClickListener() {
                @Override
                public void onCancelListener(DialogEdit dialog, View v, EditText editText) {
                    editText.setText("");
                    dialog.dismiss();
                }

                @Override
                public void onComfrimListener(DialogEdit dialog, View v, EditText editText) {
                    String commentStr = editText.getText().toString();
                    // Confirming with empty text just closes the dialog without a request.
                    if (StringUtil.isNotEmpty(commentStr)) {
                        sendComment(replyId, commentStr, finalRequestUrl, dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * The id parameter name follows dataType: articleCommentId for 1 and complainCommentId for 0.
     * The dialog is dismissed as soon as the request is queued, not when the response arrives.
     */
    private void sendComment(String replyId, String comment, String url, DialogEdit dialog) {
        String param = "";
        if (dataType == 1) {
            param = "articleCommentId=" + replyId + "&comment=" + comment;
        } else if (dataType == 0) {
            param = "complainCommentId=" + replyId + "&comment=" + comment;
        }

        OkgoUtil.get(url, param, mContext, new AbsCallback() {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // parserBody is left empty because only the code and msg of the response are read
                // here.
                BaseResponse baseResponse = new BaseResponse() {
                    @Override
                    protected void parserBody(JsonObject body, Class<?> c) throws Exception {

                    }
                };
                baseResponse.parserResponse(response);
                // "1" shows a success toast and "-1" opens LoginActivity. Any other code shows the
                // server's msg.
                if (baseResponse.getCode().equals("1")) {
                    MyApp.showToast(mContext, "回复成功");
                } else if (baseResponse.getCode().equals("-1")) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else
                    MyApp.showToast(mContext, baseResponse.getMsg());
            }

            @Override
            public Object convertSuccess(Response response) throws Exception {
                return null;
            }
        });
        dialog.dismiss();
    }

    @Override
    public int getItemCount() {
        // The count follows dataType, and a list that was never set counts as 0. Other dataType
        // values give 0.
        int count = 0;
        if (dataType == 0) count = complainData == null ? 0 : complainData.size();
        else if (dataType == 1) count = commentData == null ? 0 : commentData.size();
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public ImageView ivThumbsUp;
        public TextView tvNick;
        public TextView tvTime;
        //普通评论回复按钮,二级评论时候隐藏
        public TextView tvReply;
        //二级评论时候显示,普通评论隐藏
        public TextView tvReplyCount;
        public TextView tvThumbsUp;
        public TextView tvContent;
        //单独设置回复文字图标
        public TextView tvReplyCountIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.item_comment_ivHead);
            ivThumbsUp = (ImageView) itemView.findViewById(R.id.item_comment_ivThumbsUp);
            tvNick = (TextView) itemView.findViewById(R.id.item_comment_tvNick);
            tvTime = (TextView) itemView.findViewById(R.id.item_comment_tvTime);
            tvReply = (TextView) itemView.findViewById(R.id.item_comment_tvReply);
            tvReplyCount = (TextView) itemView.findViewById(R.id.item_comment_tvReplyCount);
            tvThumbsUp = (TextView) itemView.findViewById(R.id.item_comment_tvThumbsUp);
            tvContent = (TextView) itemView.findViewById(R.id.item_comment_tvContent);
            tvReplyCountIv = (TextView) itemView.findViewById(R.id.item_comment_tvReplyCountIv);
        }
    }
}
