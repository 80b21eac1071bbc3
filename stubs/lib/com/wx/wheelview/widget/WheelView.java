// Stand-in for the unavailable WheelView library: only the members this app calls.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of wheelSize rows; the row in the middle is the selection. When scrolling
 * stops the column snaps to the nearest row and the listener hears of a new selection. Blank rows
 * above and below let the first and last items reach the middle.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        /** No frame around the middle row. */
        None,
        /** Lines of holoBorderColor above and below the middle row. */
        Holo
    }

    public static class WheelViewStyle {
        public int textColor = 0xFF999999;
        public int selectedTextColor = 0xFF333333;
        public int holoBorderColor = 0xFFDEDEDE;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private final int mItemHeight;
    private final Paint mBorderPaint = new Paint();
    private final List<View> mSpacers = new ArrayList<>();
    private ArrayWheelAdapter<T> mWheelAdapter;
    private List<T> mWheelData = new ArrayList<>();
    private Skin mSkin = Skin.None;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private int mWheelSize = 3;
    private int mCurrentPosition = -1;
    private OnWheelItemSelectedListener<T> mOnWheelItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mBorderPaint.setStrokeWidth(Math.max(1, density));
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshColors();
            }
        });
        // A tapped row turns to the middle and becomes the selection.
        setOnItemClickListener((parent, view, position, id) -> {
            int index = position - getHeaderViewsCount();
            if (index < 0 || index >= mWheelData.size()) {
                return;
            }
            scrollToMiddle(index);
            if (index != mCurrentPosition) {
                mCurrentPosition = index;
                notifySelected();
            }
        });
        addSpacers();
    }

    private void addSpacers() {
        for (View spacer : mSpacers) {
            removeHeaderView(spacer);
            removeFooterView(spacer);
        }
        mSpacers.clear();
        for (int i = 0; i < mWheelSize / 2; i++) {
            View top = new View(getContext());
            top.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            addHeaderView(top, null, false);
            View bottom = new View(getContext());
            bottom.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            addFooterView(bottom, null, false);
            mSpacers.add(top);
            mSpacers.add(bottom);
        }
    }

    /** List position of the row nearest the middle. */
    private int middleRow() {
        View first = getChildAt(0);
        int row = getFirstVisiblePosition();
        if (first != null && -first.getTop() > first.getHeight() / 2) {
            row++;
        }
        return row + mWheelSize / 2;
    }

    private void settle() {
        if (getChildCount() == 0 || mWheelData.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(mWheelData.size() - 1, middleRow() - mWheelSize / 2));
        scrollToMiddle(index);
        if (index != mCurrentPosition) {
            mCurrentPosition = index;
            notifySelected();
        }
    }

    /** Puts item index (list position index + spacers) in the middle row. */
    private void scrollToMiddle(int index) {
        setSelectionFromTop(index + mWheelSize / 2, mItemHeight * (mWheelSize / 2));
    }

    private void notifySelected() {
        if (mOnWheelItemSelectedListener != null && mCurrentPosition >= 0 && mCurrentPosition < mWheelData.size()) {
            mOnWheelItemSelectedListener.onItemSelected(mCurrentPosition, mWheelData.get(mCurrentPosition));
        }
    }

    private void refreshColors() {
        int middle = middleRow();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(first + i == middle ? mStyle.selectedTextColor : mStyle.textColor);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            mBorderPaint.setColor(mStyle.holoBorderColor);
            float top = mItemHeight * (mWheelSize / 2);
            canvas.drawLine(0, top, getWidth(), top, mBorderPaint);
            canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mBorderPaint);
        }
    }

    public ArrayWheelAdapter<T> getWheelAdapter() {
        return mWheelAdapter;
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        adapter.setRowHeight(mItemHeight);
        adapter.setData(mWheelData);
        setAdapter(adapter);
    }

    public List<T> getWheelData() {
        return mWheelData;
    }

    /** Shows list (null: nothing) from its first item, which becomes the selection. */
    public void setWheelData(List<T> list) {
        mWheelData = list != null ? list : new ArrayList<T>();
        if (mWheelAdapter != null) {
            mWheelAdapter.setData(mWheelData);
        }
        mCurrentPosition = mWheelData.isEmpty() ? -1 : 0;
        scrollToMiddle(0);
        // Once laid out (and a listener set just after this call), the first item is reported.
        post(this::notifySelected);
    }

    public Skin getSkin() {
        return mSkin;
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public WheelViewStyle getStyle() {
        return mStyle;
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        refreshColors();
        invalidate();
    }

    public int getWheelSize() {
        return mWheelSize;
    }

    /** Number of rows shown; an odd number keeps the selection in the middle. */
    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        addSpacers();
        scrollToMiddle(Math.max(0, mCurrentPosition));
        requestLayout();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** The item in the middle row, null without data. */
    public T getSelectionItem() {
        return mCurrentPosition >= 0 && mCurrentPosition < mWheelData.size() ? mWheelData.get(mCurrentPosition) : null;
    }

    public OnWheelItemSelectedListener<T> getOnWheelItemSelectedListener() {
        return mOnWheelItemSelectedListener;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mOnWheelItemSelectedListener = listener;
    }
}
