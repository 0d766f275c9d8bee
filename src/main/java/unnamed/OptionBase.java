/*
 * Immutable base for option types; the instance number, display name and value Class are fixed at
 * construction.
 */
package unnamed;

/**
 * 选项类型的基类：保存实例号、显示名和值类型
 */
public abstract class OptionBase {
    public final int instance;
    public final String displayName;
    public final Class type;

    public OptionBase(int instance, String displayName, Class type) {
        this.instance = instance;
        this.displayName = displayName;
        this.type = type;
    }
}
