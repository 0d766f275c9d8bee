/*
 * TextView that passes every non-null text through an optional ParserConverter before display, so
 * raw message text with mention markup is shown in its converted form.
 */
package com.quanelor.rc.im.ait.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanelor.rc.im.ait.text.listener.ParserConverter;

/**
 * 显示含 @ 的消息：设置了 {@link ParserConverter} 后，setText 的文字先经其转换再显示。
 */
public class MentionTextView extends AppCompatTextView {
    private ParserConverter parserConverter;

    public MentionTextView(Context context) {
        super(context);
    }

    public MentionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParserConverter(ParserConverter parserConverter) {
        this.parserConverter = parserConverter;
    }

    /**
     * The other setText overloads route here, including any call the superclass constructor makes
     * before parserConverter is assigned; the null check covers that. Setting a converter later
     * does not re-convert text already shown.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (parserConverter != null && text != null) {
            super.setText(parserConverter.convert(text), type);
        } else {
            super.setText(text, type);
        }
    }
}
