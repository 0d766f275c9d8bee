package unnamed;

/**
 * IM 文件类型配置表
 */
public interface ImFileTypeConfigDao {
}
