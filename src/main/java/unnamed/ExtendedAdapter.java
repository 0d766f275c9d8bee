package unnamed;

/**
 * 标记可扩展功能的列表适配器
 */
public interface ExtendedAdapter {
}
