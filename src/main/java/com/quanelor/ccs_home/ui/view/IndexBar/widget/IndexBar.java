/*
 * Side index bar for a lettered list. setSourceData derives each bean's pinyin and first-letter
 * tag, sorts the list in place and rebuilds the letters to show. onDraw spreads those letters
 * evenly over the padded height. A touch maps the finger's y to a letter, shows it in the optional
 * hint view, and scrolls the optional layout manager to the first bean with that tag.
 * setNeedRealIndex only takes effect at the next setSourceData, because the letters are rebuilt
 * only there. The adapter sees the new order only if it shares this same list.
 */
package com.quanelor.ccs_home.ui.view.IndexBar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.BaseIndexBean;
import unnamed.PinyinUtils;

/**
 * 右侧的字母索引条: 把数据源的文字转成拼音, 按拼音排序并取首字母为索引;
 * 按住字母时显示提示并把列表滚到该字母的第一项
 */
public class IndexBar extends View {
    /**
     * The full set shown when real indexes are off: A to Z, then # for everything else.
     */
    private static final List<String> ALL_INDEXES = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> indexes = new ArrayList<>(ALL_INDEXES);
    /**
     * Holds the very list that setSourceData sorted, so the positions it scrolls to are positions
     * in that sorted order.
     */
    private List<? extends BaseIndexBean> sourceData = new ArrayList<>();
    private boolean needRealIndex;
    private TextView hintView;
    private LinearLayoutManager layoutManager;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public IndexBar setHintView(TextView hintView) {
        this.hintView = hintView;
        return this;
    }

    /**
     * true: 只列出数据中出现的首字母; false: 列出 A-Z 与 #
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /**
     * 设置数据源: 算出每项的拼音与首字母, 并就地排序 (置顶项在前, # 在最后)
     */
    public IndexBar setSourceData(List<? extends BaseIndexBean> data) {
        this.sourceData = data;
        for (BaseIndexBean bean : data) {
            // Beans that don't need pinyin keep whatever tag and pinyin they already have.
            if (bean.isNeedToPinyin()) {
                String pinyin = toPinyin(bean.getTarget());
                bean.setBaseIndexPinyin(pinyin);
                // Only a first letter from A to Z becomes a tag. Digits, symbols, empty text, and
                // a leading character pinyin4j can't convert all fall under #. Example: "3D" gives
                // pinyin "3D" and tag #.
                String first = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1);
                bean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
            }
        }
        // Sort order: beans without pinyin come first, then lettered beans by pinyin string, then
        // # beans by pinyin. Example: "ZHANG", "LI" and "3D" sort as LI, ZHANG, 3D.
        Collections.sort(data, (a, b) -> {
            if (!a.isNeedToPinyin() || !b.isNeedToPinyin()) {
                return Boolean.compare(a.isNeedToPinyin(), b.isNeedToPinyin());
            }
            boolean aOther = "#".equals(a.getBaseIndexTag());
            boolean bOther = "#".equals(b.getBaseIndexTag());
            if (aOther != bOther) {
                return aOther ? 1 : -1;
            }
            return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
        });
        // With real indexes, each letter appears once, in sorted order, so # comes last when any
        // bean has it.
        indexes.clear();
        if (needRealIndex) {
            for (BaseIndexBean bean : data) {
                String tag = bean.getBaseIndexTag();
                if (bean.isNeedToPinyin() && tag != null && !indexes.contains(tag)) {
                    indexes.add(tag);
                }
            }
        } else {
            indexes.addAll(ALL_INDEXES);
        }
        requestLayout();
        return this;
    }

    /**
     * 当前的索引字母
     */
    public List<String> getIndexes() {
        // Returns a copy, so callers can't change the letters being drawn.
        return new ArrayList<>(indexes);
    }

    /**
     * 汉字转大写无声调拼音, 其他字符转大写; 首字为多音的姓氏时按姓氏读音
     */
    static String toPinyin(String text) {
        // Builds the result one character at a time. Only the first character may take a surname
        // reading from PinyinUtils. Every other character uses the first reading pinyin4j returns.
        // A character with no reading, such as a Latin letter or a digit, is appended in upper
        // case.
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as V, so a Chinese character always yields plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String surname = i == 0 && PinyinUtils.isPolyphonic(String.valueOf(c)) ? PinyinUtils.getPinyin(String.valueOf(c)) : null;
            if (surname != null) {
                sb.append(surname);
                continue;
            }
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toUpperCase());
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                sb.append(String.valueOf(c).toUpperCase());
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexes.isEmpty()) {
            return;
        }
        // Each letter gets an equal slice of the height inside the padding. Example: 540 pixels
        // and 27 letters give 20-pixel cells, with letter i centred at top padding + 20i + 10.
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexes.size();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < indexes.size(); i++) {
            float cy = getPaddingTop() + cell * i + cell / 2;
            canvas.drawText(indexes.get(i), getWidth() / 2f, cy - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexes.size();
                // Uses the same cell size as onDraw, so a touch picks the letter drawn there.
                // Touches above or below the letters clamp to the first or last one. Example: y =
                // 45 with 20-pixel cells and no padding gives index 2, C in the full set.
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(indexes.size() - 1, index));
                showIndex(indexes.get(index));
                return true;
            // Up, cancel and every other action hide the hint. The event is still consumed, so the
            // gesture stays with this view.
            default:
                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
                return true;
        }
    }

    private void showIndex(String tag) {
        if (hintView != null) {
            hintView.setVisibility(VISIBLE);
            hintView.setText(tag);
        }
        if (layoutManager == null) {
            return;
        }
        // Scrolls the first bean with the tag to the top. If no bean has the tag, as with an
        // absent letter in the full A to Z set, the list stays where it is.
        for (int i = 0; i < sourceData.size(); i++) {
            if (tag.equals(sourceData.get(i).getBaseIndexTag())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
