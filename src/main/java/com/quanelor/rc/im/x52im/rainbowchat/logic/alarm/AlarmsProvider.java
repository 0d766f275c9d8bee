/*
 * Keeps the in-memory, observable list of conversation entries and mirrors each change to
 * AlarmsHistoryTable. The incoming-message methods and the static helpers for locally sent
 * messages all end in putAlarm. putAlarm loads the table once, inserts or updates the entry, moves
 * it to the head of the unpinned part, writes it back and notifies observers. Pinned entries
 * always form one block at the front, which positionFor relies on. Drafts sit in an in-memory map
 * and are copied onto entries by applyDraft; unread counts are digit strings parsed with a default
 * of 0.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.alarm;

import android.content.Context;
import android.util.Log;

import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.GroupChatHistoryTable;
import com.quanelor.rc.im.eva.android.ArrayListObservable;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta.AlarmDto;
import com.quanelor.rc.im.x52im.rainbowchat.logic.alarm.meta.BBSAlarmDataObservable;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.AlarmsHistoryTable;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import unnamed.FileSizeFormatter;

/**
 * 首页“消息”列表（会话列表）的数据提供者。
 * <p>
 * 每个会话是一条提醒 {@link AlarmDto}（按 alarmType + dataId 唯一），列表中“置顶”的在前，其余按时间新的在前；
 * 每次变动都写入本地表 {@link AlarmsHistoryTable} 并通知列表的观察者。未读数保存在 flagNum 中（数字文本）。
 * 世界频道的提醒单独保存在 {@link #getBBSAlarmData()} 中。
 */
public class AlarmsProvider {
    private static final String TAG = AlarmsProvider.class.getSimpleName();
    /** 合并显示的“加好友请求”提醒的 dataId */
    private static final String ADD_FRIEND_REQUEST_DATA_ID = "add_friend_request";

    private final Context context;
    private final ArrayListObservable<AlarmDto> alarmsData = new ArrayListObservable<>();
    private final BBSAlarmDataObservable bbsAlarmData = new BBSAlarmDataObservable();
    /** 各会话的草稿（alarmType + dataId -> [草稿, 要显示的草稿]） */
    private final Map<String, String[]> drafts = new HashMap<>();
    private boolean loaded = false;

    public AlarmsProvider(Context context) {
        this.context = context;
    }

    public ArrayListObservable<AlarmDto> getAlarmsData() {
        return alarmsData;
    }

    public BBSAlarmDataObservable getBBSAlarmData() {
        return bbsAlarmData;
    }

    /** 首次调用时从本地表读入当前用户的全部提醒（之后的调用不再重复读取） */
    public synchronized void loadDatasOnce() {
        if (loaded) {
            return;
        }
        // Set before reading, so the table is read at most once per provider even if the read
        // fails. synchronized keeps concurrent first calls from both loading it.
        loaded = true;
        ArrayList<AlarmDto> list = new ArrayList<>();
        // 表中按时间升序：逐条插到最前，得到新的在前；置顶的最后插入，排在最前
        ArrayList<AlarmDto> normal = table(t -> t.findHistory(AlarmsHistoryTable.FindHistotyType.OnlyNotAlwaysTopRecords));
        ArrayList<AlarmDto> top = table(t -> t.findHistory(AlarmsHistoryTable.FindHistotyType.OnlyAlwaysTopRecords));
        for (AlarmDto dto : normal == null ? new ArrayList<AlarmDto>() : normal) {
            list.add(0, dto);
        }
        for (AlarmDto dto : top == null ? new ArrayList<AlarmDto>() : top) {
            list.add(0, dto);
        }
        // Copies any drafts already set on this provider onto the loaded entries.
        for (AlarmDto dto : list) {
            applyDraft(dto);
        }
        alarmsData.putDataList(list, true);
    }

    /** 系统预留的提醒（加好友请求/被拒、系统问答），不允许被删除 */
    public static boolean isSystemDefineAlarm(int alarmType) {
        return alarmType == AlarmType.addFriendRequest
                || alarmType == AlarmType.addFriendBeReject
                || alarmType == AlarmType.systemQNA;
    }

