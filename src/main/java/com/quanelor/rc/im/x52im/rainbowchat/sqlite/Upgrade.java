/*
 * Gathers upgrade SQL by reflection from the String constants of three nested holder classes and
 * groups it in UPGRADE_MAP by target version. A field counts only when its name splits at '_' into
 * three parts, and the last part becomes the key, so UPGRADE_10_11 is filed under 11.
 * MyDataBase.upgradeAllTables runs each key between the stored version and DB_VERSION, so
 * statements filed under a key above DB_VERSION do not run.
 */
package com.quanelor.rc.im.x52im.rainbowchat.sqlite;

import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java8.util.function.Consumer;
import java8.util.stream.RefStreams;


/**
 * 升级辅助类.
 * <p>
 * 各内部类中名为 UPGRADE_旧版本_新版本 的常量即为升级到新版本时要执行的SQL。
 */
public class Upgrade {

    /***
     *
     * 告警历史数据库版本信息.
     *
     */
    public static final class AlarmsHistory {

        private AlarmsHistory() {

        }
    }

    /***
     *
     * 群聊历史数据库版本信息.
     *
     */
    public static final class GroupChatHistory {
        private GroupChatHistory() {

        }

        private static final String UPGRADE_10_11 = "ALTER TABLE groupchat_msg ADD " +
                "COLUMN finger_print_of_parent VARCHAR";
        /**
         * Filed under key 12. Its three statements share one string so that, once split at ';',
         * they run in the order written.
         */
        private static final String UPGRADE_11_12 = "CREATE TABLE GROUPCHAT1 AS SELECT " +
                "_id,_acount_uid,_gid,senderId,senderDisplayName,date,msgType," +
                "finger_print_of_protocal,text,_update_time FROM groupchat_msg;\n" +
                "DROP TABLE IF EXISTS groupchat_msg;\n" +
                "ALTER TABLE GROUPCHAT1 RENAME TO groupchat_msg";
    }

    /***
     *
     * 聊天历史数据库版本信息.
     *
     */
    public static final class ChatHistory {
        private ChatHistory() {
        }
    }

    /** 升级后的数据库版本号 */
    public static final int DB_VERSION = 11;

    /** 升级语句集合，其键为升级后的版本 */
    public static final Map<Integer, Set<String>> UPGRADE_MAP = new HashMap<>();


    static {
        //流式处理
        RefStreams.concat(RefStreams.concat(RefStreams.of(ChatHistory.class.getDeclaredFields()),
                RefStreams.of(GroupChatHistory.class.getDeclaredFields())),
                RefStreams.of(AlarmsHistory.class.getDeclaredFields())).forEach(new Consumer<Field>()
        {
            @Override
            public void accept(Field input) {
                try {
// setAccessible is needed because the constants are private, and get(null) works because they are
// static.
input.setAccessible(true);
                    String[] split = input.getName().split("_");
                    if (split.length == 3) {
                        int version = Integer.parseInt(split[split.length - 1]);
                        Set<String> strings = UPGRADE_MAP.get(version);
                        // 已经有了
                        if (strings != null) {
                            // Constants with the same target version share one set, whichever
                            // holder class they come from, and identical SQL collapses into one
                            // entry.
                            strings.add((String) input.get(null));
                            // 没有
                        } else UPGRADE_MAP.put(version, Sets.newHashSet((String) input.get(null)));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
