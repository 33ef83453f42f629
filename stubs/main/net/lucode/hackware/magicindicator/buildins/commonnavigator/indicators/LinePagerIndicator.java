// Stand-in for MagicIndicator's LinePagerIndicator: a line along the bottom under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private Integer[] colors = {Color.WHITE};
    private int selectedIndex;
    private View selectedTitle;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /** The line takes these colours in turn, one per tab index. */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
        invalidate();
    }

    /** Taken, not applied: the line always spans the selected title's full width (mode 0). */
    public void setMode(int mode) {
    }

    @Override
    public void onPageSelected(int index, View titleView) {
        selectedIndex = index;
        selectedTitle = titleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedTitle == null || selectedTitle.getWidth() == 0) {
            return;
        }
        // The line jumps on selection and its colour never blends; the library slides it and
        // blends colours while the pager scrolls.
        paint.setColor(colors[selectedIndex % colors.length]);
        canvas.drawRect(selectedTitle.getLeft(), getHeight() - lineHeight, selectedTitle.getRight(), getHeight(), paint);
    }
}
