/*
 * Linear layout that paints its own background: a rounded rectangle below a strip as tall as the
 * arrow, plus a triangular arrow in that strip pointing up at the anchor. The owning window passes
 * in the window rectangle and the anchor point in screen coordinates. mapAnchorX turns the
 * anchor's x into a position inside the view, so the arrow sits under the anchor. Children are
 * drawn after the background, and extra top padding equal to the arrow height keeps them clear of
 * the arrow.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sohu.kuaizhan.wrapper.R;

public class KZPopupWindowLayout extends LinearLayout {

    /**
     * Pixel fallbacks; init replaces arrow size and radius with dp-based values, so only the
     * colour default lasts.
     */
    private static final int ARROW_HEIGHT_DEFAULT = 8;
    private static final int ARROW_WIDTH_DEFAULT = 16;
    private static final int RADIUS_DEFAULT = 8;
    private static final int BACK_COLOR_DEFAULT = Color.parseColor("#49484b");
    Rect mWindowRect = new Rect();
    Point mAnchorPos = new Point();
    int mArrowHeight = ARROW_HEIGHT_DEFAULT;
    int mArrowWidth = ARROW_WIDTH_DEFAULT;
    int mRadius = RADIUS_DEFAULT;
    int mBackColor = BACK_COLOR_DEFAULT;
    int mPaddingTop;
    Context mContext;

    public KZPopupWindowLayout(Context context) {
        this(context, null);
    }

    public KZPopupWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KZPopupWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.mContext = context;
        // The view background must stay transparent because super.draw paints it after the shape
        // drawn in draw(), and an opaque one would hide that shape.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        //计算上部箭头的箭头高度和底宽
        mArrowHeight = DisplayUtil.dip2px(context, 6);
        mArrowWidth = DisplayUtil.dip2px(context, 12);
        //圆角半径
        mRadius = DisplayUtil.dip2px(context, 4);
        //内容的padding
        mPaddingTop = getPaddingBottom() + mArrowHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applied on every measure, so any top padding set on this view elsewhere is replaced by
        // the arrow-aware value.
        setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置小箭头高度 单位为px
     *
     * @param arrowHeight
     */
    public void setArrowHeight(int arrowHeight) {
        this.mArrowHeight = arrowHeight;
    }

    public int getArrowHeight() {
        return mArrowHeight;
    }

    /**
     * 设置小箭头宽度 单位为px
     *
     * @param arrowWidth
     */
    public void setArrowWidth(int arrowWidth) {
        this.mArrowWidth = arrowWidth;
    }

    public int getArrowWidth() {
        return mArrowWidth;
    }

    /**
     * 设置圆角半径 单位为px
     *
     * @param radius
     */
    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public int getRadius() {
        return mRadius;
    }

    /**
     * 设置背景颜色
     *
     * @param color 需要以0xFF开头,后面为RGB颜色
     */
    public void setBackColor(int color) {
        this.mBackColor = color;
    }

    public int getBackColor() {
        return mBackColor;
    }

    /**
     * Copies the values rather than keeping the caller's Rect, so the window can reuse its own
     * rectangle.
     */
    public void setWindowRect(Rect rect) {
        this.mWindowRect.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    public Rect getWindowRect() {
        return new Rect(mWindowRect);
    }

    public void setAnchorPos(Point pos) {
        this.mAnchorPos.set(pos.x, pos.y);
    }

    public Point getAnchorPos() {
        return new Point(mAnchorPos);
    }

    /**
     * Example: window 660..1060 and anchor x 1000 give 340; an anchor outside that span puts the
     * arrow at the view's centre.
     */
    public int mapAnchorX() {
        if (mAnchorPos.x <= mWindowRect.right && mAnchorPos.x >= mWindowRect.left) {
            return mAnchorPos.x - mWindowRect.left;
        } else {
            return mWindowRect.width() / 2;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mBackColor);
        paint.setAntiAlias(true);
        // The rectangle starts at the arrow height, leaving the strip above it for the triangle,
        // whose base lies on the rectangle's top edge and whose tip reaches y 0.
        RectF rectF = new RectF(0, mArrowHeight, getWidth(), getHeight());
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        PointF point1 = new PointF();
        PointF point2 = new PointF();
        PointF point3 = new PointF();

        int anchorX;
        // The first branch, which centres the arrow, runs only when the mapped x is negative.
        if ((anchorX = mapAnchorX()) < 0) {
            point1.set(rectF.width() / 2 - mArrowWidth / 2, rectF.top);
            point2.set(rectF.width() / 2 + mArrowWidth / 2, rectF.top);
            point3.set(rectF.width() / 2, rectF.top - mArrowHeight);
        } else {
            point1.set(anchorX - mArrowWidth / 2, rectF.top);
            point2.set(anchorX + mArrowWidth / 2, rectF.top);
            point3.set(anchorX, rectF.top - mArrowHeight);
        }

        Path path = new Path();
        path.moveTo(point1.x, point1.y);
        path.lineTo(point3.x, point3.y);
        path.lineTo(point2.x, point2.y);
        path.close();
        canvas.drawPath(path, paint);

        // Children are drawn last, so they sit over the painted background and arrow.
        super.draw(canvas);
    }


}
