/*
 * Fixed-height toolbar view that inflates a layout holding a left icon, a centered title and a
 * right icon. Clicks on either icon are forwarded to one optional listener. Public setters change
 * each part's visibility, image, text, size or color. onMeasure forces the height to 56 dp
 * whatever height the parent asks for.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;

public class KZToolBar extends LinearLayout {


    /**
     * Used in two places, both converted with DisplayUtil.dip2px: the inflated child's height in
     * init and the exact measured height in onMeasure.
     */
    private static int TOOL_BAR_HEIGHT_DP = 56;
    View root;
    /**
     * Stays null until setKZToolbarListener is called; icon clicks do nothing while it is null.
     */
    KZToolbarListener mKZToolbarListener;
    ImageView mLeftView;
    TextView mTitleView;
    ImageView mRightView;

    public KZToolBar(Context context) {
        this(context, null);

    }

    public KZToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KZToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced with EXACTLY, so wrap_content or match_parent on
        // this view never changes its height; only the width spec passes through.
        int heightSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dip2px(getContext(), TOOL_BAR_HEIGHT_DP), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are dropped; addView on the
        // next line supplies full width and the 56 dp height instead.
        root = inflater.inflate(R.layout.kz_sdk_tool_bar_layout, null);
        addView(root, LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), TOOL_BAR_HEIGHT_DP));
        setBackgroundColor(getResources().getColor(R.color.color_3c));
        // The casts assume the layout's left and right ids are ImageViews and title is a TextView;
        // any other type throws ClassCastException during construction.
        mLeftView = (ImageView) root.findViewById(R.id.left);
        mRightView = (ImageView) root.findViewById(R.id.right);
        mTitleView = (TextView) root.findViewById(R.id.title);

        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so it can be set or replaced any time
                // after construction.
                if (mKZToolbarListener != null) {
                    mKZToolbarListener.onActionLeft(v);
                }
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKZToolbarListener != null) {
                    mKZToolbarListener.onActionRight(v);
                }
            }
        });
    }

    public void setKZToolbarListener(KZToolbarListener listener) {
        this.mKZToolbarListener = listener;
    }

    public void setShowLeftEnabled(boolean enable) {
        // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift when the
        // icon is hidden.
        mLeftView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setLeftDrawable(int resourceId) {
        setDrawableToImageView(mLeftView, resourceId);
    }

    public void setLeftDrawable(Drawable drawable) {
        setDrawableToImageView(mLeftView, drawable);
    }


    public void setShowRightEnabled(boolean enable) {
        mRightView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }


    public void setRightDrawable(Drawable drawable) {
        setDrawableToImageView(mRightView, drawable);
    }


    public void setRightDrawable(int resourceId) {
        setDrawableToImageView(mRightView, resourceId);
    }


    public void setShowTitleEnabled(boolean enable) {
        mTitleView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }


    public void setTitle(String title) {
        // A null or empty title both become "", which clears the text.
        mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void setTitleSize(float size) {
        mTitleView.setTextSize(size);
    }

    public void setTitleColor(ColorStateList colors) {
        mTitleView.setTextColor(colors);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }


    public interface KZToolbarListener {
        void onActionLeft(View view);

        void onActionRight(View view);
    }


    private void setDrawableToImageView(ImageView view, int drawable) {
        // Resource id 0 is never valid on Android, so it is rejected before any lookup.
        if (drawable == 0) {
            throw new IllegalArgumentException("res id illegal");
        }
        // Context.getDrawable exists from API 21; older devices use the deprecated
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setDrawableToImageView(view, getContext().getDrawable(drawable));
        } else {
            setDrawableToImageView(view, getContext().getResources().getDrawable(drawable));
        }

    }

    private void setDrawableToImageView(ImageView view, Drawable drawable) {
        if (view == null) {
            throw new IllegalArgumentException("parameter view can not be null");
        }
        Log.d("kztoobar", view == null ? "view == null" : "view != null");
        // A null drawable clears the current image.
        view.setImageDrawable(drawable);
    }


}
