/*
 * Lists yaoshi entries from department details, each row with photo, name, shop name, a distance
 * label and an online state that decides which contact buttons show. Voice and video taps call
 * onlineVoice or onlineVideo on the hosting activity, so the adapter's Context has to be a
 * DepartmentDetailsActivity or the cast throws ClassCastException. The consult tap opens
 * IMWebActivity with a chat URL from HttpUrl.getIMService. setData replaces the whole list and
 * redraws all rows.
 */
package com.alveren.core.ui.adapter.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.doctors.DepartmentDetailsEntity;
import com.alveren.core.http.HttpUrl;
import com.alveren.core.ui.activity.common.IMWebActivity;
import com.alveren.core.ui.activity.doctor.DepartmentDetailsActivity;
import com.alveren.core.utils.ImageLoaderUtil;
import com.alveren.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FullTimeYaoshiAdapter extends RecyclerView.Adapter<FullTimeYaoshiAdapter.VH> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Replaced by reference in setData; must not be null because getItemCount and every bind read
     * it.
     */
    private List<DepartmentDetailsEntity.DataEntity.YaoshiEntity> mData;


    public FullTimeYaoshiAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }

    public void setData(List<DepartmentDetailsEntity.DataEntity.YaoshiEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching so RecyclerView can attach it while the parent's layout
        // params still apply.
        View v = mInflater.inflate(R.layout.recycler_fulltime_yaoshi, parent, false);
        VH viewHolder = new VH(v);
        viewHolder.img_yaoshi = (ImageView) v.findViewById(R.id.img_yaoshi);
        viewHolder.txt_name = (TextView) v.findViewById(R.id.txt_name);
        viewHolder.txt_state = (TextView) v.findViewById(R.id.txt_state);
        viewHolder.txt_shop_address = (TextView) v.findViewById(R.id.txt_shop_address);
        viewHolder.txt_shop_distance = (TextView) v.findViewById(R.id.txt_shop_distance);
        viewHolder.lin_online = (LinearLayout) v.findViewById(R.id.lin_online);
        viewHolder.txt_online_voice = (TextView) v.findViewById(R.id.txt_online_voice);
        viewHolder.txt_online_video = (TextView) v.findViewById(R.id.txt_online_video);
        viewHolder.txt_online_consult = (TextView) v.findViewById(R.id.txt_online_consult);
        viewHolder.txt_msg = (TextView) v.findViewById(R.id.txt_msg);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        ImageLoaderUtil.displayImage(mData.get(position).getPic(), holder.img_yaoshi, R.drawable.icon_image_default);
        holder.txt_name.setText(mData.get(position).getName());
        holder.txt_shop_address.setText(mData.get(position).getShopname());
        // The distance is treated as metres, matching the 米 label.
        int distance = mData.get(position).getDistance();
        // Above 1000 it is divided by 1000 and shown in 公里: 2350 passes 2.35 to
        // StringUtil.formatDecimalOne; exactly 1000 takes the else branch and shows 1000米.
        if (distance > 1000) {
            holder.txt_shop_distance.setText("距离：" + StringUtil.formatDecimalOne(((float) distance) / 1000f) + "公里");
        } else {
            holder.txt_shop_distance.setText("距离：" + distance + "米");
        }
        // Offline only when both switches are 0: the state reads 离线 on color_bebebe, the message
        // view shows and the whole contact row hides.
        if (mData.get(position).getAsk_switch() == 0 && mData.get(position).getVideo_switch() == 0) {
            holder.txt_state.setText("离线");
            holder.txt_state.setBackgroundResource(R.color.color_bebebe);
            holder.txt_msg.setVisibility(View.VISIBLE);
            holder.lin_online.setVisibility(View.GONE);
        } else {
            // Any other pair counts as online, including switch values other than 0 and 1.
            holder.txt_state.setText("在线");
            holder.txt_state.setBackgroundResource(R.color.color_32b16c);
            holder.txt_msg.setVisibility(View.GONE);
            holder.lin_online.setVisibility(View.VISIBLE);
            // With only ask_switch at 1, consult shows alone; when video_switch is also 1 the next
            // block runs after this one and wins, showing voice and video and hiding consult.
            if (mData.get(position).getAsk_switch() == 1) {
                holder.txt_online_voice.setVisibility(View.GONE);
                holder.txt_online_video.setVisibility(View.GONE);
                holder.txt_online_consult.setVisibility(View.VISIBLE);
            }
            if (mData.get(position).getVideo_switch() == 1) {
                holder.txt_online_voice.setVisibility(View.VISIBLE);
                holder.txt_online_video.setVisibility(View.VISIBLE);
                holder.txt_online_consult.setVisibility(View.GONE);
            }
        }
        // Listeners are set anew on each bind so they capture this row's position, replacing those
        // left by the recycled view.
        holder.txt_online_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DepartmentDetailsActivity) mContext).onlineVoice(mData.get(position).getManager_id(), mData.get(position).getName(), mData.get(position).getPic());
            }
        });
        holder.txt_online_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DepartmentDetailsActivity) mContext).onlineVideo(mData.get(position).getManager_id(), mData.get(position).getName(), mData.get(position).getPic());
            }
        });
        holder.txt_online_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Consult uses the entry's id, while voice and video pass getManager_id to the
                // activity.
                String url = HttpUrl.getIMService(mContext, "yaoshi", mData.get(position).getId(), "");
                bundle.putString("common_web_url", url);
                Intent intent = new Intent(mContext, IMWebActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Caches the row's views found in onCreateViewHolder; fields are package-visible so the
     * adapter fills them directly.
     */
    public class VH extends RecyclerView.ViewHolder {
        ImageView img_yaoshi;
        TextView txt_name;
        TextView txt_state;
        TextView txt_shop_address;
        TextView txt_shop_distance;
        TextView txt_online_voice;
        TextView txt_online_video;
        TextView txt_online_consult;
        LinearLayout lin_online;
        TextView txt_msg;


        public VH(View itemView) {
            super(itemView);
        }
    }

}
