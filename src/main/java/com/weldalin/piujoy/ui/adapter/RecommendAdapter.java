package com.weldalin.piujoy.view.adapter;

import com.weldalin.piujoy.common.ApiUrls;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.AbsCallback;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.model.ArticleListBean;
import com.weldalin.piujoy.net.OkgoUtil;
import com.weldalin.piujoy.view.ArticleActivity;
import com.weldalin.piujoy.widget.dialog.DialogUnlike;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Adapter over article rows. Each row opens the article on tap or offers a "not interested"
 * dialog.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder>{
    private Context context;
    private ArrayList<ArticleListBean.ArtListBean.ListBean> data;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    /**
     * This only swaps the reference and does not notify, so the caller must trigger a redraw. The
     * cast requires an ArrayList; any other List type throws ClassCastException.
     */
    public void refresh(List<ArticleListBean.ArtListBean.ListBean> list) {
        this.data = (ArrayList<ArticleListBean.ArtListBean.ListBean>) list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_recomend, parent, false);
        holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With null or empty data getItemCount is 0, so this guard only matters if a bind happens
        // while the list is empty.
        if (data != null && data.size() > 0) {
            ArticleListBean.ArtListBean.ListBean bean = data.get(position);
            holder.tvSource.setText(bean.getArticleSource());
            holder.tvTitle.setText(bean.getTitle());
            holder.tvSeeCount.setText(String.valueOf(bean.getSeeCount()));
            holder.tvTime.setText(bean.getArtTime());
            // Listeners are set again on every bind, so a recycled holder acts on the item it now
            // shows, not the one it showed before.
            holder.layoutUnlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unlikeRequest(bean.getId());
                }
            });
            holder.layoutArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ArticleActivity.class);
                    intent.putExtra("article_id",bean.getId());
                    context.startActivity(intent);
                }
            });
            Glide.with(context).load(bean.getPreviewUrl()).into(holder.ivPre);
        }

    }

    /**
     * All three dialog choices send the same request, carrying only the article id. Which choice
     * was picked is not sent.
     */
    private void unlikeRequest(long artId){
        final String id = String.valueOf(artId);
        DialogUnlike dialogUnlike = new DialogUnlike(context, new DialogUnlike.DialogViewClickListener() {
            @Override
            public void onViewClick(View view, DialogUnlike dialog) {
                switch (view.getId()) {
                    case R.id.unlike_dialog_layout1:
                    case R.id.unlike_dialog_layout2:
                    case R.id.unlike_dialog_layout3:
                        //不想看 请求
                        String url = ApiUrls.baseUrl + "/article/unlikeArticle";
                        String params = "artId=" + id ;
                        // The reply body is not parsed: convertSuccess returns null and onSuccess
                        // does nothing, so the list is not changed after the request.
                        OkgoUtil.get(url, params, context, new AbsCallback() {
                            @Override
                            public void onSuccess(Object o, Call call, Response response) {

                            }

                            @Override
                            public Object convertSuccess(Response response) throws Exception {
                                return null;
                            }
                        });
                        // The dialog closes as soon as the request is queued, without waiting for
                        // the reply.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDissMiss(DialogUnlike dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialogUnlike.show();
    }

    @Override
    public int getItemCount() {
        // Null data counts as an empty list.
        return data != null ? data.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvSeeCount;
        public TextView tvSource;
        public ImageView ivPre;
        public RelativeLayout layoutUnlike;
        public RelativeLayout layoutArticle;


        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.recomend_tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.recomend_tv_time);
            tvSeeCount = (TextView) itemView.findViewById(R.id.recomend_tv_seeCount);
            tvSource = (TextView) itemView.findViewById(R.id.recomend_tv_source);
            ivPre = (ImageView) itemView.findViewById(R.id.recomend_iv_preview);
            layoutUnlike = (RelativeLayout) itemView.findViewById(R.id.recomend_layout_unlike);
            layoutArticle = (RelativeLayout) itemView.findViewById(R.id.recomend_layout_article);

        }
    }
}
