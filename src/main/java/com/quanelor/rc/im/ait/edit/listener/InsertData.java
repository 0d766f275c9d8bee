package com.quanelor.rc.im.ait.edit.listener;

import com.quanelor.rc.im.ait.model.FormatRange;

/**
 * 插入到 {@link com.quanelor.rc.im.ait.edit.MentionEditText} 中的一段 @ 数据：显示的文字、颜色和发送时的格式。
 */
public interface InsertData {
    /** 输入框中显示的文字，如 "@张三" */
    CharSequence charSequence();

    /** 发送时的格式 */
    FormatRange.FormatData formatData();

    /** 显示的颜色 */
    int color();
}
