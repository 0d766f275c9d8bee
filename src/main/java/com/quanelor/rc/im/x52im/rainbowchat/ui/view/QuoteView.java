/*
 * Shows a quoted message as a gray, two-line, end-ellipsized label over a rounded background, and
 * encodes or decodes a quote inside outgoing message text. getResultMessage joins the typed text
 * with the quoted user name, content, type and fingerprint using a fixed separator, and the static
 * getters split that same string back apart through getSplitResult. Either setQuoteMessage
 * overload fills the shared fields, then messageIsRevoke looks up the quoted message by
 * fingerprint to decide between showing the quote and treating it as revoked.
 */
package com.quanelor.rc.im.x52im.rainbowchat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.utils.MessageUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;

public class QuoteView extends AppCompatTextView {


    private static final String TAG = "QuoteView";

    // Separates the real message, the quoted part, the quoted type and the quoted fingerprint
    private static final String SPLIT_FOR_AT_STRING_PART = "-----分隔符-----ÒДÓ-----分隔符-----";

    /**
     * Quote fields set by setQuoteMessage and read back by getResultMessage, the getters and
     * messageIsRevoke; they stay null until a setter runs.
     */
    private String userName;


    private boolean msgIsRevoke = false;

    private String quoteMessage;

    private int messageType;

    private String fingerPrint;

    public QuoteView(Context context) {
        this(context, null);
    }

    public QuoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Field initializers run after super() returns but before the rest of the constructor body, so
     * this size, the paint and the rectangle are ready when the constructor uses them.
     */
    private final float textSize = SizeUtils.sp2px(12);

