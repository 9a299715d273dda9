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
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.base.BaseActivity;
import com.weldalin.piujoy.model.ComplainListVo;
import com.weldalin.piujoy.model.ReplyCommentData;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.view.ActivityReplyComment;
import com.weldalin.piujoy.widget.dialog.DialogEdit;
import com.weldalin.piujoy.widget.dialog.OnDialogEditClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lists complaint comments. Each row can reply, like, or open its replies in ActivityReplyComment.
 */
public class ComplainAdapter extends RecyclerView.Adapter<ComplainAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ComplainListVo.RepListBean> data;


    public ComplainAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The first call keeps the passed list object, which must be an ArrayList. Later calls append
     * to it.
     */
    public void refreshData(List<ComplainListVo.RepListBean> data) {
        if (this.data == null) this.data = (ArrayList<ComplainListVo.RepListBean>) data;
        else this.data.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ComplainListVo.RepListBean bean = data.get(position);
        if (data == null || bean == null) return;
        holder.tvNick.setText(bean.getNickName());
        // Time is only set when createDate is non-null. Otherwise a recycled row shows the
        // previous row's time.
        if (bean.getCreateDate() != null) holder.tvTime.setText((CharSequence) bean.getCreateDate());
        holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
        // For example, replyCount 3 gives "共 3 条回复".
        holder.tvReplyCount.setText("共 " + bean.getReplyCount() + " 条回复");
        holder.tvThumbsUp.setText(String.valueOf(bean.getThumbsUpCount()));
        holder.tvContent.setText(bean.getComment());
        Glide.with(mContext).load(bean.getHeadImgUrl()).into(holder.ivHead);

        // This string id is shared by the reply and thumbs-up handlers below.
        final String complainCommentId = String.valueOf(bean.getId());
        //回复投诉留言
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyComment(complainCommentId);
            }
        });

        holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the detail screen when there is at least one reply.
                if (bean.getReplyCount() > 0) {
                    //查看投诉回复详情
                    ReplyCommentData replyData = new ReplyCommentData(
                            bean.getId(), bean.getHeadImgUrl(), bean.getNickName(),
                            String.valueOf(bean.getThumbsUpCount()),
                            bean.getComment(), String.valueOf((Object) bean.getCreateDate()));

                    Intent intent = new Intent();
                    intent.putExtra("reply_data_comment", replyData);
                    intent.setClass(mContext, ActivityReplyComment.class);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.ivThumbsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the icon changes. The view stays clickable and the count is not touched, so
                // each tap sends another request.
                holder.ivThumbsUp.setImageResource(R.drawable.detail_zan_red);

                String url = ApiUrls.baseUrl + "/complainComment/thumbsUp";
                String param = "id=" + complainCommentId + "&type=" + "1";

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

        // The same position is bound again, and setOnClickListener keeps only the latest listener.
        // The three listeners set below are the ones that actually run.
        final ComplainListVo.RepListBean bean1 = data.get(position);
        if (data == null || bean1 == null) return;
        holder.tvNick.setText(bean1.getNickName());
        holder.tvThumbsUp.setText(String.valueOf(bean1.getThumbsUpCount()));
        holder.tvReplyCount.setText("共 " + bean1.getReplyCount() + " 条回复");
        holder.tvThumbsUp.setText(String.valueOf(bean1.getThumbsUpCount()));
        Glide.with(mContext).load(bean1.getHeadImgUrl()).into(holder.ivHead);

        final String complainCommentId1 = String.valueOf(bean1.getId());
        //回复投诉留言
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyComment(complainCommentId1);
            }
        });

        // This listener opens the detail screen without checking replyCount.
        holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看投诉回复详情
                ReplyCommentData replyData = new ReplyCommentData(
                        bean1.getId(), bean1.getHeadImgUrl(), bean1.getNickName(),
                        String.valueOf(bean1.getThumbsUpCount()),
                        bean1.getComment(), String.valueOf((Object) bean1.getCreateDate()));

                Intent intent = new Intent();
                intent.putExtra("reply_data_comment", replyData);
                intent.setClass(mContext, ActivityReplyComment.class);
                mContext.startActivity(intent);

            }
        });

        holder.ivThumbsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivThumbsUp.setImageResource(R.drawable.detail_zan_red);
                String url = ApiUrls.baseUrl + "/complainComment/thumbsUp";
                String param = "id=" + complainCommentId1 + "&type=" + "1";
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

    }

    /**
     * mContext must be a BaseActivity. Every call builds a new dialog and overwrites the
     * activity's dialogEdit, whether or not one is already showing.
     */
    private void replyComment(final String complainCommentId) {
        ((BaseActivity) mContext).dialogEdit = new DialogEdit(mContext, new OnDialogEditClickListener() {
            @Override
            public void onCancelListener(DialogEdit dialog, View v, EditText editText) {
                editText.setText("");
                dialog.dismiss();
            }

            @Override
            public void onComfrimListener(DialogEdit dialog, View v, EditText editText) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before the first refreshData the count is 0.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead;
        public ImageView ivThumbsUp;
        public TextView tvNick;
        public TextView tvTime;
        public TextView tvReply;
        public TextView tvReplyCount;
        public TextView tvThumbsUp;
        public TextView tvContent;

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
        }
    }
}
