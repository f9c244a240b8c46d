/*
 * Converts dp values to pixels and reads the screen width and drawables from the context's
 * resources.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 屏幕尺寸与资源的帮助类
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; for example, 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
