/*
 * Encodes @-mentions into chat text and decodes them again. A mention is stored as the JSON of an
 * AitData, wrapped in 『@ and 』 and followed by a space. isAitMe scans these markers to decide
 * whether a message mentions the current user, the chat id or everyone. parser turns the markers
 * into coloured HTML, and parserForDraft splits text into strings and AitData objects for a draft.
 * Markers whose JSON fails to parse stay as plain text.
 */
package com.quanelor.rc.im.ait.data;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.ait.edit.listener.InsertData;
import com.quanelor.rc.im.ait.model.FormatRange;
import com.quanelor.rc.im.ait.text.listener.ParserConverter;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import unnamed.ColorUtils;
import com.blankj.utilcode.util.GsonUtils;

public class AitUtils {

    /**
     * The mention colour is kept as an int, returned by color(), and as a hex string that parser
     * puts in the font tag.
     */
    private static final int AIT_COLOR_INT = Color.BLACK;
    private static final String AIT_COLOR_STRING = ColorUtils.toHexColor(AIT_COLOR_INT);

    private static final String TAG = AitUtils.class.getSimpleName();

    @Data
    public static class AitData implements InsertData {
        private String userName;
        private String userId;

        @Override
        public CharSequence charSequence(){
            return "@" +userName;
        }

        @Override
        public int color(){
            return AIT_COLOR_INT;
        }

        @Override
        public FormatRange.FormatData formatData() {
            return new UserConvert(this);
        }

        public static class UserConvert implements FormatRange.FormatData {

            /**
             * For userName Ann and userId 7 this gives 『@{"userName":"Ann","userId":"7"}』 and a
             * space; the parsers read the JSON between the two-character opener and 』.
             */
            public final static String USER_FORMAT = "『@%s』 ";

            private final AitData user;

            public UserConvert(AitData aitData) {
                user = aitData;
            }

            @Override
            public CharSequence formatCharSequence() {
                return String.format(USER_FORMAT, GsonUtils.toJson(user));
            }
        }

    }

    public static class AitDataParser implements ParserConverter {

        /**
         * Returns true at the first parseable marker whose userId matches the logged-in user or
         * chatId, or whose userName is the everyone literal; returns false otherwise, and for null
         * text.
         */
        public static boolean isAitMe(CharSequence chatMessage, String chatId) {

            if (chatMessage != null) {
                String chat = chatMessage.toString();

                int start = chat.indexOf("『@");

                while (start > -1) {
                    int end = chat.indexOf("』", start);
                    if (end > -1) {
                        try {
                            AitData aitData = GsonUtils
                                    .fromJson(chat.substring(start + 2, end), AitData.class);
                            // A null userId throws here, and the catch below swallows it, so that
                            // marker is skipped.
                            if (aitData.userId.equals(UserInfoData.getUserId())) {
                                // 是艾特我
                                return true;
                            }
                            else if ("所有人".equals(aitData.userName)) {
                                // 艾特所有人
                                return true;
                            }
                            else if (aitData.userId.equals(chatId)) {
                                return true;
                            }

                        } catch (Throwable t) {
                            t.fillInStackTrace();
                        }
                        // Resuming at start + 1 finds the next opener even after a failed parse.
                        start = chat.indexOf("『@", start + 1);
                    } else {
                        // An opener with no closing 』 ends the scan.
                        break;
                    }
                }
            }
            return false;
        }

        public static Spanned parser(CharSequence chatMessage) {
            if (chatMessage != null) {
                String chat = chatMessage.toString();
                StringBuilder html = new StringBuilder();
                int pos = 0;
                int start = chat.indexOf("『@");

                while (start > -1) {
                    int end = chat.indexOf("』", start);
                    if (end > -1) {
                        // Stays start + 1 if parsing fails, so the marker is not consumed; because
                        // pos stays behind it, the marker is later emitted as escaped plain text.
                        int next = start + 1;
                        try {
                            String string = chat.substring(start + 2, end);
                            AitData aitData = GsonUtils.fromJson(string, AitData.class);
                            String change = "<font color = \"" + AIT_COLOR_STRING + "\">@"
                                    + toHtmlText(String.valueOf(aitData.userName)) + "</font> ";
                            html.append(toHtmlText(chat.substring(pos, start)));
                            html.append(change);
                            pos = end + 1;
                            next = pos;
                        } catch (Throwable t) {
                            t.fillInStackTrace();
                        }
                        start = chat.indexOf("『@", next);
                    } else {
                        break;
                    }
                }
                html.append(toHtmlText(chat.substring(pos)));

                return Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY);
            }
            return SpannableString.valueOf("");
        }

        /**
         * Returns the text and AitData items in order, e.g. hi 『@{json}』 yo gives [hi , AitData,
         * yo]; for non-null text the list ends with a String, which may be empty.
         */
        public static List<Object> parserForDraft(CharSequence chatMessage) {

            List<Object> chatList = new ArrayList<>();
            if (chatMessage != null) {
                String chat = chatMessage.toString();
                int start = chat.indexOf("『@");

                while (start > -1) {
                    int end = chat.indexOf("』", start);
                    if (end > -1) {
                        // a mention that fails to parse is skipped
                        int next = start + 1;
                        try {
                            String string = chat.substring(start + 2, end);
                            AitData aitData = GsonUtils.fromJson(string, AitData.class);
                            chatList.add(chat.substring(0, start));
                            chatList.add(aitData);
                            // Drops the marker and the space after it; Math.min keeps substring in
                            // range when 』 is the last character, which leaves an empty string.
                            chat = chat.substring(Math.min(end + 2, chat.length()));
                            // chat now starts after the marker, so the search restarts at 0.
                            next = 0;
                        } catch (Throwable t) {
                            t.fillInStackTrace();
                        }
                        start = chat.indexOf("『@", next);
                    } else {
                        break;
                    }
                }
                chatList.add(chat);
            }
            return chatList;
        }

        private static String toHtmlText(String text) {
            // Escaping before the replace keeps the inserted <br> from being escaped itself.
            return TextUtils.htmlEncode(text).replace("\n", "<br>");
        }

        @Override
        public Spanned convert(CharSequence charSequence) {
            return parser(charSequence);
        }
    }

}
