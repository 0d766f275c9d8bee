/*
 * Edit text that accepts inserted mention chunks and later yields the text to send. insert wraps a
 * chunk's visible text in a coloured FormatSpan that also holds its send format, and places it at
 * the cursor. getFormatCharSequence copies the plain text and swaps each span's range for that
 * format, so what is shown and what is sent can differ.
 */
package com.quanelor.rc.im.ait.edit;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.quanelor.rc.im.ait.edit.listener.InsertData;
import com.quanelor.rc.im.ait.model.FormatRange;

/**
 * 可插入 @ 数据的输入框：插入的文字带颜色显示，{@link #getFormatCharSequence()} 返回把它们换成发送格式后的全文。
 */
public class MentionEditText extends AppCompatEditText {
    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 记着一段插入文字的发送格式的 span */
    private static class FormatSpan extends ForegroundColorSpan {
        /**
         * Source of the replacement text used by getFormatCharSequence. The colour set on the span
         * only affects display.
         */
        final FormatRange.FormatData formatData;

        FormatSpan(int color, FormatRange.FormatData formatData) {
            super(color);
            this.formatData = formatData;
        }
    }

    /** 在光标处插入 */
    public void insert(InsertData data) {
        if (data == null) {
            return;
        }
        CharSequence text = data.charSequence();
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge out of the span, so that
        // text is not replaced when sending.
        sb.setSpan(new FormatSpan(data.color(), data.formatData()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = getText();
        // getSelectionStart is -1 when there is no cursor. Clamping to 0 inserts at the start
        // instead of failing.
        int start = Math.max(getSelectionStart(), 0);
        if (editable != null) {
            editable.insert(start, sb);
        }
    }

    /** 全文，其中插入的 @ 数据换成其发送格式 */
    public CharSequence getFormatCharSequence() {
        Editable editable = getText();
        if (editable == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(editable.toString());
        FormatSpan[] spans = editable.getSpans(0, editable.length(), FormatSpan.class);
        // Sorted by descending start so replacing a later range never shifts the offsets of
        // earlier ones. For example, with spans at 0..3 and 6..9 and a longer send format,
        // replacing 0..3 first would push the second range off its text.
        java.util.Arrays.sort(spans, (a, b) -> editable.getSpanStart(b) - editable.getSpanStart(a));
        for (FormatSpan s : spans) {
            int from = editable.getSpanStart(s);
            int to = editable.getSpanEnd(s);
            // Skips spans with no valid position, for which getSpanStart reports -1.
            if (from >= 0 && to >= from) {
                out.replace(from, to, s.formatData.formatCharSequence().toString());
            }
        }
        return out.toString();
    }
}
