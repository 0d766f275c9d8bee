package unnamed;

public interface DocumentParser {
    void addListener(BlockParserListener blockParserListener);

    void finish();

    MarkdownNode getDocument();

    boolean isEnabled();

    /**
     * Takes input one line at a time.
     */
    void feed(CharSequence line);

    boolean isComplete();

    ParseResult parse(ParserState parserState);

    /**
     * Whether a node of this type may nest inside.
     */
    boolean canContain(MarkdownNode nodeType);
}
