package unnamed;

/**
 * 带类型的存储键
 */
public final class StoreKey<T> {
}
