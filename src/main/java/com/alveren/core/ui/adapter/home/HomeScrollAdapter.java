/*
 * Shows home-screen shortcut entries, each an icon and a title. A tap is routed by its title to a
 * matching screen, or, for the daily sign-in entry, to a sign-in request. onBindViewHolder fills
 * the row and hands the title to clickAction, which builds an Intent and starts it only when a
 * target class was set. signIn calls the user service and, by the returned state, shows a sign-in
 * dialog, opens login, or shows a toast.
 */
package com.alveren.core.ui.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.home.HomeScrollRecEntity;
import com.alveren.core.entity.home.SignInEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.act.SecKillActActivity;
import com.alveren.core.ui.activity.coinmall.SytCoinMallActivity;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.doctor.LookDoctorActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.activity.mall.MallActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupActivity;
import com.alveren.core.ui.activity.prize.OrderPrizeActivity;
import com.alveren.core.ui.activity.syt.AgilawoodActivity;
import com.alveren.core.ui.activity.syt.PharmacyActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.SignInDialog;
import com.alveren.core.utils.ImageLoaderUtil;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class HomeScrollAdapter extends RecyclerView.Adapter<HomeScrollAdapter.VH> {

    private Context mContext;
    private Novate novate;
    private LayoutInflater mInflater;
    private List<HomeScrollRecEntity> mData;

    public HomeScrollAdapter(Context c, List<HomeScrollRecEntity> datas) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        // The list is used as given and must be non-null before the RecyclerView asks for
        // getItemCount.
        mData = datas;
    }

    public void setData(List<HomeScrollRecEntity> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public HomeScrollAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.recycler_home_scroll, parent, false);
        VH viewHolder = new VH(v);
        viewHolder.img = (ImageView) v.findViewById(R.id.img);
        viewHolder.txt = (TextView) v.findViewById(R.id.txt);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeScrollAdapter.VH holder, final int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getUrl(), holder.img, R.drawable.icon_round_image_default);
        holder.txt.setText(mData.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing goes by the displayed title text, so a title matching none of the known
                // labels does nothing on tap.
                clickAction(mData.get(position).getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        public VH(View v) {
            super(v);
        }

        ImageView img;
        TextView txt;
    }

    /**
     * Compares the title against fixed labels in turn. Each match except sign-in sets a target
     * activity, and some also attach extras.
     */
    private void clickAction(String title) {
        Intent intent = new Intent();
        if (title.equals("药店买药")) {
            intent.setClass(mContext, PharmacyActivity.class);
        } else if (title.equals("商城")) {
            intent.setClass(mContext, MallActivity.class);
        } else if (title.equals("找医生")) {
            intent.setClass(mContext, LookDoctorActivity.class);
        } else if (title.equals("电子发票")) {
            Bundle bundle = new Bundle();
            // The invoice page opens in the web activity, with its address from HttpUrl passed
            // under "common_web_url".
            bundle.putString("common_web_url", HttpUrl.getInvoiceUrl());
            intent.putExtras(bundle);
            intent.setClass(mContext, IMWebActivity.class);
        } else if (title.equals("沉香线香")) {
            // The four labels that open AgilawoodActivity differ only in the "current_pos" value,
            // 0 to 3.
            intent.setClass(mContext, AgilawoodActivity.class);
            intent.putExtra("current_pos", 0);
        } else if (title.equals("沉香熏香")) {
            intent.setClass(mContext, AgilawoodActivity.class);
            intent.putExtra("current_pos", 1);
        } else if (title.equals("沉香养生")) {
            intent.setClass(mContext, AgilawoodActivity.class);
            intent.putExtra("current_pos", 2);
        } else if (title.equals("沉香香饰")) {
            intent.setClass(mContext, AgilawoodActivity.class);
            intent.putExtra("current_pos", 3);
        } else if (title.equals("拼团")) {
            intent.setClass(mContext, MiniGroupActivity.class);
        } else if (title.equals("秒杀")) {
            intent.setClass(mContext, SecKillActActivity.class);
        } else if (title.equals("每日签到")) {
            signIn();
        } else if (title.equals("积分商城")) {
            intent.setClass(mContext, SytCoinMallActivity.class);
        } else if (title.equals("订单抽奖")) {
            intent.setClass(mContext, OrderPrizeActivity.class);
        }
        // 签到通过网络请求处理，不直接跳转页面
        if (intent.getComponent() != null) {
            // Reached only when a branch set a class; an unknown title leaves the component null
            // and the tap does nothing.
            mContext.startActivity(intent);
        }
    }

    private void signIn() {
        // A new client is built on every sign-in tap, pointed at the user service with caching off
        // and a connect timeout of 10.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // The shared request parameters from CommonRequestHead are sent to the "signIn" path.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        novate.get("signIn", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody body) {
                SignInEntity signInEntity = null;
                try {
                    // The body is read fully into a string and parsed as JSON. If reading fails,
                    // the entity stays null and the method returns just below without any message.
                    signInEntity = new Gson().fromJson(new String(body.bytes()), SignInEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (signInEntity == null) {
                    return;
                }
                // State 10 shows the sign-in dialog with the ad link, image, message and ad flag
                // from the response. State 1 sends the user to login. Any other state only shows
                // the message as a toast.
                if (signInEntity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("dialog_url", signInEntity.getData().getAd().getUrl());
                    bundle.putString("dialog_img", signInEntity.getData().getAd().getImg());
                    bundle.putString("dialog_title", signInEntity.getMsg());
                    bundle.putInt("dialog_flg", signInEntity.getData().getAd_flg());
                    // The dialog needs a fragment manager, so this path requires the context to be
                    // a HomeActivity.
                    SignInDialog.show(((HomeActivity) mContext).getSupportFragmentManager(), bundle);
                } else if (signInEntity.getState() == 1) {
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    MyApplication.showToast(signInEntity.getMsg());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Errors are left to BaseLoadSubscriber's own handling.
                super.onError(e);
            }
        });
    }
}
