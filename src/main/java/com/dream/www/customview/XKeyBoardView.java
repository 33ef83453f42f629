/*
 * Draws a keypad on top of the platform KeyboardView: every key gets a background image, thin grey
 * borders and a centred black label, and a touched cell is shaded. Touch handling maps the finger
 * to a grid cell using the first key's size, which onDraw records. It then stores that cell's
 * rectangle and the drawables to use, and onDraw paints them. The cell in row 3, column 2 swaps
 * the delete image to a selected one while held, and the cell in row 3, column 0 gets no shading.
 * Lifting the finger clears the rectangle and restores the normal images.
 */
package com.dream.www.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.dream.www.R;

import java.util.List;

public class XKeyBoardView extends KeyboardView {

    //被按下键的高亮范围
    int highlightTop, highlightBottom,
            highlightRight, highlightLeft;
    /**
     * Both paints are rebuilt on every onDraw.
     */
    Paint textPaint, linePaint;
    Drawable keyDrawable, delDrawable, bgDrawable;

    private PopupWindow popupWindow;

    /**
     * Set on every touch event. Column and row index the grid cell, counting from 0 at the top
     * left.
     */
    int touchX, touchY, touchColumn, touchRow;
    /**
     * Copied from the first key on each draw and used to divide touch coordinates into cells, so
     * every key is treated as this size.
     */
    int keyWidth, keyHeight;

    XKeyBoardView keyboardHelper;
    List<Keyboard.Key> keys;

    public XKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delDrawable = getContext().getResources().getDrawable(R.mipmap.keyboard_del);
        bgDrawable = getContext().getResources().getDrawable(R.mipmap.keyboardbackground);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        touchX = (int) me.getX();
        touchY = (int) me.getY();
        // With keys of 360 by 160 pixels, a touch at (400, 500) gives column 1, row 3 and the
        // rectangle 360, 480, 720, 640.
        touchColumn = touchX / keyWidth;
        touchRow = touchY / keyHeight;//获取当前触屏的行和列
        //定义键被点击时候的范围
        highlightLeft = touchColumn * keyWidth;
        highlightTop = touchRow * keyHeight;
        highlightRight = touchColumn * keyWidth + keyWidth;
        highlightBottom = touchRow * keyHeight + keyHeight;
        // Only down and up events change the images and redraw. Move events still update the cell
        // and rectangle above, and those changes show on the next redraw.
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //删除键按下时换成选中图
                if (touchColumn == 2 && touchRow == 3) {
                    // Row 3, column 2 is treated as the delete key's cell: its image switches to
                    // the selected one, and the shading uses the normal background.
                    delDrawable = getContext().getResources().getDrawable(R.mipmap.keyboard_del_selected);
                    bgDrawable = getContext().getResources().getDrawable(R.mipmap.keyboardbackground);
                } else if (touchColumn == 0 && touchRow == 3) {
                    // Row 3, column 0 keeps both normal images, and onDraw also skips shading
                    // there.
                    delDrawable = getContext().getResources().getDrawable(R.mipmap.keyboard_del);
                    bgDrawable = getContext().getResources().getDrawable(R.mipmap.keyboardbackground);
                } else {
                    // Any other cell is shaded with the grey image.
                    bgDrawable = getContext().getResources().getDrawable(R.mipmap.keyboard_gray);
                    delDrawable = getContext().getResources().getDrawable(R.mipmap.keyboard_del);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                delDrawable = getContext().getResources().getDrawable(R.mipmap.keyboard_del);
                bgDrawable = getContext().getResources().getDrawable(R.mipmap.keyboardbackground);
                // Zeroing the rectangle turns off the shading check in onDraw until the next
                // press.
                highlightLeft = 0;
                highlightTop = 0;
                highlightRight = 0;
                highlightBottom = 0;
                invalidate();
                break;
        }

        // The event still goes to KeyboardView, which handles the key press itself.
        return super.onTouchEvent(me);
    }

    public XKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delDrawable = getContext().getResources().getDrawable(R.mipmap.keyboard_del);
        bgDrawable = getContext().getResources().getDrawable(R.mipmap.keyboardbackground);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                20, getContext().getResources().getDisplayMetrics()));
        textPaint.setColor(Color.BLACK);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(0);
        linePaint.setColor(Color.parseColor("#d1d1d1"));
        // The key list comes from the keyboard set on this view. Its first key sets the grid size
        // that onTouchEvent uses.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        keyWidth = keys.get(0).width;
        keyHeight = keys.get(0).height;

        for (Keyboard.Key key : keys) {
            // Only the first code of each key picks its image. The delete key uses the current
            // delete drawable, which is the selected image while its cell is held.
            switch (key.codes[0]) {
                case Keyboard.KEYCODE_DELETE:     //键盘"删除"侧图
                    keyDrawable = delDrawable;
                    break;
                case Keyboard.KEYCODE_CANCEL:     //键盘"收起"侧图
                    keyDrawable = getContext().getResources().getDrawable(R.mipmap.keyboard_gray);
                    break;
                default:
                    keyDrawable = getContext().getResources().getDrawable(R.mipmap.keyboardbackground);
                    break;
            }
            // highlightRight is a cell's right edge, so it is nonzero after any down event and 0
            // after an up event. The shading is painted again before each key's image, so keys
            // drawn later cover it where they overlap.
            if ((highlightLeft != 0 || highlightRight != 0)
                    && (touchColumn != 0 || touchRow != 3)) {
                //按键被点击时的高亮效果,第3行第0列除外
                bgDrawable.setBounds(highlightLeft, highlightTop, highlightRight, highlightBottom);
                bgDrawable.draw(canvas);
            }
            keyDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
            keyDrawable.draw(canvas);
        }
        // Borders and labels are drawn in a second pass, so no key image covers them.
        for (Keyboard.Key key : keys) {
            canvas.drawLine(key.x, key.y, key.x, key.y + key.height, linePaint);//左
            canvas.drawLine(key.x, key.y + key.height, key.x + key.width, key.y + key.height, linePaint);//下
            canvas.drawLine(key.x, key.y, key.x + key.width, key.y, linePaint);//上
            canvas.drawLine(key.x + key.width, key.y + key.height, key.x + key.width, key.y, linePaint);//右
            // Every key needs a text label here. The label's baseline sits a third of the key's
            // height above its bottom: a 160-pixel key puts it 160 - 53 = 107 pixels below the
            // top.
            canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height - key.height / 3, textPaint);
        }
    }
}
