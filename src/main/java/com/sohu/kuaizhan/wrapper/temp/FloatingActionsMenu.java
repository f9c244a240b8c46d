/*
 * Floating actions menu that slides off screen when an attached WebView scrolls down and slides
 * back when it scrolls up. The scroll listener compares each scrollY with the last one it saw.
 * mHidden keeps repeated moves in the same direction from starting the animation again.
 */
package com.sohu.kuaizhan.wrapper.temp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * 悬浮菜单：页面向下滚动时隐藏，向上滚动时显示
 */
public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {
    private int mLastScrollY;
    private boolean mHidden;

    public FloatingActionsMenu(Context context) {
        super(context);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void attachToWebView(final WebView webView) {
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = webView.getScrollY();
                // An unchanged position does nothing, and the last position is updated in every
                // case.
                if (scrollY > mLastScrollY) {
                    hide();
                } else if (scrollY < mLastScrollY) {
                    show();
                }
                mLastScrollY = scrollY;
            }
        });
    }

    private void hide() {
        if (!mHidden) {
            mHidden = true;
            // Open actions are folded away first so they are not left expanded while the menu is
            // hidden.
            collapse();
            // Slides down by its own height plus its bottom margin, e.g. 200 + 16 = 216 px, which
            // puts it fully below its resting place. The layout params must be MarginLayoutParams,
            // or this cast throws.
            int bottomMargin = ((MarginLayoutParams) getLayoutParams()).bottomMargin;
            animate().translationY(getHeight() + bottomMargin);
        }
    }

    private void show() {
        if (mHidden) {
            mHidden = false;
            animate().translationY(0);
        }
    }
}
