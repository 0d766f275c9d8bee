/*
 * Parses fenced code blocks: the nested starter recognises an opening run of backticks or tildes,
 * tryContinue checks each later line for the closing fence, and addLine keeps the first line as
 * the info string and the rest as the body. The MarkdownLinkNode field stores the fence character,
 * fence length and indent while parsing, is the block returned by getBlock, and receives the info
 * and body in closeBlock.
 */
package unnamed;

public class FencedCodeBlock extends AbstractBlockParser {
    /**
     * Fence length is kept as the start index and the opening indent as the end index; closeBlock
     * later stores the info string as the URL and the body as the title.
     */
    public final MarkdownLinkNode parserState = new MarkdownLinkNode();
    public StringBuilder content = new StringBuilder();
    public String info;

    public FencedCodeBlock(char c, int i, int j) {
        parserState.setDelimiter(c);
        parserState.setStartIndex(i);
        parserState.setEndIndex(j);
    }

    public static FencedCodeBlock tryStart(CharSequence charSequence, int i, int j) {
        return parseFence(charSequence, i, j);
    }

    public static FencedCodeBlock parseFence(CharSequence charSequence, int i, int j) {
        int length = charSequence.length();
        int limit = 0;
        int limit1 = 0;
        // Backticks and tildes are counted together up to the first other character, so a mixed
        // run fails below: "``~~~" gives 2 and 3 and returns null, while "```java" gives 3
        // backticks and a block of fence length 3.
        for (int pos = i; pos < length; pos++) {
            char ch = charSequence.charAt(pos);
            if (ch == '`') {
                limit++;
                continue;
            } else if (ch == '~') {
                limit1++;
                continue;
            }
            break;
        }
        if (limit >= 3 && limit1 == 0) {
            // A backtick anywhere after a backtick fence rejects the line; tilde fences get no
            // such check.
            int k = ParserUtils.indexOfChar('`', charSequence, i + limit);
            if (k != -1) {
                return null;
            }
            return new FencedCodeBlock('`', limit, j);
        } else if (limit1 >= 3 && limit == 0) {
            return new FencedCodeBlock('~', limit1, j);
        } else {
            return null;
        }
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        int i = parserState.getIndex();
        int j = parserState.getNextNonSpace();
        CharSequence charSequence = parserState.getLine();
        // A line indented CODE_BLOCK_INDENT or more can never close the fence and is kept as
        // content.
        boolean flag = parserState.getIndent() < ParserUtils.CODE_BLOCK_INDENT ?
                isClosingFence(charSequence, j) :
                false;
        if (flag) {
            return BlockContinue.none();
        }
        // 跳过至多与起始栅栏缩进相同数量的空格
        j = i;
        // Strips at most as many leading spaces as the fence indent, reading it through
        // this.parserState because the parameter shadows the field.
        for (int k = this.parserState.getFenceIndent(), l = charSequence.length(); k > 0 && j < l &&
                charSequence.charAt(j) == ' '; j++) {
            k--;
        }
        return BlockContinue.atIndex(j);
    }

    @Override
    public Block getBlock() {
        return parserState;
    }

    @Override
    public void addLine(CharSequence charSequence) {
        // info starts null, so the first line added becomes the info string and each later line is
        // appended to the body with a newline.
        if (info == null) {
            info = charSequence.toString();
        } else {
            content.append(charSequence);
            content.append('\n');
        }
    }

    @Override
    public void closeBlock() {
        // Relies on addLine having run at least once, because info is trimmed here.
        parserState.setUrl(Escaping.unescapeString(info.trim()));
        parserState.setTitle(content.toString());
    }

    public final boolean isClosingFence(CharSequence charSequence, int i) {
        char delimiter = parserState.getDelimiter();
        int startIndex = parserState.getStartIndex();
        int j = ParserUtils.skipChars(delimiter, charSequence, i, charSequence.length()) - i;
        // With an opening fence of length 3, "````  " closes the block (4 fence chars, then only
        // spaces), while "``" (too short) and "``` x" (text after the fence) do not.
        if (j < startIndex) {
            return false;
        }
        i += j;
        return ParserUtils.skipSpaces(charSequence, i, charSequence.length()) == charSequence.length();
    }

    public static MarkdownLinkNode getParserState(FencedCodeBlock fencedCodeBlock) {
        return fencedCodeBlock.parserState;
    }

    public static class FencedCodeBlockStarter extends BlockParserFactory {

        @Override
        public ParserResult tryStart(ParserState parserState, ParserContext parserContext) {
            int i = parserState.getIndent();
            // Lines indented CODE_BLOCK_INDENT or more are never fences.
            if (i >= ParserUtils.CODE_BLOCK_INDENT) {
                return ParserResult.none();
            }
            int j = parserState.getIndex();
            CharSequence charSequence = parserState.getLine();
            FencedCodeBlock fencedCodeBlock = FencedCodeBlock.tryStart(charSequence, j, i);
            if (fencedCodeBlock != null) {
                ParserResult parserResult = ParserResult.of(fencedCodeBlock);
                // Positions the parser just past the fence characters, using the fence length
                // stored in the new block.
                parserResult.atIndex(j + FencedCodeBlock.getParserState(fencedCodeBlock).getStartIndex());
                return parserResult;
            }
            return ParserResult.none();
        }
    }
}
