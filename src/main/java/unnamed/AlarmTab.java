/*
 * Holds one message-list tab. Its name decides which alarm types it accepts, and number is an
 * unread total that the caller rebuilds with resetCount and addCount. A one-shot flag, set by
 * AlarmTabs, asks the UI to select the tab once after the tab set changes.
 */
package unnamed;

import com.quanelor.cmc.provider.IAlarmProvider;

/**
 * 消息列表的一个标签页: 按消息类型筛选, 并累计其中的未读数
 */
public class AlarmTab {
    private final String name;
    private int number;
    private boolean pendingSelect;

    public AlarmTab(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public void resetCount(int count) {
        number = count;
    }

    public void addCount(int count) {
        number += count;
    }

    /**
     * 一条消息的未读数; 不是数字时为 0
     */
    public int countOf(IAlarmProvider.Alarm alarm) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for text like 3a,
            // so both count as 0. The text -2 still parses and lowers a total built with addCount.
            return Integer.parseInt(alarm.getFlagNum());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 单聊: 类型 4 和 8; 群聊: 9; 机器人: 10; 全部: 任意类型
     */
    public boolean matches(IAlarmProvider.Alarm alarm) {
        switch (name) {
            case GroupRepository.FRIEND:
                return alarm.getAlarmType() == 4 || alarm.getAlarmType() == 8;
            case GroupRepository.GROUP:
                return alarm.getAlarmType() == 9;
            case GroupRepository.ROBOT:
                return alarm.getAlarmType() == 10;
            default:
                return true;
        }
    }

    /**
     * 标签页重建后第一个标签页应被选中一次; 读取后清除
     */
    public boolean shouldSelect() {
        boolean select = pendingSelect;
        pendingSelect = false;
        return select;
    }

    void markSelect() {
        pendingSelect = true;
    }
}
