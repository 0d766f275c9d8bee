/*
 * Builds the short preview text shown for a chat message from its raw content and numeric type.
 * Type 91 is a revoked message whose JSON is turned into a preview through MessageExt. Types 1 to
 * 8 are replaced by bracketed labels, and any other type returns the content unchanged. The
 * WithContent variant also appends the file name for type 5 and the location text for type 8, and
 * turns failures into an empty string.
 */
package com.quanelor.rc.im.utils;

import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import unnamed.AppContext;

public class MessageUtils {

    /**
     * 获取消息体内容
     *
     * @param message     消息体内容
     * @param messageType 消息体类型
     * @return 消息体展示内容
     */
    public static String parseMessageForShow(String message, int messageType) {
        // Null content yields an empty string for every type, including revoked ones.
        if (message == null) {
            return "";
        }
        // Unlike parseMessageForShowWithContent, nothing here catches a failure while reading the
        // revoked JSON.
        if (messageType == 91) {
            RevokedMeta em = RevokedMeta.fromJSON(message);
            return MessageExt.getMessageContentPreviewForRevoked(AppContext.get(), em);
        } else {

            // Types without a case fall through with message untouched, so plain text is shown as
            // is.
            switch (messageType) {
                case 1:
                    message = "[图片]";
                    break;
                case 2:
                    message = "[语音]";
                    break;
                case 4:
                    message = "[能送我个礼物吗？]";
                    break;
                case 3:
                    message = "[收到礼物]";
                    break;
                case 5:
                    message = "[文件]";
                    break;
                case 6:
                    message = "[短视频]";
                    break;
                case 7:
                    message = "[个人名片]";
                    break;
                case 8:
                    message = "[位置]";
                    break;
            }

            return message;
        }
    }


    /**
     * 获取消息体内容
     *
     * @param message     消息体内容
     * @param messageType 消息体类型
     * @return 消息体展示内容
     */
    public static String parseMessageForShowWithContent(String message, int messageType) {
        if (message == null) {
            return "";
        }
        // A revoked preview that cannot be built gives an empty string instead of an exception.
        if (messageType == 91) {
            try {
                RevokedMeta em = RevokedMeta.fromJSON(message);
                return MessageExt.getMessageContentPreviewForRevoked(AppContext.get(), em);
            } catch (Exception e) {
                return "";
            }
        } else {
            // Cases 1, 2, 3, 4, 6 and 7 give the same labels as parseMessageForShow.
            switch (messageType) {
                case 1:
                    try {
                        message = "[图片]";
                    } catch (Exception e) {
                        message = "";
                    }
                    break;
                case 2:
                    try {
                        message = "[语音]";
                    } catch (Exception e) {
                        message = "";
                    }
                    break;
                case 4:
                    try {
                        message = "[能送我个礼物吗？]";
                    } catch (Exception e) {
                        message = "";
                    }
                    break;
                case 3:
                    try {
                        message = "[收到礼物]";
                    } catch (Exception e) {
                        message = "";

                    }
                    break;
                case 5:
                    try {
                        // The content is first passed through QuoteView.getRealMessage and read as
                        // file JSON; e.g. a file named a.pdf previews as "[文件]  a.pdf", with two
                        // spaces. A parse failure blanks the whole preview.
                        message = "[文件]  " + FileMeta.fromJSON(QuoteView.getRealMessage(message)).getFileName();
                    } catch (Exception e) {
                        message = "";
                    }
                    break;
                case 6:
                    try {
                        message = "[短视频]";
                    } catch (Exception e) {
                        message = "";
                    }
                    break;
                case 7:
                    try {
                        message = "[个人名片]";
                    } catch (Exception e) {
                        message = "";
                    }
                    break;
                case 8:
                    try {
                        // Same scheme as the file case, appending the location text; a failure
                        // gives an empty string rather than the bare label.
                        message = "[位置]  " + LocationMeta.fromJSON(QuoteView.getRealMessage(message)).getLocationContent();
                    } catch (Exception e) {
                        message = "";

                    }
                    break;
            }
            return message;

        }
    }

}
