/*
 * Maps a data list, plus an optional header row, footer row and a single empty or error row, onto
 * RecyclerView positions, and routes inflation and binding through overridable layout and bind
 * hooks. getHeadViewSize, getFootViewSize and isStateShown decide which rows exist. getItemCount,
 * getItemViewType and onBindViewHolder all build on those three methods, so the methods must agree
 * at every moment. The mutating methods change dataList, state or the hidden flags, then issue
 * notify calls whose adapter position is the data index plus the header offset.
 */
package com.pelvovel.universalib.origin.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * RecyclerView适配器基类
 * - 列表顺序：头部(getHeaderLayoutRes()不为0时) + 数据项 + 底部(getFooterLayoutRes()不为0且未隐藏时)
 * - 空数据/错误状态：头部 + 一行空数据/错误布局(getEmptyLayoutRes()/getErrorLayoutRes())
 * - getItem、getViewType、itemViewChange、removeItem、refreshItem中的position均为数据下标（不含头部）
 * (Java: callers use both dataList and getDataList(), and override getViewHolder with View and View?)
 *
 * @param <H> 头部数据
 * @param <E> 列表项数据
 */
public abstract class BaseRecyclerAdapter<H, E> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Default returned by getViewType. The four constants below are reserved for header, footer,
     * empty and error rows, so a subclass view type equal to one of them is routed to that row's
     * layout instead of an item layout.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_HEADER = 100001;
    private static final int VIEW_TYPE_FOOTER = 100002;
    private static final int VIEW_TYPE_EMPTY = 100003;
    private static final int VIEW_TYPE_ERROR = 100004;

    /**
     * One state at a time. EMPTY and ERROR replace every data row and the footer with one row, but
     * only while the matching layout res is nonzero (see isStateShown).
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_ERROR = 2;

    protected Context mContext;

    /**
     * Same list object that getDataList hands out; setDataList replaces it rather than mutating
     * it.
     */
    private ArrayList<E> dataList = new ArrayList<>();

    private H headerData;

    private boolean headerHidden = false;

    private boolean footerHidden = false;

    private int state = STATE_CONTENT;

    /** 空数据/错误布局的高度(px)，0为布局自身高度 */
    private int stateViewHeight = 0;

    /**
     * Receives the item and its data index. It is attached in onBindViewHolder to item rows only,
     * so rows bound before it is set get no listener until they are rebound.
     */
    private Function2<? super E, ? super Integer, Unit> onItemClick;

    public BaseRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    // ------------------------------ 子类实现 ------------------------------

    public abstract int getItemLayoutRes();

    /**
     * 多类型列表按viewType返回布局，默认为getItemLayoutRes()
     */
    public int getItemLayoutRes(int viewType) {
        return getItemLayoutRes();
    }

    /**
     * 绑定数据项
     *
     * @param position 数据下标
     */
    public abstract void itemViewChange(BaseRecyclerViewHolder holder, int position);

    public int getHeaderLayoutRes() {
        return 0;
    }

    public void headerViewChange(BaseRecyclerViewHolder holder) {
    }

    public int getFooterLayoutRes() {
        return 0;
    }

    public void footerViewChange(BaseRecyclerViewHolder holder) {
    }

    public int getEmptyLayoutRes() {
        return 0;
    }

    public void emptyViewChange(BaseRecyclerViewHolder holder) {
    }

    public int getErrorLayoutRes() {
        return 0;
    }

    /**
     * @param position 数据下标
     * @return 数据项的viewType
     */
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public BaseRecyclerViewHolder getViewHolder(View itemView) {
        return new BaseRecyclerViewHolder(itemView);
    }

    public BaseRecyclerViewHolder getViewHolder(View itemView, int viewType) {
        return getViewHolder(itemView);
    }

    public BaseRecyclerViewHolder getHeaderHolder(View itemView) {
        return new BaseRecyclerViewHolder(itemView);
    }

    // ------------------------------ 数据 ------------------------------

    public E getItem(int position) {
        // position is a data index; anything outside 0 to size-1 makes ArrayList throw
        // IndexOutOfBoundsException.
        return dataList.get(position);
    }

    public ArrayList<E> getDataList() {
        // Returns the adapter's own list, so changes made through it only appear after a notify
        // call such as refreshAllItem.
        return dataList;
    }

    /**
     * 替换数据（不刷新）
     */
    public void setDataList(List<? extends E> list) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // null yields an empty list. state is left as it is, unlike in setDataToAdapter.
        dataList = list == null ? new ArrayList<E>() : new ArrayList<>(list);
    }

    /**
     * 替换数据并刷新
     */
    public void setDataToAdapter(List<? extends E> list) {
        // Reset to content first so a previous empty or error row gives way to the new data rows.
        state = STATE_CONTENT;
        setDataList(list);
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据
     */
    public void addData(List<E> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Leaving an empty or error state swaps a single state row for data rows, which a range
        // insert cannot describe, so the whole list is refreshed. showErrorItem keeps dataList, so
        // items held before the error reappear ahead of the new ones.
        if (state != STATE_CONTENT) {
            state = STATE_CONTENT;
            dataList.addAll(list);
            notifyDataSetChanged();
        } else {
            // Taken before addAll. With a header and 5 items the start is 6: the first new
            // position, where the footer sat before it moves down.
            int start = getHeadViewSize() + dataList.size();
            dataList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void addData(E item) {
        if (state != STATE_CONTENT) {
            state = STATE_CONTENT;
            dataList.add(item);
            notifyDataSetChanged();
        } else {
            dataList.add(item);
            // After add the new item is the last data row: a header and 6 items give position 6.
            notifyItemInserted(getHeadViewSize() + dataList.size() - 1);
        }
    }

    public void clearDataList() {
        // state is not touched. After showErrorItem the error row stays; in the content state only
        // the header and footer remain.
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除一项，其后各项重新绑定（其position随之改变）
     */
    public void removeItem(int position) {
        // With a header, 5 items and a footer, removing data index 2 notifies a removal at 3, then
        // a change from 3 for 6-1-2 = 3 rows: the two later items and the footer. The rebinding
        // lets their click listeners capture the shifted data indexes.
        dataList.remove(position);
        notifyItemRemoved(getHeadViewSize() + position);
        notifyItemRangeChanged(getHeadViewSize() + position, getItemCount() - getHeadViewSize() - position);
    }

    public void refreshItem(E item, int position) {
        // set replaces in place and throws unless position is an existing data index.
        dataList.set(position, item);
        notifyItemChanged(getHeadViewSize() + position);
    }

    public void refreshAllItem() {
        notifyDataSetChanged();
    }

    public H getHeaderData() {
        return headerData;
    }

    public void setHeaderData(H headerData) {
        this.headerData = headerData;
    }

    /**
     * 设置头部数据并刷新头部
     */
    public void setHeaderDataToAdapter(H headerData) {
        this.headerData = headerData;
        // When shown, the header is always adapter position 0.
        if (getHeadViewSize() > 0) {
            notifyItemChanged(0);
        }
    }

    public void hideHeader() {
        // Hiding lasts for the adapter's life; no method here sets headerHidden or footerHidden
        // back to false.
        headerHidden = true;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        footerHidden = true;
        notifyDataSetChanged();
    }

    /**
     * 清空数据，显示空数据布局（需getEmptyLayoutRes()不为0）
     *
     * @param height 高度(px)，0为布局自身高度
     */
    public void showEmptyItem(int height) {
        state = STATE_EMPTY;
        stateViewHeight = height;
        // Cleared so that, if getEmptyLayoutRes() is 0 and no state row can show, the list falls
        // back to just the header and footer.
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 显示错误布局（需getErrorLayoutRes()不为0）
     *
     * @param height 高度(px)，0为布局自身高度
     */
    public void showErrorItem(int height) {
        // Unlike showEmptyItem, dataList is kept, so if getErrorLayoutRes() is 0 those items stay
        // visible.
        state = STATE_ERROR;
        stateViewHeight = height;
        notifyDataSetChanged();
    }

    public void setOnItemClick(Function2<? super E, ? super Integer, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public int getHeadViewSize() {
        // 1 when a header layout exists and hideHeader has not been called, else 0. This is the
        // offset between adapter and data positions.
        return !headerHidden && getHeaderLayoutRes() != 0 ? 1 : 0;
    }

    public int getFootViewSize() {
        // The footer is dropped while a state row shows, since getItemCount then counts only the
        // header and the state row.
        return !footerHidden && !isStateShown() && getFooterLayoutRes() != 0 ? 1 : 0;
    }

    private boolean isStateShown() {
        // A state only shows when its layout res is nonzero; otherwise rows are built as in the
        // content state.
        return (state == STATE_EMPTY && getEmptyLayoutRes() != 0)
                || (state == STATE_ERROR && getErrorLayoutRes() != 0);
    }

    // ------------------------------ RecyclerView.Adapter ------------------------------

    @Override
    public int getItemCount() {
        // Header with the empty state shown: 1 + 1 = 2 rows. Content with a header, 5 items and a
        // footer: 1 + 5 + 1 = 7.
        if (isStateShown()) {
            return getHeadViewSize() + 1;
        }
        return getHeadViewSize() + dataList.size() + getFootViewSize();
    }

    @Override
    public int getItemViewType(int position) {
        int headViewSize = getHeadViewSize();
        // Same order in which getItemCount builds rows: header first, then the state row, else
        // data rows followed by the footer. With a header and 5 items, position 6 is the footer
        // and position 3 is data index 2.
        if (position < headViewSize) {
            return VIEW_TYPE_HEADER;
        }
        if (isStateShown()) {
            return state == STATE_EMPTY ? VIEW_TYPE_EMPTY : VIEW_TYPE_ERROR;
        }
        if (position >= headViewSize + dataList.size()) {
            return VIEW_TYPE_FOOTER;
        }
        return getViewType(position - headViewSize);
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                // Only the header goes through an overridable holder factory here; footer, empty
                // and error rows always get the base holder.
                return getHeaderHolder(inflate(parent, getHeaderLayoutRes()));
            case VIEW_TYPE_FOOTER:
                return new BaseRecyclerViewHolder(inflate(parent, getFooterLayoutRes()));
            case VIEW_TYPE_EMPTY:
                return new BaseRecyclerViewHolder(inflate(parent, getEmptyLayoutRes()));
            case VIEW_TYPE_ERROR:
                return new BaseRecyclerViewHolder(inflate(parent, getErrorLayoutRes()));
            default:
                // Items go through getViewHolder(View, int), which by default falls back to the
                // one-argument form.
                return getViewHolder(inflate(parent, getItemLayoutRes(viewType)), viewType);
        }
    }

    private View inflate(ViewGroup parent, int layoutRes) {
        // A layout res of 0 yields a blank plain View, for example when getItemLayoutRes(viewType)
        // returns 0.
        if (layoutRes == 0) {
            return new View(parent.getContext());
        }
        // With attachToRoot false, RecyclerView attaches the view itself, while the parent still
        // supplies the layout params that setStateViewHeight edits.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                headerViewChange(holder);
                break;
            case VIEW_TYPE_FOOTER:
                footerViewChange(holder);
                break;
            case VIEW_TYPE_EMPTY:
                setStateViewHeight(holder.itemView);
                emptyViewChange(holder);
                break;
            case VIEW_TYPE_ERROR:
                // Error rows only get their height set; no subclass hook runs for them.
                setStateViewHeight(holder.itemView);
                break;
            default:
                // Captured at bind time, while getItem runs at click time. A row that was not
                // rebound after a list change therefore still reports its old index.
                final int dataPosition = position - getHeadViewSize();
                if (onItemClick != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick.invoke(getItem(dataPosition), dataPosition);
                        }
                    });
                }
                itemViewChange(holder, dataPosition);
                break;
        }
    }

    private void setStateViewHeight(View itemView) {
        // Zero or negative keeps the layout's own height; for example 600 makes the row 600 px
        // tall.
        if (stateViewHeight > 0) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = stateViewHeight;
            itemView.setLayoutParams(params);
        }
    }
}
