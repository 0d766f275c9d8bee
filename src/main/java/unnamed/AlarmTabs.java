/*
 * Builds one AlarmTab per default group, once and in that order, and keeps the same tab objects
 * for the life of the process, so counts and select flags survive regrouping. observeTabs maps
 * each groups update to the matching tabs and skips names that have no tab. It rewrites the shared
 * VISIBLE list, which getVisibleTabs hands out only as a copy.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表的标签页: 每个分组一个; 显示的是用户在分组编辑页选中的分组, 按其顺序
 */
public final class AlarmTabs {
    private static final Map<String, AlarmTab> TABS = new LinkedHashMap<>();
    private static final List<AlarmTab> VISIBLE = new ArrayList<>();

    static {
        for (GroupItem group : GroupRepository.getDefaultGroups()) {
            TABS.put(group.getName(), new AlarmTab(group.getName()));
        }
    }

    private AlarmTabs() {
    }

    public static List<AlarmTab> getAllTabs() {
        return new ArrayList<>(TABS.values());
    }

    public static List<AlarmTab> getVisibleTabs() {
        return new ArrayList<>(VISIBLE);
    }

    /**
     * 显示的标签页, 分组改变时更新; 更新后第一个标签页待选中
     */
    public static LiveData<List<AlarmTab>> observeTabs() {
        return Transformations.map(GroupRepository.getGroups(), groups -> {
            // VISIBLE is rebuilt from scratch on every groups emission, so tabs the user removed
            // disappear and the new group order is kept.
            VISIBLE.clear();
            for (GroupItem group : groups) {
                AlarmTab tab = TABS.get(group.getName());
                if (tab != null) {
                    VISIBLE.add(tab);
                }
            }
            if (!VISIBLE.isEmpty()) {
                VISIBLE.get(0).markSelect();
            }
            return getVisibleTabs();
        });
    }
}
