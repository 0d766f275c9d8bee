/*
 * Turns emoji codes such as [/smile] in chat text into inline images. replaceEmoticons finds codes
 * with a regex and looks each one up by exact description in the provider's shared emoji list
 * through getIEmojiByDesc. The matched entry's drawable is copied through its constant state and
 * sized before being wrapped in an ImageSpan. Codes with no matching entry, or with no image, stay
 * as plain text.
 */
package com.quanelor.rc.im.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.quanelor.rc.im.Const;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RainbowChat项目用于支持表情（Emoji）所做的工具类，支持文本与表情混排。
 */
public class EmojiUtil {

    /**
     * EMOJI表情文本描述的正则表达式格式。
     */
    private static Pattern eMojiPattern = Pattern.compile("\\[/\\w+\\]");

    /**
     * 获取指定EMOJI表情文本描述对应图标。
     *
     * @param context 上下文对象
     * @param desc    EMOJI表情文本描述
     * @param width   声明的图标显示宽度
     * @param height  声明的图标显示高度
     * @return 如果找到EMOJI表情文本描述在全局描述列表中，则返回此描述对应的图片，否则返回null
     */
    public static Drawable getEmojiDrawableByDesc(Context context, String desc, int width, int height) {
        // newDrawable gives a separate Drawable instance, so setting bounds on it leaves the
        // shared entry image untouched. A drawable with no constant state becomes null, and no
        // span is made for it.
        Drawable d = getIEmojiDrawableByDesc(desc);
        if (d != null) {
            Drawable.ConstantState cs = d.getConstantState();
            if (cs != null) {
                d = cs.newDrawable();
            } else {
                d = null;
            }
        }
        if (d != null)
            d.setBounds(0, 0, width, height);

        return d;
    }

    /**
     * 获得指定EMOJI表情文本描述对应的FaceEntity对象。
     *
     * @param desc EMOJI表情文本描述
     * @return 如果EMOJI表情文本描述在全局描述列表中对应相应的的FaceEntity对象则返回，否则null
     */
    public static FaceEntity getIEmojiByDesc(String desc) {
        // A null or empty desc returns null before any lookup.
        if (TextUtils.isEmpty(desc))
            return null;

        List<FaceEntity> datas = Const.getIMClientManager().getFaceDataProvider().getFaceDatas();
        // A linear scan where the first exact match wins. Blank padding entries have an empty desc
        // and so never match a non-empty desc.
        for (FaceEntity e : datas) {
            if (desc.equals(e.getDesc())) {
                return e;
            }
        }
        return null;
    }

    /**
     * 获得指定EMOJI表情文本描述对应图片对象。
     *
     * @param desc EMOJI表情文本描述
     * @return 如果 EMOJI表情文本描述在全局描述列表中对应相应的的FaceEntity对象，则返回此FaceEntity
     * 中对应的图片对象，否则返回null
     */
    private static Drawable getIEmojiDrawableByDesc(String desc) {
        if (TextUtils.isEmpty(desc))
            return null;

        Drawable dr = null;

        FaceEntity e = getIEmojiByDesc(desc);
        if (e != null)
            dr = e.getImage();

        return dr;
    }

    /**
     * 使用SpannableString处理聊天消息中EMOJI表情符文本描述部份（[/kb], [/hx], [/smile] 等等）
     * 为可显示图片等效果，这样在TextView中的显示时，就能用相应的图片来代替EMOJI表情符而实现效果。
     * <p>
     * 注意：因本方法目前使用的是android原生的ImageSpan，所以从效果来看，显示的EMOJI表情符的图片不是很完美，
     * 但这不影响您实际的运行效果。
     *
     * @param context      上下文对象
     * @param text         包含EMOJI表情符描述字符串的聊天消息文本
     * @param width        声明的图标显示宽度
     * @param height       声明的图标显示高度
     * @param verticalMode 图片显示的垂直模式，以下为可选模式：DynamicDrawableSpan.ALIGN_BOTTOM，
     *                     DynamicDrawableSpan.ALIGN_BASELINE
     * @return 处理后的SpannableString
     */
    public static SpannableString replaceEmoticons(Context context, String text, int width, int height, int verticalMode) {
        // Null text is treated as empty and yields an empty SpannableString.
        if (TextUtils.isEmpty(text))
            text = "";

        SpannableString spannableString = new SpannableString(text);

        Matcher m = eMojiPattern.matcher(text);
        // The pattern matches "[/", then word characters, then "]". For example, "hi [/smile]!"
        // matches from index 3 to 11, and that range becomes one image span.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String subSequence = text.substring(start, end);
            Drawable emojiDrawable = EmojiUtil.getEmojiDrawableByDesc(context, subSequence, width, height);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the code out of the
            // image span.
            if (emojiDrawable != null)
                spannableString.setSpan(new ImageSpan(emojiDrawable, verticalMode), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
