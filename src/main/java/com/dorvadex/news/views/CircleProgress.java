/*
 * Custom view that draws progress as a pie wedge inside a ring. It paints a circle in
 * progressColor, then a wedge in arcColor sweeping progress*3.6 degrees from startAngle. A smaller
 * centre disc in backgroundColor then covers all but a rim strokeWidth pixels wide. The radius is
 * radiusScale times half the shorter side and is recomputed on each draw. setValue stores the
 * percentage and invalidates. The fluent setters only store values, so a later invalidate or
 * setValue must trigger the redraw.
 */
package com.dorvadex.news.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvadex.news.util.click.DensityUtil;

@SuppressWarnings({"FieldCanBeLocal", "deprecation"})
public class CircleProgress extends View {
    private int viewWidth;
    private int viewHeight;
    private int radius;

    // 1 dp converted to pixels through the application context when the view is constructed.
    private int strokeWidth = DensityUtil.dp2px(getContext().getApplicationContext(), 1f);
    private Paint paint = new Paint();

    // Percentage in the range 0 to 100, shown as 70 until setValue is called.
    private int progress = 70;

    @Deprecated
    float ringRatio = 0.15f;
    private int progressColor = Color.parseColor("#4b6d8c");
    private int arcColor = Color.parseColor("#a4adbe");
    private float radiusScale = 0.8f;

    private int backgroundColor = Color.parseColor("#4c5161");
    private int startAngle = 270;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 画图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // For example, a 400x300 view uses 300 * 0.8 / 2 = 120 px.
        radius = (int) (((viewHeight > viewWidth) ? viewWidth : viewHeight) * radiusScale/2);

        paint.setAntiAlias(true);

        /**
         * 图形底色
         */
        paint.setColor(progressColor);
        // Integer division, so an odd size puts the centre half a pixel left of or above the exact
        // middle.
        canvas.drawCircle(viewWidth / 2,viewHeight / 2,radius, paint);

        /**
         * 项色
         */
        arcRect.set((viewWidth - radius * 2) / 2f, (viewHeight - radius * 2) / 2f
                , (viewWidth - radius * 2) / 2f + radius * 2
                , (viewHeight - radius * 2) / 2f + radius * 2);
        paint.setColor(arcColor);
        // useCenter=true fills a wedge to the centre. Android angles grow clockwise from three
        // o'clock, so 270 starts at the top, and a progress of 25 sweeps 90 degrees to the right.
        canvas.drawArc(arcRect, startAngle, progress * 3.6f, true, paint);

        /**
         * 中间
         */
        paint.setColor(backgroundColor);
        // Covers the inner part of the wedge, leaving only a ring strokeWidth pixels wide to show
        // progress.
        canvas.drawCircle (viewWidth / 2, viewHeight / 2, radius - strokeWidth, paint);

        super.onDraw(canvas);
    }

    RectF arcRect = new RectF();

    public void setValue(int progress) {
        // Values over 100 are ignored, so the previous progress and drawing stay as they were.
        if (progress > 100){
            return;
        }
        this.progress = progress;
        invalidate();
    }

    public CircleProgress setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleProgress setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    public CircleProgress setArcColor(int arcColor) {
        this.arcColor = arcColor;
        return this;
    }

    public CircleProgress setCenterColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public CircleProgress setRadiusScale(float radiusScale) {
        this.radiusScale = radiusScale;
        return this;
    }

    public CircleProgress setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

}
