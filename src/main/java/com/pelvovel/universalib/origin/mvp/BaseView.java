package com.pelvovel.universalib.origin.mvp;

import android.content.Context;

/**
 * MVP中View层的基础接口：提示、进度条
 * (Java: Activity and Fragment supply getContext() with different nullability.)
 */
public interface BaseView {

    void showToast(CharSequence message);

    void showToastSuccess(CharSequence message);

    void showToastFail(CharSequence message);

    void showSnackBar(CharSequence message);

    void showProgressBar();

    void showProgressBar(CharSequence message);

    void hideProgressBar();

    Context getContext();
}
