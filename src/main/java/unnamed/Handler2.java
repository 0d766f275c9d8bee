package unnamed;

/**
 * Message2 的接收方
 */
public interface Handler2 {
}
