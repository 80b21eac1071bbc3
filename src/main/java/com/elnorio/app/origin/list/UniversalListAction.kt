/*
 * Defines the contract between presenters and a list view. PageListObserver calls it to switch
 * page-level states, footer states and the refresh animation, and to replace or append page data.
 */
package com.elnorio.app.origin.list

/**
 * 通用列表操作：Presenter通过它把分页数据和加载状态交给列表（实现：RecyclerDelegate）
 */
interface UniversalListAction<E> {

    /**
     * 整页状态：内容 / 空 / 错误
     */
    fun showContentView()

    fun showEmptyView()

    /**
     * 在列表内（头部之下）显示指定高度（px）的空页面
     */
    fun showEmptyView(height: Int)

    fun showErrorView()

    /**
     * 在列表内（头部之下）显示指定高度（px）的错误页面
     */
    fun showErrorView(height: Int)

    fun hideHeader()

    /**
     * 底部加载状态：加载中 / 加载失败 / 隐藏 / 没有更多 / 默认（可继续加载下一页）
     */
    fun showLoadingFooter()

    fun showErrorFooter()

    /**
     * PageListObserver uses this together with a page-level empty or error view, where no footer
     * state applies.
     */
    fun showHideFooter()

    fun showNotMoreFooter()

    fun showDefaultFooter()

    /**
     * 下拉刷新动画
     */
    fun beginRefreshAnimation()

    fun endRefreshAnimation()

    /**
     * 第一页数据：替换列表内容并滚动到顶部，页码从第二页继续
     */
    fun loadFirstPage(list: List<E>?)

    /**
     * @param moveToTop 是否滚动到顶部
     */
    fun loadFirstPage(list: List<E>?, moveToTop: Boolean)

    /**
     * 下一页数据：追加到列表末尾，页码加一
     */
    fun loadNextPage(list: List<E>?)
}
