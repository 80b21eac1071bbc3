/*
 * Binds a RecyclerView, its footer adapter, a multi-state container and an optional
 * pull-to-refresh layout into one list controller that presenters drive through
 * UniversalListAction. Page-level states go to MultiplyStateView, footer states go to the
 * adapter's mState, and the refresh animation goes to the RefreshLayout when one is attached. It
 * also tracks the page number for the next request: refresh resets it to 1, loadFirstPage sets it
 * to 2, and each loadNextPage adds one. Requests themselves are made by the
 * OnRecyclerDelegateActionListener, so pull, retry and scroll-to-end do nothing until that
 * listener is set.
 */
package com.elnorio.app.origin.list;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnorio.app.origin.list.refresh.RefreshLayout;
import com.pelvovel.universalib.view.widget.MultiplyStateView;

import java.util.List;

import kotlin.Unit;

/**
 * 列表代理：把RecyclerView、适配器、多状态布局和下拉刷新组合在一起，实现UniversalListAction，
 * 并记录分页页码。
 * - 下拉刷新时页码回到defaultPage，并回调beginHeaderRefreshing
 * - 滑到列表底部且底部为默认状态时回调beginLoadNextPage
 * (Java: callers use both mPage and getMPage(), defaultPage and getDefaultPage())
 *
 * @param <H> 头部数据
 * @param <E> 列表项数据
 */
public class RecyclerDelegate<H, E> implements UniversalListAction<E> {

    /**
     * These are the callbacks through which the delegate asks its owner to make requests; the
     * delegate itself makes no requests in the code here.
     */
    public interface OnRecyclerDelegateActionListener {
        /**
         * 下拉刷新，请求第一页
         */
        void beginHeaderRefreshing();

        /**
         * 滑到底部，请求下一页
         */
        void beginLoadNextPage();
    }

    private final Context context;
    private final MultiplyStateView multiStateView;
    private RefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final BaseRecyclerWithFooterAdapter<H, E> adapter;

    /**
     * Page numbering starts at 1, which matches PageListObserver treating index 1 as the first
     * page.
     */
    private final int defaultPage = 1;
    /**
     * 下一次请求的页码
     */
    private int mPage = defaultPage;
    /**
     * The page size defaults to 10. The delegate only stores it, for callers to read through
     * getMPageSize.
     */
    private int mPageSize = 10;

    private OnRecyclerDelegateActionListener onRecyclerDelegateActionListener;

