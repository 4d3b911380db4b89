/*
 * Binds one invoice record into a list row and handles the row's two actions: opening the invoice
 * address and sharing it. setData fills the text views and attaches click listeners that capture
 * the bound record, so each click acts on the record shown when the row was bound. Sharing opens a
 * bottom sheet whose WeChat, WeChat circle and QQ buttons each share the invoice address with the
 * invoice header as description, then close the sheet.
 */
package com.alveren.core.ui.view.holder.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.entity.my.MyInvoiceEntity;
import com.alveren.core.ui.activity.my.MyInvoiceActivity;
import com.alveren.core.ui.adapter.my.MyInvoiceAdapter;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.ui.view.holder.ViewHolder;
import com.alveren.core.utils.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class MyInvoiceHolder extends ViewHolder<MyInvoiceEntity.DataEntity> {

    private TextView txt_taitou;
    private TextView txt_shuihao;
    private TextView txt_add_date;
    private TextView txt_fpje;
    private TextView txt_down_invoice;
    private TextView txt_share_invoice;

    /**
     * Kept from the constructor. mContext, used below, is inherited from the ViewHolder base
     * class.
     */
    private MyInvoiceAdapter myAdapter;

    public MyInvoiceHolder(Context mContext, MyInvoiceAdapter baseListAdapter) {
        super(mContext, baseListAdapter);
        this.myAdapter = baseListAdapter;
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.listview_my_invoice);
    }

    @Override
    protected void initViewHolder() {
        txt_taitou = (TextView) findViewById(R.id.txt_taitou);
        txt_shuihao = (TextView) findViewById(R.id.txt_shuihao);
        txt_add_date = (TextView) findViewById(R.id.txt_add_date);
        txt_fpje = (TextView) findViewById(R.id.txt_fpje);
        txt_down_invoice = (TextView) findViewById(R.id.txt_down_invoice);
        txt_share_invoice = (TextView) findViewById(R.id.txt_share_invoice);
    }

    @Override
    public void setData(int position, final MyInvoiceEntity.DataEntity data) {
        txt_taitou.setText(data.getTaitou());
        txt_shuihao.setText(data.getShuihao());
        txt_add_date.setText(data.getAdd_date());
        // The amount is prefixed with the yuan sign exactly as given, e.g. fpje "12.50" shows
        // "¥12.50"; no formatting or rounding is applied.
        txt_fpje.setText("¥" + data.getFpje());

        txt_down_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开浏览器下载发票
                Uri uri = Uri.parse(data.getFpdz());
                // The invoice address goes to whichever app handles ACTION_VIEW for that URI;
                // startActivity throws ActivityNotFoundException if no app can handle it.
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(it);
            }
        });

        txt_share_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are captured at bind time; binding a recycled row again replaces
                // this listener with one for the new record.
                shareDialog(data.getFpdz(), data.getTaitou());
            }
        });
    }

    private void shareDialog(final String url, final String subdesc) {
        // Requires mContext to be a MyInvoiceActivity, or the cast throws ClassCastException. The
        // button listeners are attached after show through the dialog's static setters.
        ShareBottomDialog.show(((MyInvoiceActivity) mContext).getSupportFragmentManager());
        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 comes from the WeChat button and 1 from the circle button; ShareUtil
                // decides what each flag targets.
                shareWebToWeChat(0, url, subdesc);
                ShareBottomDialog.dismissDialog();
            }
        });
        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWebToWeChat(1, url, subdesc);
                ShareBottomDialog.dismissDialog();
            }
        });
        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is fixed and the header text becomes the description; each of the
                // three callbacks closes the sheet when QQ reports completion, error or cancel.
                ShareUtil.shareWebToQQ(((MyInvoiceActivity) mContext), url, "电子发票",
                        subdesc, "http://pic.pharmacy.example/img/app/icon_square.png", new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                ShareBottomDialog.dismissDialog();
                            }

                            @Override
                            public void onError(UiError uiError) {
                                ShareBottomDialog.dismissDialog();
                            }

                            @Override
                            public void onCancel() {
                                ShareBottomDialog.dismissDialog();
                            }
                        });

                // The sheet is also closed as soon as the share is started, so closing does not
                // depend on the QQ callback.
                ShareBottomDialog.dismissDialog();
            }
        });
    }

    private void shareWebToWeChat(int shareFlag, String url, String subdesc) {
        // Sends a fixed title, the header as description, and null as the last argument.
        ShareUtil.shareWebToWX(mContext, url, shareFlag, "电子发票", subdesc, null);
    }
}
