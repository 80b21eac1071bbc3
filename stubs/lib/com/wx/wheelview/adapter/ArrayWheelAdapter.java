// Stand-in for the unavailable WheelView library: only the members this app calls.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rows of a WheelView: one centred line of text (the item's toString) per item. */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mList = new ArrayList<>();
    private int mRowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    /** Called by the WheelView that shows this adapter. */
    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /** Called by the WheelView that shows this adapter. */
    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setSingleLine();
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
        row.setText(String.valueOf(getItem(position)));
        return row;
    }
}