    public AlarmDto getAlarmDto(int alarmType, String dataId) {
        for (AlarmDto dto : alarmsData.getDataList()) {
            // A null dataId never matches, so a lookup with null always returns null.
            if (dto.getAlarmType() == alarmType && dataId != null && dataId.equals(dto.getDataId())) {
                return dto;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 收到的消息

    /** 收到一对一聊天消息：chatType 为提醒类型（如 4 好友聊天、10 机器人），未读数加 flagNumToAdd */
    public void addChatMessageAlarm(Context ctx, int chatType, String uid, String nickName, String avatarFileName,
                                    String content, int flagNumToAdd) {
        // Uses the current time, not the message's own time, and stores the avatar file name in
        // extraString1.
        putAlarm(chatType, uid, nickName, content, ToolKits.getTimeStamp(), flagNumToAdd, avatarFileName);
    }

    /** 收到好友聊天消息（提醒类型 4） */
    public void addChatMessageAlarm(Context ctx, String uid, String nickName, String avatarFileName,
                                    String content, int flagNumToAdd) {
        addChatMessageAlarm(ctx, AlarmType.reviceMessage, uid, nickName, avatarFileName, content, flagNumToAdd);
    }

    /** 收到群聊消息（提醒类型 9）：内容前加上发送者昵称，@ 显示为名字（同本地发出的群聊消息） */
    public void addAGroupChatMsgAlarm(int msgType, String gid, String gname, String nickName, String message,
                                      long timestamp, int flagNumToAdd) {
        // The preview is built from the message type, passed through QuoteView.getRealMessage and
        // then through the @-mention parser, before the sender prefix is added.
        String preview = AitUtils.AitDataParser.parser(QuoteView.getRealMessage(
                MessageExt.parseMessageContentPreview(context, message, msgType))).toString();
        // With an empty nickname only the preview is shown; otherwise the text is the nickname, a
        // colon, a space and the preview.
        String content = FileSizeFormatter.isEmpty(nickName) ? preview : nickName + ": " + preview;
        // A timestamp of zero or less falls back to the current time.
        putAlarm(AlarmType.groupChatMessage, gid, gname, content, timestamp <= 0 ? ToolKits.getTimeStamp() : timestamp,
                flagNumToAdd, null);
    }

    /** 世界频道的提醒 */
    public void setBBSMsgAlarm(MsgBody4Group mb, int flagNumToAdd) {
        String preview = MessageExt.parseMessageContentPreview(context, mb.getM(), mb.getTy());
        // Unread counts add up on the world-channel object: 3 already unread plus 2 new stores
        // "5".
        int flag = bbsAlarmData.getFlagNum() + flagNumToAdd;
        bbsAlarmData.setData("世界频道", mb.getNickName() + ": " + preview, ToolKits.getTimeStamp(), mb.getT(),
                String.valueOf(flag));
    }

    /** 收到（合并显示的）加好友请求 */
    public void addAddFriendReqMergeAlarm(String uid, String nickName, long time, int count, boolean notify,
                                          boolean increaseFlag) {
        // All friend requests share one entry under the fixed dataId, so each call replaces its
        // text. With count 3 the text is the nickname followed by "等3人请求加你为好友".
        String content = count > 1 ? nickName + "等" + count + "人请求加你为好友" : nickName + "请求加你为好友";
        // With increaseFlag false, 0 is added, so the text refreshes without raising the unread
        // count. The requester's uid goes into extraString1.
        putAlarm(AlarmType.addFriendRequest, ADD_FRIEND_REQUEST_DATA_ID, "好友请求", content,
                time <= 0 ? ToolKits.getTimeStamp() : time, increaseFlag ? count : 0, uid);
    }

    /** 加好友请求被拒绝 */
    public void addAddFriendBeRejectAlarm(String uid, String nickName) {
        // Unlike requests, each rejecting user gets an own entry keyed by uid, which adds one
        // unread.
        putAlarm(AlarmType.addFriendBeReject, uid, nickName, nickName + "拒绝了你的加好友请求",
                ToolKits.getTimeStamp(), 1, null);
    }

    /** 收到临时聊天（陌生人）消息：alarmType 为提醒类型，未读数加 flagNumToAdd */
    public void addATempChatMsgAlarm(Context ctx, int alarmType, int msgType, String uid, String nickName,
                                     String avatarFileName, String message, long timestamp, int flagNumToAdd) {
        putAlarm(alarmType, uid, nickName, MessageExt.parseMessageContentPreview(ctx, message, msgType),
                timestamp <= 0 ? ToolKits.getTimeStamp() : timestamp, flagNumToAdd, avatarFileName);
    }

    /** 新好友已添加成功 */
    public void addChatMsgAlarmForAddSuccess(Context ctx, String uid, String nickName, String avatarFileName) {
        // Adds no unread count, so the entry moves up without a badge.
        putAlarm(AlarmType.reviceMessage, uid, nickName, "你们已经是好友了，开始聊天吧", ToolKits.getTimeStamp(), 0,
                avatarFileName);
    }

    // ------------------------------------------------------------------ 本地发出的消息

    /** 本地用户发出好友聊天消息后：更新该会话的内容和时间（不增加未读数） */
    public static void addChatMsgAlarmForLocal(Context ctx, String uid, String nickName, String avatarFileName,
                                               String message, int msgType) {
        // Reaches the provider through the client manager; when there is none, the sent message is
        // not reflected in the list.
        AlarmsProvider provider = Const.getIMClientManager().getAlarmsProvider();
        if (provider != null) {
            // A flag increment of 0 keeps the unread count while the entry moves to the head of
            // the unpinned part.
            provider.putAlarm(AlarmType.reviceMessage, uid, nickName,
                    MessageExt.parseMessageContentPreview(ctx, message, msgType), ToolKits.getTimeStamp(), 0,
                    avatarFileName);
        }
    }

    /** 本地用户发出群聊消息后 */
    public static AlarmDto addAGroupChatMsgAlarmForLocal(Context ctx, int msgType, String gid, String gname,
                                                         String message) {
        AlarmsProvider provider = Const.getIMClientManager().getAlarmsProvider();
        if (provider == null) {
            // Returns null when there is no provider, so callers must handle a missing entry.
            return null;
        }
        return provider.putAlarm(AlarmType.groupChatMessage, gid, gname,
                MessageExt.parseMessageContentPreview(ctx, message, msgType), ToolKits.getTimeStamp(), 0, null);
    }

    /** 本地用户发出临时聊天消息后 */
    public static void addATempChatMsgAlarmForLocal(Context ctx, int msgType, String uid, String nickName,
                                                    String avatarFileName, String message) {
        AlarmsProvider provider = Const.getIMClientManager().getAlarmsProvider();
        if (provider != null) {
            provider.putAlarm(AlarmType.tempChatMessage, uid, nickName,
                    MessageExt.parseMessageContentPreview(ctx, message, msgType), ToolKits.getTimeStamp(), 0,
                    avatarFileName);
        }
    }

    // ------------------------------------------------------------------ 修改

    /** 会话的内容和时间（如删除了最后一条消息后） */
    public void updateAlarmContentAndTime(int alarmType, String dataId, String content, long date, boolean notify) {
        // Content and date change without moving the entry within the list.
        AlarmDto dto = getAlarmDto(alarmType, dataId);
        if (dto != null) {
            dto.setAlarmContent(content);
            dto.setDate(date);
            table(t -> t.updateHistory(dto));
            if (notify) {
                notifyChanged(dto);
            }
        }
    }

    /** 会话的未读数设为 num */
    public void resetFlagNum(int alarmType, String dataId, int num, boolean notify) {
        AlarmDto dto = getAlarmDto(alarmType, dataId);
        // Skips the write and the notification when the stored count already equals num. A stored
        // count that is not a number counts as 0.
        if (dto != null && FileSizeFormatter.parseIntOrDefault(dto.getFlagNum(), 0) != num) {
            dto.setFlagNum(String.valueOf(num));
            table(t -> t.updateHistory(dto));
            if (notify) {
                notifyChanged(dto);
            }
        }
    }

    /** 标为已读（未读数清零）或未读（没有未读时记 1 条） */
    public void setupReadOrUnread(Context ctx, AlarmDto dto, boolean read) {
        if (dto == null) {
            return;
        }
        if (read) {
            dto.setFlagNum("0");
        } else if (FileSizeFormatter.parseIntOrDefault(dto.getFlagNum(), 0) <= 0) {
            dto.setFlagNum("1");
        }
        // Unlike resetFlagNum, this always writes and notifies, even when nothing changed.
        table(t -> t.updateHistory(dto));
        notifyChanged(dto);
    }

    /** 置顶或取消置顶：置顶的排到最前，取消的回到按时间的位置 */
    public void setAlwaysTop(Context ctx, boolean alwaysTop, AlarmDto dto) {
        if (dto == null) {
            return;
        }
        dto.setAlwaysTop(alwaysTop);
        table(t -> t.updateAlwaysTop(dto));
        ArrayList<AlarmDto> list = alarmsData.getDataList();
        // The entry is removed before positionFor runs, so it is not counted in the pinned block.
        // Pinning puts it at index 0. Unpinning P1 in [P1, P2, A, B] puts it at index 1, right
        // after P2 and ahead of A, whatever its date.
        list.remove(dto);
        list.add(positionFor(dto), dto);
        notifyChanged(dto);
    }

    public boolean isGroupChatMessageAlwaysTop(String gid) {
        AlarmDto dto = getAlarmDto(AlarmType.groupChatMessage, gid);
        return dto != null && dto.isAlwaysTop();
    }

    /** 删除列表中第 index 条会话；deleteFromDB 时同时删除本地库中的会话及其聊天记录 */
    public void removeAlarm(Context ctx, int index, boolean deleteFromDB) {
        ArrayList<AlarmDto> list = alarmsData.getDataList();
        // An out-of-range index is ignored.
        if (index < 0 || index >= list.size()) {
            return;
        }
        AlarmDto dto = list.get(index);
        if (deleteFromDB) {
            // The table row is deleted first. Friend and group chats also lose their cached
            // messages and stored history; other entry types lose only the row.
            table(t -> t.deleteHistory(dto.getAlarmType(), dto.getDataId()));
            if (dto.getAlarmType() == AlarmType.reviceMessage && Const.getIMClientManager().getMessagesProvider() != null) {
                Const.getIMClientManager().getMessagesProvider().removeAssignedMessages(ctx, dto.getDataId(), false);
                Const.getIMClientManager().getMessagesProvider().deleteChatMessageHistory(ctx, dto.getDataId());
            } else if (dto.getAlarmType() == AlarmType.groupChatMessage && Const.getIMClientManager().getGroupsMessagesProvider() != null) {
                Const.getIMClientManager().getGroupsMessagesProvider().removeAssignedGroupMessages(ctx, dto.getDataId(), false);
                GroupChatHistoryTable groupTable = GroupChatHistoryTable.getInstance(ctx);
                // The group history table is opened here and closed in finally, so it is released
                // even if the delete throws.
                groupTable.open();
                try {
                    groupTable.deleteHistory(UserInfoData.getUserId(), dto.getDataId());
                } finally {
                    groupTable.close();
                }
            }
        }
        // The entry leaves the observable list whether or not the database copy was deleted.
        alarmsData.remove(index, true);
    }

    public void removeGroupChatMessageAlarm(String gid) {
        AlarmDto dto = getAlarmDto(AlarmType.groupChatMessage, gid);
        if (dto != null) {
            // Always deletes the database copy as well.
            removeAlarm(context, alarmsData.getDataList().indexOf(dto), true);
        }
    }

    // ------------------------------------------------------------------ 未读数与草稿

    /** 与指定好友的会话的未读数 */
    public int getChatMessageFlagNum(String uid) {
        AlarmDto dto = getAlarmDto(AlarmType.reviceMessage, uid);
        return dto == null ? 0 : FileSizeFormatter.parseIntOrDefault(dto.getFlagNum(), 0);
    }

    /** 全部会话（含世界频道）的未读数之和 */
    public int getTotalFlagNum() {
        // Starts from the world channel's count, which is kept apart from alarmsData.
        int total = bbsAlarmData.getFlagNum();
        for (AlarmDto dto : alarmsData.getDataList()) {
            total += FileSizeFormatter.parseIntOrDefault(dto.getFlagNum(), 0);
        }
        return total;
    }

    public String getDraft(int alarmType, String dataId) {
        String[] d = drafts.get(draftKey(alarmType, dataId));
        // Index 0 holds the raw draft and index 1 the text shown in the list.
        return d == null ? null : d[0];
    }

    /** 保存会话的草稿（draft 为包含引用的原文，draftToShow 为列表中显示的文字）；空草稿即清除 */
    public void setDraft(int alarmType, String dataId, String draft, String draftToShow) {
        String key = draftKey(alarmType, dataId);
        String[] old = drafts.get(key);
        // Clearing a draft that does not exist returns early without notifying.
        if (FileSizeFormatter.isEmpty(draft)) {
            if (old == null) {
                return;
            }
            drafts.remove(key);
        } else {
            drafts.put(key, new String[]{draft, draftToShow});
        }
        AlarmDto dto = getAlarmDto(alarmType, dataId);
        // A session with no entry yet keeps the draft only in the map; applyDraft copies it when
        // putAlarm later creates the entry.
        if (dto != null) {
            applyDraft(dto);
            notifyChanged(dto);
        }
    }

    // ------------------------------------------------------------------ 内部

    /**
     * 新增或更新一个会话：已有时更新标题、内容、时间和未读数并移到（非置顶部分的）最前，没有时新建；随后写表并通知。
     */
    private AlarmDto putAlarm(int alarmType, String dataId, String title, String content, long date,
                              int flagNumToAdd, String extraString1) {
        // Loading first stops the first incoming message from creating a second entry for a
        // conversation already stored in the table.
        loadDatasOnce();
        AlarmDto dto = getAlarmDto(alarmType, dataId);
        ArrayList<AlarmDto> list = alarmsData.getDataList();
        if (dto == null) {
            dto = new AlarmDto();
            dto.setAlarmType(alarmType);
            dto.setDataId(dataId);
            dto.setTitle(title);
            dto.setAlarmContent(content);
            dto.setDate(date);
            // A new entry never starts below 0; an update adds flagNumToAdd without this clamp.
            dto.setFlagNum(String.valueOf(Math.max(flagNumToAdd, 0)));
            dto.setExtraString1(extraString1);
            applyDraft(dto);
            // The lambda needs an effectively final variable, and dto is reassigned above.
            AlarmDto created = dto;
            table(t -> t.insertHistory(created));
            list.add(positionFor(dto), dto);
        } else {
            // An empty title or a null extra keeps the previous value, so callers can pass them
            // when they only want to refresh content.
            if (!FileSizeFormatter.isEmpty(title)) {
                dto.setTitle(title);
            }
            dto.setAlarmContent(content);
            dto.setDate(date);
            dto.setFlagNum(String.valueOf(FileSizeFormatter.parseIntOrDefault(dto.getFlagNum(), 0) + flagNumToAdd));
            if (extraString1 != null) {
                dto.setExtraString1(extraString1);
            }
            AlarmDto updated = dto;
            table(t -> t.updateHistory(updated));
            // Removed before positionFor so the entry does not count itself, then re-inserted at
            // the head of the unpinned part, or at 0 if pinned.
            list.remove(dto);
            list.add(positionFor(dto), dto);
        }
        notifyChanged(dto);
        return dto;
    }

    /** 打开本地表做一次读写，出错时记录日志并返回 null */
    private <T> T table(Function<AlarmsHistoryTable, T> op) {
        AlarmsHistoryTable t = AlarmsHistoryTable.getInstance(context);
        try {
            t.open();
            // Each operation opens and closes the table. Any exception is logged and turns into
            // null, which loadDatasOnce treats as an empty result.
            return op.apply(t);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        } finally {
            try {
                // Errors while closing are swallowed so they cannot replace the operation's
                // result.
                t.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** 新的（或刚更新的）会话应在的位置：置顶的在全部之前，其余在置顶的之后 */
    private int positionFor(AlarmDto dto) {
        if (dto.isAlwaysTop()) {
            return 0;
        }
        int i = 0;
        // Counts the leading pinned entries: for [P, P, A, B] it returns 2. It stops at the first
        // unpinned entry, so the pinned entries must stay together at the front.
        for (AlarmDto a : alarmsData.getDataList()) {
            if (!a.isAlwaysTop()) {
                break;
            }
            i++;
        }
        return i;
    }

    private void applyDraft(AlarmDto dto) {
        String[] d = drafts.get(draftKey(dto.getAlarmType(), dto.getDataId()));
        dto.setDraft(d == null ? null : d[0]);
        dto.setDraftToShow(d == null ? null : d[1]);
    }

    private static String draftKey(int alarmType, String dataId) {
        // Type 9 with dataId "g1" gives "9_g1"; a null dataId gives "9_null".
        return alarmType + "_" + dataId;
    }

    private void notifyChanged(AlarmDto dto) {
        // Every change reported here, insertions and moves included, reaches observers as a set
        // update that carries the entry.
        alarmsData.notifyObservers(new ArrayListObservable.UpdateDataToObserver<>(
                ArrayListObservable.UpdateTypeToObserver.set, dto));
    }
}
