/*
 * Single-line text field whose keyboard shows a search action and whose end drawable acts as a
 * search button. One listener supplies the hint when it is set and receives the current text when
 * the drawable is tapped.
 */
package com.quanelor.ccs_home.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 搜索输入框: 右侧的搜索图标点击时把当前文字交给监听者; 提示文字由监听者给出
 */
public class SeekEditText extends AppCompatEditText {

    public interface OnSeekButtonClickListener {
        void onSeekButtonClick(String text);

        String getHint();
    }

    private OnSeekButtonClickListener listener;

    public SeekEditText(Context context) {
        super(context);
        init();
    }

    public SeekEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void setOnSeekButtonClickListener(OnSeekButtonClickListener listener) {
        this.listener = listener;
        // The hint is read only here; a later change in the listener's getHint is not picked up.
        if (listener != null && listener.getHint() != null) {
            setHint(listener.getHint());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the end drawable. Without it, or without a listener, touches go to normal
        // editing.
        Drawable right = getCompoundDrawablesRelative()[2];
        if (listener != null && right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - right.getBounds().width()) {
            listener.onSeekButtonClick(getText() == null ? "" : getText().toString());
            return true;
        }
        return super.onTouchEvent(event);
    }
}
