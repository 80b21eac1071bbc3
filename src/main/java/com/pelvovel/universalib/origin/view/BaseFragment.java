/*
 * Runs the same before/after view hooks as the Activity base, spread over onCreateView and
 * onViewCreated. Three visibility signals feed dispatchVisible: onResume, onHiddenChanged for show
 * and hide transactions, and setUserVisibleHint for pager pages. isLazyLoaded makes
 * onViewPagerLazyLoad and onShow run once per created view. After that, onShow runs only on show
 * transitions, and onViewPageVisible runs on every visible signal.
 */
package com.pelvovel.universalib.origin.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment基类
 * - onCreateView: beforeViewAttachBaseViewAction、beforeViewAttach，然后加载getLayoutResID()
 * - onViewCreated: afterViewAttachBaseViewAction、afterViewAttach
 * - 懒加载：页面第一次对用户可见时调用onViewPagerLazyLoad()，每次可见时调用onViewPageVisible()
 * (Java: getContext() is typed non-null for subclasses, as their calls expect; it is still null
 * while the fragment is detached.)
 */
public abstract class BaseFragment extends Fragment {

    private View contentView;

    /** 当前View是否已经懒加载过 */
    private boolean isLazyLoaded = false;

    public abstract int getLayoutResID();

    protected void beforeViewAttach(Bundle savedInstanceState) {
    }

    protected void afterViewAttach(Bundle savedInstanceState) {
    }

    public void beforeViewAttachBaseViewAction(Bundle savedInstanceState) {
    }

    public void afterViewAttachBaseViewAction(Bundle savedInstanceState) {
    }

    /**
     * 页面第一次可见时调用（View重建后会再次调用）
     */
    public void onViewPagerLazyLoad() {
    }

    /**
     * 页面每次可见时调用
     */
    public void onViewPageVisible() {
    }

    /**
     * 页面显示时调用：第一次可见、被show()、ViewPager切换到此页
     */
    public void onShow() {
    }

    public View getContentView() {
        return contentView;
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    @NonNull
    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * dp转px的浮点值：Fragment里 dip2px(context, dp) 的结果用作圆角、缩进等浮点尺寸
     */
    protected float dip2px(Context context, float dp) {
        // Rounds to the nearest whole pixel before returning it as a float: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28, returned as 28.0f. A null context falls back to requireContext(),
        // which throws when the fragment is not attached.
        return (int) (dp * (context != null ? context : requireContext()).getResources().getDisplayMetrics().density + 0.5f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        beforeViewAttachBaseViewAction(savedInstanceState);
        beforeViewAttach(savedInstanceState);
        // Cached for getContentView before being returned. Unlike BaseActivity there is no 0
        // check, so getLayoutResID must name a real layout.
        contentView = inflater.inflate(getLayoutResID(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewAttachBaseViewAction(savedInstanceState);
        afterViewAttach(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false, so a plain resume runs onShow only on the first load and otherwise just
        // onViewPageVisible.
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isResumed avoids a double dispatch: a fragment shown before it resumes is handled by
        // onResume instead.
        if (!hidden && isResumed()) {
            dispatchVisible(true);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager pages that become current before resuming are likewise left to onResume.
        if (isVisibleToUser && isResumed()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a recreated view is lazy-loaded again on its next visible signal.
        isLazyLoaded = false;
    }

    /**
     * @param shown 是否由隐藏变为显示（onResume时为false，此时onShow由宿主调用）
     */
    @SuppressWarnings("deprecation")
    private void dispatchVisible(boolean shown) {
        // Hidden fragments and off-screen pager pages get nothing. Trace: the first resume of a
        // visible page runs lazy load, onShow, then onViewPageVisible. A later show() after hide()
        // runs onShow and onViewPageVisible. A later resume runs onViewPageVisible only.
        if (isHidden() || !getUserVisibleHint()) {
            return;
        }
        if (!isLazyLoaded) {
            isLazyLoaded = true;
            onViewPagerLazyLoad();
            onShow();
        } else if (shown) {
            onShow();
        }
        onViewPageVisible();
    }
}
