/*
 * Turns raw message text into Spanned display text. MentionTextView calls it on every non-null
 * setText.
 */
package com.quanelor.rc.im.ait.text.listener;

import android.text.Spanned;

/**
 * 把消息原文（含 @ 格式）转为显示用的文字。
 */
public interface ParserConverter {
    Spanned convert(CharSequence source);
}
