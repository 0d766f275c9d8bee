package unnamed;

/**
 * 按类型登记的工厂
 */
public interface TypeFactory {
}