    public QuoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        backgroundPaint.setColor(Color.parseColor("#f2f2f2"));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(Color.GRAY);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(10, 10, 10, 10); // 设置文字的上下左右填充
    }

    private final Paint backgroundPaint = new Paint();
    private final RectF rectangle = new RectF();

    /**
     * Only a GONE view leaves the message untouched; a VISIBLE or INVISIBLE view appends three
     * separators to make four parts, and any field still null is written as the text "null".
     */
    public String getResultMessage(String message) {

        if (this.getVisibility() != GONE) {

            return message + SPLIT_FOR_AT_STRING_PART
                    + userName + "：" +
                    quoteMessage + SPLIT_FOR_AT_STRING_PART +
                    messageType
                    + SPLIT_FOR_AT_STRING_PART + fingerPrint;
        }
        return message;
    }

    /**
     * Slot 0 holds the whole input when no valid split happened, including null or empty input.
     */
    public static String getRealMessage(String message) {

        return getSplitResult(message)[0];
    }

    @Nullable
    public static String getQuoteMessage(String message) {

        return getSplitResult(message)[1];
    }


    /**
     * Yields -1 when the third part is null or not an integer, because parseInt throws and the
     * exception is swallowed.
     */
    public static int getMessageType(String message) {

        String[] splitResult = getSplitResult(message);
        int result = -1;
        try {
            result = Integer.parseInt(splitResult[2]);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * getSplitResult may return only three slots, so index 3 throws and the method falls back to
     * an empty string; an empty fingerprint is dropped by split as a trailing empty part, with the
     * same result.
     */
    public static String getMessageFingerPrint(String message) {

        String[] splitResult = getSplitResult(message);
        String result = "";
        try {
            result = splitResult[3];
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Example: "hi" SEP "Tom：hello" SEP "1" SEP "fp9" gives real message "hi", quoted name "Tom",
     * type 1 and fingerprint "fp9".
     */
    public static String getMessageQuotedName(String message) {

        String result = "";
        try {
            result = getUserNameFromFullMessage(message);
        } catch (Exception e) {
        }
        return result;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getQuoteMessage() {

        return TextUtils.isEmpty(quoteMessage) ? "" : quoteMessage;
    }

    public String getQuotedUserName() {

        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    /**
     * Only a VISIBLE view queries storage; chat type 0 searches the single-chat provider and any
     * other value the group provider, both keyed by the outer message fingerprint and the quoted
     * fingerprint.
     */
    public boolean messageIsRevoke(int chatType, String originalMessageFP) {

        if (this.getVisibility() == VISIBLE) {
            Message message;
            if (chatType == 0) {
                message = Const.getIMClientManager().getMessagesProvider().findMessageByFingerPrint(originalMessageFP, fingerPrint);
            } else {
                message = Const.getIMClientManager().getGroupsMessagesProvider().findMessageByParentFingerPrint(originalMessageFP, fingerPrint);
            }
            // 91: revoked message type
            if (message != null && message.getMsgType() == 91) {
                return true;
            }
        }
        return false;
    }

    /**
     * The rounded rectangle with 10 px corners is drawn first so the text from super.onDraw lands
     * on top of it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 绘制圆角矩形背景
        rectangle.left = 0;
        rectangle.right = this.getWidth();
        rectangle.top = 0;
        rectangle.bottom = this.getBottom();
        canvas.drawRoundRect(rectangle, 10, 10, backgroundPaint);

        // 绘制文字
        super.onDraw(canvas);
    }

    /**
     * Unlike the string-parsing overload, a revoked quote here leaves the current text unchanged
     * and only sets msgIsRevoke.
     */
    public void setQuoteMessage(String rcChatMessageDataParentUserName,
                                String rcChatMessageDataParentContent,
                                int rcChatMessageDataParentType,
                                int chatType,
                                String originalMessageFP,
                                String messageFP) {
        userName = rcChatMessageDataParentUserName;
        quoteMessage = rcChatMessageDataParentContent;
        messageType = rcChatMessageDataParentType;
        fingerPrint = messageFP;

        if (!messageIsRevoke(chatType, originalMessageFP)) {
            this.setText(rcChatMessageDataParentUserName + "："
                    + MessageUtils.parseMessageForShowWithContent(rcChatMessageDataParentContent, rcChatMessageDataParentType));
        } else {
            msgIsRevoke = true;
        }
    }

    /**
     * Always returns at least three slots: an empty input, one without the separator, or one
     * splitting into fewer than three parts keeps the original in slot 0 with nulls after it.
     */
    private static String[] getSplitResult(String message) {
        String[] splitResult = new String[3];
        if (TextUtils.isEmpty(message)) {
            splitResult[0] = message;
            return splitResult;
        }
        String splitStr = SPLIT_FOR_AT_STRING_PART;
        String msg = message;
        if (!msg.contains(splitStr)) {
            splitResult[0] = message;
            return splitResult;
        }

        // split treats the separator as a regular expression and drops trailing empty parts, so a
        // separator containing regex metacharacters would change the parsing.
        String[] s = message.split(splitStr);
        if (s.length < 3) {
            splitResult[0] = message;
            return splitResult;
        }
        return s;
    }

    /**
     * The fields must be parsed before messageIsRevoke runs, because the lookup uses the
     * fingerprint taken from this message.
     */
    public void setQuoteMessage(String message,
                                int chatType,
                                String originalMessageFP) {
        messageType = getMessageType(message);
        userName = getUserNameFromFullMessage(message);
        quoteMessage = getRealQuoteMessageFromFullMessage(message);
        fingerPrint = getMessageFingerPrint(message);
        if (!messageIsRevoke(chatType, originalMessageFP)) {
            this.setText(userName + "："
                    + MessageUtils.parseMessageForShowWithContent(quoteMessage, messageType));
        } else
            setText("引用消息已被撤回");
    }

    /**
     * Takes the text before the first full-width colon of the quoted part, so "Tom：a：b" gives
     * "Tom"; a missing quoted part or colon gives an empty string.
     */
    private static String getUserNameFromFullMessage(String quoteMessage) {
        String message = "";
        String quote = getQuoteMessage(quoteMessage);
        if (TextUtils.isEmpty(quote)) {
            return message;
        }

        int index = quote.indexOf("：");
        if (index != -1) {
            message = quote.substring(0, index);
            return message;
        }
        return "";
    }

    /**
     * Takes everything after the first full-width colon, so "Tom：a：b" gives "a：b"; a missing
     * quoted part or colon gives an empty string.
     */
    private static String getRealQuoteMessageFromFullMessage(String quoteMessage) {
        String message = "";
        String quote = getQuoteMessage(quoteMessage);
        if (TextUtils.isEmpty(quote)) {
            return message;
        }
        int index = quote.indexOf("：");
        if (index != -1) {
            message = quote.substring(index + 1);
            return message;
        }
        return "";
    }

}
