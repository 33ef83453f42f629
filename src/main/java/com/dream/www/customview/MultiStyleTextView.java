/*
 * Restyles every text handed to setText by building a new spannable from its "//"-separated parts,
 * so the markup is parsed on each set. Text with no separator, and null, pass through unchanged.
 */
package com.dream.www.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for text marked up as "押金//#ff4557100//元": the text is cut at "//", and a part that
 * starts with a #rrggbb colour is shown in that colour, without the code; one that starts with
 * "S" and two digits ("//S15name//") is shown at that size in sp. Applies to text from layouts and
 * from setText.
 */
public class MultiStyleTextView extends TextView {

    public MultiStyleTextView(Context context) {
        super(context);
    }

    public MultiStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(style(text), type);
    }

    private static CharSequence style(CharSequence text) {
        if (text == null || !text.toString().contains("//")) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The -1 limit keeps trailing empty parts. An empty part appends nothing, so "a//" yields
        // just "a".
        for (String part : text.toString().split("//", -1)) {
            Integer color = null;
            if (part.length() >= 7 && part.charAt(0) == '#') {
                try {
                    // parseColor rejects text such as "#zzzzzz" with IllegalArgumentException; the
                    // catch then leaves the part as it was and uncoloured, because the substring
                    // step is never reached.
                    color = Color.parseColor(part.substring(0, 7));
                    part = part.substring(7);
                } catch (IllegalArgumentException e) {
                    color = null;
                }
            }
            Integer size = null;
            // This is tested after any colour code has been cut off, so "#ff0000S12abc" becomes
            // "abc" in red at 12sp; [\\s\\S]* lets the rest of the part contain newlines.
            if (part.matches("S\\d\\d[\\s\\S]*")) {
                size = Integer.parseInt(part.substring(1, 3));
                part = part.substring(3);
            }
            // start and the builder length after the append bound both spans to this part's text
            // alone; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
            int start = builder.length();
            builder.append(part);
            if (size != null) {
                builder.setSpan(new AbsoluteSizeSpan(size, true), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (color != null) {
                builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
