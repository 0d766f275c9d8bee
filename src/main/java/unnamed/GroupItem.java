/*
 * A tab entry with a name and a deleted flag. Two items with the same name are equal whatever
 * their flags, so they collapse in sets and list lookups.
 */
package unnamed;

import java.util.Objects;

/**
 * 消息列表的一个分组 (标签页). deleted 为 true 的分组是固定分组, 不能从已选列表移除
 */
public class GroupItem {
    private String name;
    private boolean deleted;

    /**
     * The no-argument constructor lets Gson rebuild items from the stored JSON.
     */
    public GroupItem() {
    }

    public GroupItem(String name, boolean deleted) {
        this.name = name;
        this.deleted = deleted;
    }

    public String getName() {
        return name;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * 分组以名称区分
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupItem)) {
            return false;
        }
        return Objects.equals(name, ((GroupItem) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
