/*
 * Reuses the inherited six-box drawing but shows plain digits, and watches text changes to report
 * a full entry. The listener fires every time the text reaches six characters, including text set
 * from code.
 */
package com.dream.www.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Six-box verification-code input: shows the digits typed and tells its listener once all six
 * are in.
 */
public class PasswordView extends PasswordInputView {
    private PasswordListener listener;

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(int inputType) {
        // Dropping the password variation gives a plain numeric keyboard. showDigits is a
        // superclass field, so setting it while the super constructor runs is not undone
        // afterwards.
        super.init(InputType.TYPE_CLASS_NUMBER);
        showDigits = true;
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the boxes.
     */
    public void clear() {
        setText("");
    }

    public void clearPassword() {
        clear();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs while the super constructor sets the text, before a listener can exist.
        if (listener != null && text.length() == LENGTH) {
            listener.onPasswordComplete(text.toString());
        }
    }

    public interface PasswordListener {
        void onPasswordComplete(String password);
    }
}