    public RecyclerDelegate(Context context, MultiplyStateView multiStateView, RefreshLayout refreshLayout,
                            RecyclerView recyclerView, BaseRecyclerWithFooterAdapter<H, E> adapter) {
        this.context = context;
        this.multiStateView = multiStateView;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        // Every delegate uses a vertical LinearLayoutManager. The adapter is attached here,
        // replacing any adapter that was set on the view before.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 向上滑到底，且没有正在加载、没有到底、没有出错时加载下一页
                if (dy > 0 && !recyclerView.canScrollVertically(1)
                        && adapter.getMState() == BaseRecyclerWithFooterAdapter.State.Idle
                        && onRecyclerDelegateActionListener != null) {
                    // A page is requested only when scrolling down at the bottom while the footer
                    // is Idle. When PageListObserver drives the list, its onStart switches the
                    // footer to Loading, so more scroll events at the bottom send no second
                    // request.
                    onRecyclerDelegateActionListener.beginLoadNextPage();
                }
            }
        });
        // 整页错误时点击重试
        multiStateView.getErrorView().setOnClickListener(v -> refresh());
        // Pull-to-refresh is hooked only if a layout was passed in. A layout set later through
        // setRefreshLayout needs another call to initRefreshLayout before pulling refreshes this
        // list.
        initRefreshLayout();
    }

    /**
     * 下拉刷新或重试：页码回到第一页后请求
     */
    private void refresh() {
        // The page is reset before the callback, so a listener that reads getMPage gets 1 for the
        // refresh request.
        mPage = defaultPage;
        if (onRecyclerDelegateActionListener != null) {
            onRecyclerDelegateActionListener.beginHeaderRefreshing();
        }
    }

    /**
     * 把下拉刷新事件接到本列表（共用一个刷新布局的几个列表，显示哪个就接哪个）
     */
    public void initRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.setOnHeaderRefreshListener(() -> {
                refresh();
                // The refresh layout takes a Kotlin function that returns Unit, so the Java lambda
                // has to return Unit.INSTANCE.
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * @param refreshLayout null表示本列表不再持有刷新布局
     */
    public void setRefreshLayout(RefreshLayout refreshLayout) {
        // This only stores the reference; the pull listener is attached by initRefreshLayout, and
        // the animation methods skip a null layout.
        this.refreshLayout = refreshLayout;
    }

    public void setOnRecyclerDelegateActionListener(OnRecyclerDelegateActionListener listener) {
        this.onRecyclerDelegateActionListener = listener;
    }

    public OnRecyclerDelegateActionListener getOnRecyclerDelegateActionListener() {
        return onRecyclerDelegateActionListener;
    }

    public int getMPage() {
        return mPage;
    }

    public void setMPage(int mPage) {
        this.mPage = mPage;
    }

    public int getMPageSize() {
        return mPageSize;
    }

    public void setMPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public BaseRecyclerWithFooterAdapter<H, E> getAdapter() {
        return adapter;
    }

    public UniversalListAction<E> getUniversalListAction() {
        return this;
    }

    /**
     * @param smooth 是否平滑滚动
     */
    public void moveToTop(boolean smooth) {
        if (smooth) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    // ------------------------------ 整页状态 ------------------------------

    @Override
    public void showContentView() {
        multiStateView.setViewState(MultiplyStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showEmptyView() {
        multiStateView.setViewState(MultiplyStateView.VIEW_STATE_EMPTY);
    }

    @Override
    public void showEmptyView(int height) {
        // 适配器没有空数据布局时显示整页的空数据提示
        multiStateView.setViewState(adapter.getEmptyLayoutRes() == 0 ? MultiplyStateView.VIEW_STATE_EMPTY : MultiplyStateView.VIEW_STATE_CONTENT);
        // The adapter is asked for its empty item in both branches, even when the page state was
        // switched to empty.
        adapter.showEmptyItem(height);
    }

    @Override
    public void showErrorView() {
        multiStateView.setViewState(MultiplyStateView.VIEW_STATE_ERROR);
    }

    @Override
    public void showErrorView(int height) {
        // Unlike showErrorView(), the page stays on content, so the error appears as an item of
        // the given height inside the list; the page-level error view, whose click retries, is not
        // used here.
        multiStateView.setViewState(MultiplyStateView.VIEW_STATE_CONTENT);
        adapter.showErrorItem(height);
    }

    @Override
    public void hideHeader() {
        adapter.hideHeader();
    }

    // ------------------------------ 底部状态 ------------------------------

    @Override
    public void showLoadingFooter() {
        // Any footer state other than Idle stops the scroll listener from loading another page.
        adapter.setMState(BaseRecyclerWithFooterAdapter.State.Loading);
    }

    @Override
    public void showErrorFooter() {
        adapter.setMState(BaseRecyclerWithFooterAdapter.State.ERROR);
    }

    @Override
    public void showHideFooter() {
        adapter.setMState(BaseRecyclerWithFooterAdapter.State.Hide);
    }

    @Override
    public void showNotMoreFooter() {
        adapter.setMState(BaseRecyclerWithFooterAdapter.State.TheEnd);
    }

    @Override
    public void showDefaultFooter() {
        // Idle is the only footer state in which reaching the bottom triggers beginLoadNextPage.
        adapter.setMState(BaseRecyclerWithFooterAdapter.State.Idle);
    }

    // ------------------------------ 下拉刷新 ------------------------------

    @Override
    public void beginRefreshAnimation() {
        // With no refresh layout attached, both animation calls do nothing, so a list without one
        // still accepts them.
        if (refreshLayout != null) {
            refreshLayout.beginRefreshAnimation();
        }
    }

    @Override
    public void endRefreshAnimation() {
        if (refreshLayout != null) {
            refreshLayout.endRefreshAnimation();
        }
    }

    // ------------------------------ 分页数据 ------------------------------

    @Override
    public void loadFirstPage(List<? extends E> list) {
        loadFirstPage(list, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadFirstPage(List<? extends E> list, boolean moveToTop) {
        // After a first page the next request is always page 2 (defaultPage + 1), whatever mPage
        // was before.
        mPage = defaultPage + 1;
        // The unchecked cast turns List<? extends E> into the adapter's List<E>; reading the
        // elements as E holds for either type.
        adapter.setDataToAdapter((List<E>) list);
        if (moveToTop) {
            moveToTop(false);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadNextPage(List<? extends E> list) {
        // Page numbers advance by one per appended page: after page 2's data is appended, mPage
        // becomes 3.
        mPage++;
        adapter.addData((List<E>) list);
    }
}
