/*
 * Result of trying to start a block parser; none() returns null, so callers detect no match with a
 * null check.
 */
package unnamed;

public abstract class ParserResult {

    public abstract ParserResult atColumn(int i);

    public abstract ParserResult atIndex(int i);

    public abstract ParserResult discard();

    public static ParserResult none() {
        return null;
    }

    public static ParserResult of(DocumentParser... documentParsers) {
        return new ParserResultImpl(documentParsers);
    }
}
