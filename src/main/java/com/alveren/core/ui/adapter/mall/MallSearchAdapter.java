/*
 * Builds the search screen's list of keyword sections, each row holding a title, a clear button
 * and a grid of at most 8 keywords fed by a MallSearchGVAdapter. The number of sections decides
 * the layout: three rows route to GoodsListActivity, NewsSearchActivity and HealthyAskActivity in
 * turn, and a fourth row puts a history section in front. A tapped keyword opens the matching
 * activity with the keyword under search_key. Clearing history drops the stored record, tells the
 * hosting MallSearchActivity and removes row 0.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.ui.activity.mall.GoodsListActivity;
import com.alveren.core.ui.activity.mall.MallSearchActivity;
import com.alveren.core.ui.activity.syt.HealthyAskActivity;
import com.alveren.core.ui.activity.syt.NewsSearchActivity;
import com.alveren.core.ui.view.holder.mall.MallSearchGVHolder;
import com.alveren.core.ui.view.widget.basic.CusTextView;
import com.alveren.core.ui.view.widget.basic.InsideGridView;

import java.util.ArrayList;
import java.util.List;

public class MallSearchAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each inner list is one section's keywords; index 0 is the history section only when there
     * are four or more sections.
     */
    private List<List<String>> datas;

    private MallSearchGVAdapter gvAdapter;

    public MallSearchAdapter(Context context) {
        mContext = context;
        datas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_mall_search, null);
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txtClear = (CusTextView) convertView.findViewById(R.id.txt_clear);
            viewHolder.gvHotKey = (InsideGridView) convertView.findViewById(R.id.gv_hotkey);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A fresh grid adapter is attached on every bind, so a recycled row never keeps the
        // previous row's keywords.
        gvAdapter = new MallSearchGVAdapter(mContext, MallSearchGVHolder.class);
        viewHolder.gvHotKey.setAdapter(gvAdapter);
        // A section of 12 keywords shows its first 8 through subList, a view on the stored list,
        // while a section of 5 is passed as is.
        gvAdapter.setData(datas.get(position).size() > 8 ? datas.get(position).subList(0, 8) : datas.get(position));

        // Hidden first so a recycled row that last showed history does not keep its clear button.
        viewHolder.txtClear.setVisibility(View.GONE);
        // With fewer than four sections there is no history row, so position 0 is the goods
        // section; with four, every title moves down one position.
        if (datas.size() < 4) {
            if (position == 0) {
                viewHolder.txtTitle.setText("热门商品");
            } else if (position == 1) {
                viewHolder.txtTitle.setText("热门资讯");
            } else if (position == 2) {
                viewHolder.txtTitle.setText("热门问题");
            }
        } else {
            if (position == 0) {
                viewHolder.txtClear.setVisibility(View.VISIBLE);
                viewHolder.txtTitle.setText("历史搜索");
            } else if (position == 1) {
                viewHolder.txtTitle.setText("热门商品");
            } else if (position == 2) {
                viewHolder.txtTitle.setText("热门资讯");
            } else if (position == 3) {
                viewHolder.txtTitle.setText("热门问题");
            }
        }

        // Listeners are set again on every bind so the captured position matches the row this view
        // now shows.
        viewHolder.txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        viewHolder.gvHotKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                String keyword = (String) parent.getItemAtPosition(pos);
                gvClickAction(position, keyword);
            }
        });
        return convertView;
    }

    private void gvClickAction(int position, String keyword) {
        // Uses the same size test as getView so routing matches the titles: position 2 opens
        // NewsSearchActivity with four sections and HealthyAskActivity with three.
        if (datas.size() < 4) {
            if (position == 0) {
                toProduct(keyword);
            } else if (position == 1) {
                toNewsSearch(keyword);
            } else if (position == 2) {
                toHealthyAsk(keyword);
            }
        } else {
            if (position == 0) {
                // History keywords carry a two-character type prefix that is stripped before
                // searching, so "0-abc" searches goods for "abc"; a keyword with no known prefix
                // does nothing.
                if (keyword.startsWith("0-")) {
                    toProduct(keyword.substring(2));
                } else if (keyword.startsWith("2-")) {
                    toHealthyAsk(keyword.substring(2));
                } else if (keyword.startsWith("1-")) {
                    toNewsSearch(keyword.substring(2));
                }
                //这里是出现最新的历史搜索  所以上面有个type= 0 为商品 1为资讯 2为问答
            } else if (position == 1) {
                toProduct(keyword);
            } else if (position == 2) {
                toNewsSearch(keyword);
            } else if (position == 3) {
                toHealthyAsk(keyword);
            }
        }
    }

    /**
     * Each route puts the keyword under search_key in a Bundle and starts the target activity from
     * mContext.
     */
    private void toProduct(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", keyword);
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void toHealthyAsk(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", keyword);
        Intent intent = new Intent(mContext, HealthyAskActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void toNewsSearch(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", keyword);
        Intent intent = new Intent(mContext, NewsSearchActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Keeps the caller's list reference rather than a copy; a null list makes getCount report 0.
     */
    public void setData(List<List<String>> data) {
        datas = data;
        notifyDataSetChanged();
    }

    /**
     * mContext must be a MallSearchActivity because it is cast without a check; removing index 0
     * relies on the clear button being shown only on the history row.
     */
    private void clearHistory() {
        MyApplication.getPreUtil().remove("search_record");
        ((MallSearchActivity) mContext).clearHistoryKeywords();
        // Dropping row 0 turns four sections into three, so the next redraw uses the no-history
        // titles and routing.
        datas.remove(0);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        TextView txtTitle;
        CusTextView txtClear;
        InsideGridView gvHotKey;
    }
}
