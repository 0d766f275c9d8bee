/*
 * Abstract base that holds the separator character used to join words.
 */
package unnamed;

/**
 * 命名策略：用分隔符连接名字中的各个单词
 */
public abstract class NamingStrategy {
    public final char separator;

    public NamingStrategy(char separator) {
        this.separator = separator;
    }
}
