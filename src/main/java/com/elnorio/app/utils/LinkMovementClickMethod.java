/*
 * Maps each touch to a character offset in the TextView's layout, clicks a ClickableSpan found at
 * that offset, and otherwise walks up the view tree for a view that takes clicks. One lazily
 * created instance is shared by all callers.
 */
package com.elnorio.app.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 只响应链接点击的MovementMethod：点到ClickableSpan时执行它的点击，
 * 点在普通文字上时把点击交给外层设置了点击事件的View（如列表item）
 * (Java: getInstance() hides LinkMovementMethod.getInstance(), which a Kotlin object can't)
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    private static LinkMovementClickMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Move and cancel events are not handled here; only down and up are.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // 触点换算成文字中的偏移量
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        // Example: a tap at y=150 with top padding 30 and scrollY 40 lands at layout y 160.
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length > 0) {
            // Down is consumed without a click so that the matching up comes here; the click fires
            // on up only.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            }
            return true;
        }
        // A TextView with its own listener is left to its own click handling.
        if (action == MotionEvent.ACTION_UP && !widget.hasOnClickListeners()) {
            // 没点到链接，且TextView自身没有点击事件：交给最近的设置了点击事件的父View
            ViewParent parent = widget.getParent();
            // The walk stops at the first ancestor with a listener, or once the parent is no
            // longer a View.
            while (parent instanceof View) {
                View view = (View) parent;
                if (view.hasOnClickListeners()) {
                    view.performClick();
                    break;
                }
                parent = view.getParent();
            }
        }
        // Down and up on plain text count as handled even when no ancestor takes the click.
        return true;
    }
}
