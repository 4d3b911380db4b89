/*
 * Fills one row of the message list from a chat entry, showing the avatar, nickname, latest
 * message text and chat time. An unread marker appears only when the entry's unread count, held as
 * a string, parses to a number above zero.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.my.MessageTypesEntity;
import com.alveren.core.ui.adapter.my.MessageAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ImageLoaderUtil;

public class MessageHolder extends ViewHolder<MessageTypesEntity.DataEntity.ChatsEntity> {

    private ImageView imgHead;
    private ImageView imgMessageNotice;
    private TextView txtName;
    private TextView txtContent;
    private TextView txtDate;
    private MessageAdapter myAdapter;

    public MessageHolder(Context context, MessageAdapter myAdapter) {
        super(context, myAdapter);
        this.myAdapter = myAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_message);
    }

    @Override
    protected void initViewHolder() {
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgMessageNotice = (ImageView) findViewById(R.id.img_message_notice);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtContent = (TextView) findViewById(R.id.txt_content);
        txtDate = (TextView) findViewById(R.id.txt_date);
    }

    @Override
    public void setData(int position, MessageTypesEntity.DataEntity.ChatsEntity data) {
        // The avatar is loaded with corner value 10 and icon_image_default as the default
        // drawable.
        ImageLoaderUtil.displayImageCorner(data.getHeader(), imgHead, R.drawable.icon_image_default, 10);
        txtName.setText(data.getNickname());
        txtContent.setText(data.getMsg());
        txtDate.setText(data.getChat_time());
        // getUnread returns a string that parseInt converts, so "3" shows the marker and "0" hides
        // it with GONE, which frees its space; a non-numeric string makes parseInt throw
        // NumberFormatException.
        imgMessageNotice.setVisibility(Integer.parseInt(data.getUnread()) > 0 ? View.VISIBLE : View.GONE);
    }
}
