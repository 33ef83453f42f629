/*
 * Paints six boxes over an ordinary EditText whose own text is made transparent, so editing, the
 * keyboard and the input type still come from EditText while onDraw supplies the look. Subclasses
 * choose the input type by overriding init and can set showDigits to draw characters instead of
 * dots.
 */
package com.dream.www.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit pay-password field: an EditText that draws a row of six boxes over its hidden text,
 * with a dot in each box that holds a digit.
 */
public class PasswordInputView extends EditText {
    protected static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True draws the digits themselves instead of dots.
     */
    protected boolean showDigits;

    public PasswordInputView(Context context) {
        super(context);
        init(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    protected void init(int inputType) {
        float density = getResources().getDisplayMetrics().density;
        setInputType(inputType);
        // The length filter caps input at LENGTH characters, one for each box drawn.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        // With transparent text, the characters that super.onDraw draws are invisible, leaving
        // only the boxes and marks.
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(Math.max(1, density));
        boxPaint.setColor(0xFFCCCCCC);
        markPaint.setColor(0xFF333333);
        markPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Translating by the scroll offset cancels any text scrolling, so the boxes stay put
        // within the view.
        canvas.translate(getScrollX(), getScrollY());
        // The box side is the smaller of a sixth of the width and the full height, each less one
        // stroke so the outer lines are not clipped. For example, 600 wide, 80 tall and a 2px
        // stroke give min(99.67, 78) = 78.
        float box = Math.min((getWidth() - boxPaint.getStrokeWidth()) / LENGTH, getHeight() - boxPaint.getStrokeWidth());
        // The row of boxes is centred horizontally and vertically.
        float left = (getWidth() - box * LENGTH) / 2;
        float top = (getHeight() - box) / 2;
        canvas.drawRect(new RectF(left, top, left + box * LENGTH, top + box), boxPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(left + box * i, top, left + box * i, top + box, boxPaint);
        }
        CharSequence text = getText();
        markPaint.setTextSize(box / 2);
        Paint.FontMetrics metrics = markPaint.getFontMetrics();
        for (int i = 0; i < text.length() && i < LENGTH; i++) {
            float cx = left + box * (i + 0.5f);
            float cy = top + box / 2;
            if (showDigits) {
                // Subtracting half of ascent plus descent puts the glyph's vertical middle on cy.
                canvas.drawText(String.valueOf(text.charAt(i)), cx, cy - (metrics.ascent + metrics.descent) / 2, markPaint);
            } else {
                canvas.drawCircle(cx, cy, box / 8, markPaint);
            }
        }
        canvas.restore();
    }
}
