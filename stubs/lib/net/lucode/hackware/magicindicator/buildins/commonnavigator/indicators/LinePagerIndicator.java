// Stand-in for MagicIndicator's LinePagerIndicator, written from this app's calls: a line under the
// selected title that slides with the pager; setMode(MODE_WRAP_CONTENT = 1) makes it as wide as the
// title's text, MODE_MATCH_EDGE (0) as wide as the title view. setColors: colour per page, repeating.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final List<float[]> spans = new ArrayList<>();
    private final List<View> titleViews = new ArrayList<>();
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private Integer[] colors = {0xFF000000};
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
        computeSpans();
        invalidate();
    }

    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
        invalidate();
    }

    @Override
    public void onTitleViewsLaidOut(List<View> views) {
        titleViews.clear();
        titleViews.addAll(views);
        computeSpans();
        invalidate();
    }

    /** Left and right of the line under each title. */
    private void computeSpans() {
        spans.clear();
        for (View v : titleViews) {
            float left = v.getLeft();
            float right = v.getRight();
            if (mode == MODE_WRAP_CONTENT && v instanceof TextView) {
                TextView tv = (TextView) v;
                float textWidth = tv.getPaint().measureText(tv.getText().toString());
                float center = (left + right) / 2f;
                left = center - textWidth / 2f;
                right = center + textWidth / 2f;
            }
            spans.add(new float[]{left, right});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (spans.isEmpty()) {
            return;
        }
        int current = Math.min(Math.max(position, 0), spans.size() - 1);
        float[] from = spans.get(current);
        float[] to = current + 1 < spans.size() ? spans.get(current + 1) : from;
        line.set(from[0] + (to[0] - from[0]) * positionOffset, getHeight() - lineHeight,
                from[1] + (to[1] - from[1]) * positionOffset, getHeight());
        // Unlike LinePagerIndicator, which blends the current and next page's colours by
        // positionOffset, the stub switches colour at the page boundary: page 3 with two colours
        // uses colors[1] throughout the scroll.
        paint.setColor(colors[current % colors.length]);
        canvas.drawRoundRect(line, lineHeight / 2f, lineHeight / 2f, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (positionOffset == 0f) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
