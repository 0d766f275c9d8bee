/*
 * Models one chat message: sender, time, raw text payload, numeric type, protocol fingerprints, a
 * two-level send status and an attached download status. getTextObject turns the text into a typed
 * meta object chosen by msgType, and isOutgoing compares the sender with the logged-in user id.
 * The nested interfaces hold the integer codes that the status fields store. DownloadStatus is
 * mutable and reached by reference, so download code updates it in place and then refreshes the
 * list.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta;

import com.x52im.rainbowchat.http.logic.dto.TimeToolKit;
import com.quanelor.cs.base.data.data.UserInfoData;

/**
 * 聊天消息基本元数据实体。
 */
public class Message {

    /**
     * Codes stored in sendStatus; new messages start at sending.
     */
    public interface SendStatus {
        // 消息发送状态-发送中
        int sending = 0;
        // 消息发送状态-消息已被对方接收
        int beReceived = 1;
        // 消息发送状态-发送失败
        int sendFaild = 2;
    }

    /**
     * Codes for sendStatusSecondary, which is tracked beside sendStatus and uses
     * sendStatusSecondaryProgress for progress.
     */
    public interface SendStatusSecondary {
        // 消息发送状态-二级-无
        int none = 0;
        // 消息发送状态-二级-待处理
        int pending = 1;
        // 消息发送状态-二级-处理中
        int processing = 2;
        // 消息发送状态-二级-处理成功
        int processOk = 3;
        // 消息发送状态-二级-处理失败
        int processFaild = 4;
    }

    /**
     * Status code and progress of a file or voice download, changed in place by whoever runs it;
     * status starts at NONE and progress at 0.
     */
    public static class DownloadStatus {
        public final static int NONE = 0;
        public final static int PROCESSING = 1;
        public final static int PROCESS_OK = 2;
        public final static int PROCESS_FAILD = 3;
        private int status = NONE;
        private int progress = 0;

        public DownloadStatus() {
            super();
        }

        public int getProgress() {
            return progress;
        }

