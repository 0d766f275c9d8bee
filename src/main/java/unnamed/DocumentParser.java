/*
 * Contract for a block-level markdown parser: lines are fed in, parse reports a commonmark
 * BlockContinue, and canContain decides which child nodes it may hold.
 */
package unnamed;

import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.ParserState;

public interface DocumentParser {
    void addListener(BlockParserListener blockParserListener);

    void finish();

    MarkdownNode getDocument();

    boolean isEnabled();

    void feed(CharSequence line);

    boolean isComplete();

    BlockContinue parse(ParserState parserState);

    boolean canContain(MarkdownNode nodeType);
}
