/*
 * Parser that holds one empty document node and ignores fed lines. It always reports itself
 * complete and accepts any child node type. parse returns a result at the state's current index.
 */
package unnamed;

public class DefaultDocumentParser extends AbstractDocumentParser {
    public final DocumentNode document = new DocumentNode();

    @Override
    public ParseResult parse(ParserState input) {
        return ParseResult.atIndex(input.getIndex());
    }

    @Override
    public DocumentNode getDocument() {
        return this.document;
    }

    @Override
    public void feed(CharSequence line) {
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean canContain(MarkdownNode nodeType) {
        return true;
    }

}
