package unnamed;

/**
 * 块解析器的监听者
 */
public interface BlockParserListener {
}
