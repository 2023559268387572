/*
 * Watches its own text and passes each edit to the listener, adding a finished call when the text
 * is exactly CODE_LENGTH characters long.
 */
package com.smart.gome.auth.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SMS code field. It reports each change, and the code once all its digits are typed.
 */
public class AliPayEditText extends EditText {
    /** Digits in an SMS code. */
    public static final int CODE_LENGTH = 6;

    public interface OnInputListener {
        void onInputChanged(String code, int len);

        void onInputFinished(String code);
    }

    private OnInputListener onInputListener;

    public AliPayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is added in the constructor, so every change after inflation is seen,
        // setText calls included.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, edits are dropped; nothing is replayed once one is set
                // later.
                if (onInputListener == null) {
                    return;
                }
                String code = s.toString();
                onInputListener.onInputChanged(code, code.length());
                // Checked after each change, so finished fires every time the length lands on six,
                // e.g. on typing the sixth digit, and again after deleting one and retyping it.
                if (code.length() == CODE_LENGTH) {
                    onInputListener.onInputFinished(code);
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }
}
