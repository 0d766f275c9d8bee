/*
 * Value holder that pairs a start and end position with the FormatData giving that text's send
 * format. The shown code only reads the values back through getters.
 */
package com.quanelor.rc.im.ait.model;

/**
 * 输入框中一段被格式化的文字（如 @某人）的起止位置及其发送时的格式。
 */
public class FormatRange {
    private int from;
    private int to;
    private final FormatData convert;

    /** 该段文字发送时的格式 */
    public interface FormatData {
        CharSequence formatCharSequence();
    }

    public FormatRange(int from, int to, FormatData convert) {
        this.from = from;
        this.to = to;
        this.convert = convert;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public FormatData getConvert() {
        return convert;
    }
}