        public int getStatus() {
            return status;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public Message() {
    }

    public Message(String senderId, String senderDisplayName, long date, String text, int msgType) {
        // Delegates with the secondary status set to none.
        this(senderId, senderDisplayName, date, text, msgType, SendStatusSecondary.none);
    }

    public Message(String senderId, String senderDisplayName, long date, String text, int msgType, int sendStatusSecondary) {
        super();
        this.senderId = senderId;
        this.senderDisplayName = senderDisplayName;
        this.date = date;
        this.text = text;
        this.msgType = msgType;
        this.sendStatusSecondary = sendStatusSecondary;
    }

    private String senderId;
    private String senderDisplayName;
    private long date;
    private String text;
    private int msgType = 0;
    //消息唯一ID
    private String fingerPrintOfProtocal = null;
    /**
     * Public and also exposed through a getter and setter, so it can be written either way.
     */
    public String fingerPrintOfParent = null;
    // 用户头像的文件名
    private String userAvatarFileNameForBBSCome = null;
    // 消息一级发送状态，默认发送中
    private int sendStatus = SendStatus.sending;
    // 消息二级发送状态，默认无
    private int sendStatusSecondary = SendStatusSecondary.none;
    // 消息二级发送状态-进度（显示进度时用）
    private int sendStatusSecondaryProgress = 0;
    // 消息附加数据：文件、语音下载的进度、结果信息
    private DownloadStatus downloadStatus = new DownloadStatus();
    // 是否在消息上方显示时间（仅UI层使用，不参与序列化）
    private transient boolean showTopTime = false;

    public long getDate() {
        return date;
    }

    // 获取消息的时间，自动转换为简短的可读文本
    public String getDateHuman() {
        return TimeToolKit.getTimeStringAutoShort2(TimeToolKit.getDateTime(date), true, true);
    }

    /**
     * The field initializer creates one DownloadStatus per message, so this returns non-null for
     * messages built with either constructor unless it is replaced later.
     */
    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public String getFingerPrintOfParent() {
        return fingerPrintOfParent;
    }

    public String getFingerPrintOfProtocal() {
        return fingerPrintOfProtocal;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getSendStatusSecondary() {
        return sendStatusSecondary;
    }

    public int getSendStatusSecondaryProgress() {
        return sendStatusSecondaryProgress;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getText() {
        return text;
    }

    /**
     * 根据当前消息类别获取对应Bean对象
     *
     * @return 文件, 联系人, 位置数据, 其它消息类型则返回文本
     */
    public Object getTextObject() {
        // Types 5 and 6 both parse into FileMeta, 7 into ContactMeta and 8 into LocationMeta; any
        // other type, including the default 0, returns the raw text. Callers cast by type: msgType
        // 8 with text {"latitude":1.5} gives a LocationMeta with latitude 1.5. The text is parsed
        // again on every call.
        if (msgType == 5) {
            // 文件数据
            return FileMeta.fromJSON(getText());
        } else if (msgType == 6) {
            // 文件数据
            return FileMeta.fromJSON(getText());
        } else if (msgType == 7) {
            // 名片数据
            return ContactMeta.fromJSON(getText());
        } else if (msgType == 8) {
            // 位置数据
            return LocationMeta.fromJSON(getText());
        } else {
            // 其它消息类型，直接把原始内容返回即可
            return getText();
        }
    }

    // 用户头像的文件名
    public String getUserAvatarFileNameForBBSCome() {
        return userAvatarFileNameForBBSCome;
    }

    // 是否为控制类消息
    public boolean isControl() {
        // Only types 90 and 91 count as control messages.
        return msgType == 90 || msgType == 91;
    }

    // 是否为输出数据(自己发给对方的)
    public boolean isOutgoing() {
        // A null senderId counts as incoming. The user id is read on each call, so the result
        // follows whichever user is current at that moment.
        return senderId != null && senderId.equals(UserInfoData.getUserId());
    }

    /**
     * showTopTime is transient, so Java serialization and Gson's default settings skip it and it
     * reads false after a round trip.
     */
    public boolean isShowTopTime() {
        return showTopTime;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFingerPrintOfParent(String _toProtocalFp) {
        this.fingerPrintOfParent = _toProtocalFp;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public Message setFingerPrintOfProtocal(String fingerPrintOfProtocal) {
        this.fingerPrintOfProtocal = fingerPrintOfProtocal;
        return this;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSendStatusSecondary(int sendStatusSecondary) {
        this.sendStatusSecondary = sendStatusSecondary;
    }

    public void setSendStatusSecondaryProgress(int sendStatusSecondaryProgress) {
        this.sendStatusSecondaryProgress = sendStatusSecondaryProgress;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setShowTopTime(boolean showTopTime) {
        this.showTopTime = showTopTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    // 用户头像的文件名
    public void setUserAvatarFileNameForBBSCome(String userAvatarFileNameForBBSCome) {
        this.userAvatarFileNameForBBSCome = userAvatarFileNameForBBSCome;
    }

    @Override
    public String toString() {
        // DownloadStatus does not override toString, so it prints in Object's default form;
        // showTopTime is printed even though it is transient.
        return "Message{" +
                "senderId='" + senderId + '\'' +
                ", senderDisplayName='" + senderDisplayName + '\'' +
                ", date=" + date +
                ", text='" + text + '\'' +
                ", msgType=" + msgType +
                ", fingerPrintOfProtocal='" + fingerPrintOfProtocal + '\'' +
                ", userAvatarFileNameForBBSCome='" + userAvatarFileNameForBBSCome + '\'' +
                ", sendStatus=" + sendStatus +
                ", sendStatusSecondary=" + sendStatusSecondary +
                ", sendStatusSecondaryProgress=" + sendStatusSecondaryProgress +
                ", downloadStatus=" + downloadStatus +
                ", showTopTime=" + showTopTime +
                '}';
    }

    /**
     * Callback with one method for each secondary processing outcome; nothing in this class calls
     * it.
     */
    public interface SendStatusSecondaryResult {
        void processing();

        void processOk();

        void processFaild();
    }
}
