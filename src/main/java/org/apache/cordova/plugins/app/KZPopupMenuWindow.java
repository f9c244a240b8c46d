/*
 * Popup window that shows a caller-supplied content view inside a KZPopupWindowLayout, which
 * paints a rounded background with an arrow pointing at an anchor view. Builder collects context,
 * size, background, content and margins, fills in defaults and creates the window. showBelow takes
 * the anchor point as the bottom-centre of the anchor view and works out a window rectangle in
 * screen coordinates. It passes both to the layout so the arrow lines up, then shows the window at
 * the rectangle's top-left corner. computeWindowPos fills the rectangle only for BELOW_OF.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sohu.kuaizhan.wrapper.R;

public class KZPopupMenuWindow extends PopupWindow {
    public static int LEFT_OF = 0;
    public static int RIGHT_OF = 1;
    public static int BELOW_OF = 2;
    public static int ABOVE_OF = 3;
    final private Context mContext;
    final private LayoutInflater mInflater;
    final private KZPopupWindowLayout mRootView;
    /**
     * Order is left, top, right, bottom: left and right keep the window off the screen edges, and
     * top is the gap below the anchor.
     */
    final private int[] mMargins;
    final private View mContentView;
    final private Drawable mBackGround;
    /**
     * Reused on every showBelow; the layout copies their values, so later changes here do not
     * reach it until the next call.
     */
    private final Point mAnchorPos = new Point();
    private final Rect mWindowRect = new Rect();
    private int mScreenWidth;

    public KZPopupMenuWindow(Context context, int width, int height, View contentView, Drawable backGround, int[] margins) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScreenWidth = DisplayUtil.getScreenWidth(context);
        mMargins = margins;
        setWidth(width);
        setHeight(height);
        mContentView = contentView;
        mBackGround = backGround;
        mRootView = new KZPopupWindowLayout(context);
        init();
    }

    private void init() {
        setTouchable(true);
        // The window takes no focus, so the screen underneath keeps input focus while it is open.
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(mBackGround);
        if (mContentView != null) {
            // The content fills the root layout, whose top padding leaves room for the arrow.
            mRootView.addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(mRootView);
    }

    public void showBelow(View view) {
        computeWindowPos(view, BELOW_OF);
        mRootView.setWindowRect(mWindowRect);
        mRootView.setAnchorPos(mAnchorPos);
        showAtLocation(view, Gravity.NO_GRAVITY, mWindowRect.left, mWindowRect.top);
    }

    private void computeAnchorPos(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        //弹窗显示在锚点下方，锚点取视图底边中点
        mAnchorPos.set(location[0] + anchor.getWidth() / 2, location[1] + anchor.getHeight());
    }

    private void computeWindowPos(View anchor, int relation) {
        computeAnchorPos(anchor);
        if (relation == BELOW_OF) {
            // Zero specs mean UNSPECIFIED, so the measured height is the layout's natural height,
            // including the arrow padding.
            mRootView.measure(0, 0);
            // The width comes from the window setting, which build() requires to be an explicit
            // non-negative value.
            int popWidth = getWidth();
            int popHeight = mRootView.getMeasuredHeight();
            int left; //距离对应的边界的距离
            int right;
            int top; //距离对应的边界的距离
            int bottom;
            int leftMargin = mMargins[0];
            int topMargin = mMargins[1];
            int rightMargin = mMargins[2];

            top = topMargin + mAnchorPos.y;
            bottom = top + popHeight;
            // Example: screen 1080, margins 20/10/20, width 400, anchor at (1000, 150). The window
            // fits (440 < 1080), so it starts centred at 800..1200 with top 160; the right edge
            // passes 1060, so it shifts left by 140 to 660..1060 and keeps its 400 width.
            if (leftMargin + popWidth + rightMargin < mScreenWidth) {
                left = mAnchorPos.x - popWidth / 2; //左边离屏幕左边的距离
                right = mAnchorPos.x + popWidth / 2; //右边离屏幕左边的距离
                if (left < leftMargin) {
                    right += (leftMargin - left);
                    left = leftMargin;
                }
                if (right > mScreenWidth - rightMargin) {
                    left -= (rightMargin - (mScreenWidth - right));
                    right = mScreenWidth - rightMargin;
                }
            } else {
                //如果屏幕放不下window，则窗口靠左边缘对齐
                left = leftMargin;
                // The rectangle then spans between the two margins; showAtLocation uses only its
                // left and top, while its edges still bound where the layout places the arrow.
                right = mScreenWidth - rightMargin;
            }
            mWindowRect.set(left, top, right, bottom);
        }
    }

    public static class Builder {
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private Drawable backGround;
        private int[] margins; //left top right bottom
        private View contentView;
        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder width(int width) {
            if (width < 0)
                throw new IllegalArgumentException("width must be a positive int value");
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Needs with() first because the resource is resolved through the context.
         */
        public Builder backGround(int resId) {
            if (context == null)
                throw new IllegalStateException("you must call with() method before backGround()");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                return backGround(context.getDrawable(resId));
            else
                return backGround(context.getResources().getDrawable(resId));
        }

        public Builder backGround(Drawable back) {
            this.backGround = back;
            return this;
        }

        /**
         * Needs with() first; the layout is inflated with a null parent.
         */
        public Builder contentView(int resId) {
            if (resId == 0)
                throw new IllegalArgumentException("ivalidate resId");
            if (context == null)
                throw new IllegalArgumentException("you must call with() method before contentView(int resId)");
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(resId, null);
            return contentView(contentView);
        }

        public Builder contentView(View contentView) {
            if (contentView == null)
                throw new IllegalArgumentException("parameter content view can not be null");
            this.contentView = contentView;
            return this;
        }

        public Builder margins(int[] margins) {
            if (margins.length != 4)
                throw new IllegalArgumentException("margins is a 4-length int array");
            this.margins = margins;
            return this;
        }

        /**
         * Width defaults to WRAP_CONTENT, which is negative, so build() fails unless width() was
         * called with a value of zero or more. Height may stay WRAP_CONTENT, the background
         * defaults to a transparent drawable and the margins to all zeros.
         */
        public KZPopupMenuWindow build() {
            if (context == null)
                throw new IllegalArgumentException("you must call with() method before build()");
            if (width < 0)
                throw new IllegalArgumentException("you must call width() method before build()");
            if (backGround == null) {
                backGround = DisplayUtil.getDrawable(context, R.color.transparent);
            }
            if (margins == null) {
                margins = new int[]{0, 0, 0, 0};
            }
            return new KZPopupMenuWindow(context, width, height, contentView, backGround, margins);
        }
    }
}
