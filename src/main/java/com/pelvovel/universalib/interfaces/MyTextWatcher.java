/*
 * Empty TextWatcher base; subclasses override only the callbacks they need, as addGuard in
 * TextView.kt does with afterTextChanged.
 */
package com.pelvovel.universalib.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，按需重写
 * （Java 编写：子类的 onTextChanged 参数可以声明为 CharSequence 或 CharSequence?）
 */
public class MyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
