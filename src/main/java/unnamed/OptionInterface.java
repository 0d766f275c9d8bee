package unnamed;

/**
 * 选项类型的标记接口
 */
public interface OptionInterface {
}
