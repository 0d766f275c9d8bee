/*
 * Keeps the message tabs the user chose. getGroups lazily loads them from the SPUtils store into
 * one shared MutableLiveData. saveGroups writes a JSON copy back and pushes it to that same
 * LiveData, so observers update. Both methods are synchronized on the class, so the LiveData is
 * created only once.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 消息列表分组的存取: 全部分组是固定的几种, 用户选择并排序后的分组保存在本地
 */
public final class GroupRepository {
    public static final String ALL = "全部";
    public static final String FRIEND = "单聊";
    public static final String GROUP = "群聊";
    public static final String ROBOT = "机器人";

    private static final String STORE = "alarm_groups";
    private static final String KEY = "groups";
    private static MutableLiveData<List<GroupItem>> groups;

    private GroupRepository() {
    }

    /**
     * 全部可选分组; "全部" 为固定分组
     */
    public static List<GroupItem> getDefaultGroups() {
        // Arrays.asList gives a fixed-size list, so load wraps it in an ArrayList before handing
        // it out.
        return Arrays.asList(new GroupItem(ALL, true), new GroupItem(FRIEND, false),
                new GroupItem(GROUP, false), new GroupItem(ROBOT, false));
    }

    /**
     * 已选分组; 从未保存过时为全部分组
     */
    public static synchronized LiveData<List<GroupItem>> getGroups() {
        if (groups == null) {
            groups = new MutableLiveData<>(load());
        }
        return groups;
    }

    public static synchronized void saveGroups(List<GroupItem> selected) {
        // The copy keeps later changes to the caller's list out of the stored and published value.
        List<GroupItem> copy = new ArrayList<>(selected);
        SPUtils.getInstance(STORE).put(KEY, GsonUtils.toJson(copy));
        if (groups == null) {
            groups = new MutableLiveData<>(copy);
        } else {
            // setValue must run on the main thread, so once the LiveData exists, saveGroups must
            // be called there.
            groups.setValue(copy);
        }
    }

    private static List<GroupItem> load() {
        String json = SPUtils.getInstance(STORE).getString(KEY, null);
        if (json == null) {
            return new ArrayList<>(getDefaultGroups());
        }
        return GsonUtils.fromJson(json, new TypeToken<List<GroupItem>>() {
        }.getType());
    }
}
