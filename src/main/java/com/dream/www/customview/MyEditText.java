/*
 * A TextWatcher added at construction runs after each edit. When formatting is on, it regroups the
 * text into blocks of four, then reports the bare digits to the listener. Formatting stays off
 * until enableFormatting, which also regroups any text already present. The selfChange flag marks
 * the watcher's own rewrite so that rewrite is not handled twice.
 */
package com.dream.www.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Number field, used for bank card numbers. With formatting on, the digits are shown in groups of
 * four split by spaces; getTextWithoutSpace gives them back without the spaces.
 */
public class MyEditText extends EditText {
    private boolean formatting;
    private boolean selfChange;
    private NumberChangeListener changeListener;

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The replace inside format fires this watcher again; returning here skips that
                // nested call, so the listener hears only one change per edit.
                if (selfChange) {
                    return;
                }
                if (formatting) {
                    format(s);
                }
                if (changeListener != null) {
                    changeListener.onNumberChanged(getTextWithoutSpace());
                }
            }
        });
    }

    /**
     * Regroups the text as "6222 0212 3456", keeping the cursor after the same digit.
     */
    private void format(Editable s) {
        String text = s.toString();
        String digits = text.replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        if (grouped.toString().equals(text)) {
            return;
        }
        // The cursor is counted in digits rather than characters, so spaces that are added or
        // removed do not shift it to a different digit.
        int cursor = Math.max(0, Math.min(getSelectionEnd(), text.length()));
        int digitsBefore = text.substring(0, cursor).replace(" ", "").length();
        selfChange = true;
        s.replace(0, s.length(), grouped);
        selfChange = false;
        // Each full group of four before the cursor adds one space, but a cursor right after a
        // fourth digit does not jump over the next space. With 5 digits before it, 5 + 1 = 6,
        // which lands after "1234 5". With 4 digits, 4 + 0 = 4, which lands before the space.
        int position = digitsBefore + (digitsBefore > 0 ? (digitsBefore - 1) / 4 : 0);
        setSelection(Math.min(position, s.length()));
    }

    public void enableFormatting() {
        formatting = true;
        // selfChange is set during the replace, so the listener is not told about this regrouping.
        format(getText());
    }

    public String getTextWithoutSpace() {
        return getText().toString().replace(" ", "");
    }

    public void setChangeListener(NumberChangeListener listener) {
        this.changeListener = listener;
    }

    public interface NumberChangeListener {
        void onNumberChanged(String number);
    }
}
