/*
 * Generic ListView adapter that holds a list of items and builds one ViewHolder per row by
 * reflection from the holder class it was given. A new row tries a public constructor taking a
 * Context and this adapter's runtime class, and otherwise falls back to one taking only a Context.
 * The holder is stored as the row view's tag, so recycled rows reuse it and only receive new data.
 * Every method that changes the list calls notifyDataSetChanged, except clearData when asked not
 * to.
 */
package com.alveren.core.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alveren.core.ui.view.holder.ViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述:通用ListView适配器
 */
public class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * getView needs this to build new rows; the one-argument constructor leaves it null.
     */
    protected Class<? extends ViewHolder<T>> clazz;
    protected List<T> mData;

    /**
     * 获取数据源
     * @return List
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * 通用Adapter构造器
     * @param context 上下文
     */
    public CommonAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * 通用Adapter构造器
     * @param context 上下文
     * @param clazz ViewHolder
     */
    public CommonAdapter(Context context, Class<? extends ViewHolder<T>> clazz) {
        this(context);
        this.clazz = clazz;
    }

    public int getCount() {
        // setData can store a null list, so the count treats null as empty.
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder<T> holder = null;
        if(convertView == null){
            try {
                Constructor<? extends ViewHolder<T>> constructor = null;
                try {
                    // getClass() gives the runtime subclass, so the holder constructor must
                    // declare exactly that adapter type to be found.
                    constructor = clazz.getConstructor(Context.class, getClass());
                } catch (NoSuchMethodException ignored) {
                    // 没有带adapter参数的构造器时使用只带Context的构造器
                }
                if (constructor != null){
                    holder = constructor.newInstance(mContext, this);
                } else {
                    // The fallback needs a public constructor taking only a Context; without one,
                    // the exception below ends up in a RuntimeException.
                    holder = clazz.getConstructor(Context.class).newInstance(mContext);
                }
                convertView = holder.getConverView();
                convertView.setTag(holder);
            } catch (Exception e) {
                // Reflection failures are rethrown with their original cause.
                throw new RuntimeException(e);
            }
        }else{
            // Recycled rows hold their holder in the tag set when they were first created.
            holder = (ViewHolder<T>) convertView.getTag();
        }
        assert holder != null;
        // Each row, new or recycled, is filled with the item at its position.
        holder.setData(position, mData.get(position));
        return convertView;
    }

    /**
     * 往adapter中添加集合
     * @param data 集合
     */
    public void addData(List<T> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 往adapter中添加单条数据
     * @param data 数据
     */
    public void addData(T data) {
        this.mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * 初始化adapter数据
     * @param data 数据
     */
    public void setData(List<T> data) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up on the
        // next refresh.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 清空adapter数据
     * @param notifyData 是否刷新
     */
    public void clearData(boolean notifyData) {
        // A fresh list replaces the old one, so a list passed earlier to setData is not emptied.
        mData = new ArrayList<>();
        if (notifyData) {
            notifyDataSetChanged();
        }
    }
}
