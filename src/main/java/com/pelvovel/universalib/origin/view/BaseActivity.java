/*
 * Gives subclasses a fixed onCreate sequence of hooks around layout inflation and keeps the
 * inflated root view for snackbars. It implements BaseView by delegating toasts to AnyKt helpers,
 * snackbars to SnakerBarCenter and the progress dialog to the shared ProgressUtil. Hooks that run
 * before setContentView cannot find views yet; the after hooks can.
 */
package com.pelvovel.universalib.origin.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvovel.universalib.ktx.AnyKt;
import com.pelvovel.universalib.origin.mvp.BaseView;
import com.pelvovel.universalib.utils.SnakerBarCenter;

/**
 * Activity基类
 * onCreate依次执行：beforeViewAttachBaseViewAction、beforeViewAttach、setContentView、
 * afterViewAttachBaseViewAction、afterViewAttach
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private View contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeViewAttachBaseViewAction(savedInstanceState);
        beforeViewAttach(savedInstanceState);
        // A subclass may override setContentView() to supply its own content, such as a
        // ComposeView, while getLayoutResID returns 0.
        setContentView();
        afterViewAttachBaseViewAction(savedInstanceState);
        afterViewAttach(savedInstanceState);
    }

    /**
     * @return 布局ID，0表示不加载布局（如Compose页面重写setContentView()）
     */
    public abstract int getLayoutResID();

    /**
     * View初始化前的一些操作
     */
    protected void beforeViewAttach(Bundle savedInstanceState) {
    }

    /**
     * View初始化之后的操作，如点击监听等
     */
    protected void afterViewAttach(Bundle savedInstanceState) {
    }

    public void beforeViewAttachBaseViewAction(Bundle savedInstanceState) {
    }

    public void afterViewAttachBaseViewAction(Bundle savedInstanceState) {
    }

    /**
     * 加载getLayoutResID()的布局
     */
    public void setContentView() {
        int layoutResID = getLayoutResID();
        if (layoutResID != 0) {
            setContentView(layoutResID);
            // android.R.id.content is the frame that setContentView fills, so its first child is
            // the inflated layout root.
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
    }

    /**
     * @return 布局的根View；未加载布局时为内容区的第一个子View（如ComposeView）
     */
    public View getContentView() {
        if (contentView == null) {
            // Not cached when no layout was inflated, so content the subclass sets later is still
            // found. The result is null while the frame has no child.
            return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        return contentView;
    }

    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(CharSequence message) {
        AnyKt.toastNormal(this, this, message);
    }

    @Override
    public void showToastSuccess(CharSequence message) {
        AnyKt.toastSuccess(this, this, message);
    }

    @Override
    public void showToastFail(CharSequence message) {
        AnyKt.toastFail(this, this, message);
    }

    @Override
    public void showSnackBar(CharSequence message) {
        // The snackbar is anchored on the root view returned by getContentView.
        SnakerBarCenter.INSTANCE.show(getContentView(), message);
    }

    @Override
    public void showProgressBar() {
        ProgressUtil.INSTANCE.show(this);
    }

    @Override
    public void showProgressBar(CharSequence message) {
        // message must not be null, since toString is called on it.
        ProgressUtil.INSTANCE.show(this, message.toString());
    }

    @Override
    public void hideProgressBar() {
        // ProgressUtil holds a single dialog for the whole app, so this dismisses whichever
        // progress dialog was shown last, from any screen.
        ProgressUtil.INSTANCE.hide();
    }
}
