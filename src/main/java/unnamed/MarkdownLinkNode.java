/*
 * Mutable markdown node for a link. It holds the URL, the title, a delimiter character and start
 * and end indices. Values can be set through the public fields or the setters, and the getters
 * return them unchanged.
 */
package unnamed;

public class MarkdownLinkNode extends MarkdownNode {
    public char delimiter;
    public int endIndex;
    public int startIndex;
    public String title;
    public String url;

    public MarkdownLinkNode() {
    }

    @Override
    public void accept(Visitor visitor) {
        // Passing this, whose static type is MarkdownLinkNode, makes Java pick the most specific
        // visit overload that Visitor declares for this node, so visitors need no casts.
        visitor.visit(this);
    }

    public char getDelimiter() {
        return delimiter;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }


    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
