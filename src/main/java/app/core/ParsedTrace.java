package app.core;

/**
 * A trace text read apart: the summary, and the flag when the text carries one. The text is the
 * summary, optionally followed by "|true" or "|false".
 */
public class ParsedTrace {

    public final String summary;
    public final boolean hasFlag;
    public final boolean flag;

    public ParsedTrace(String text) {
        int bar = text == null ? -1 : text.lastIndexOf('|');
        String tail = bar < 0 ? null : text.substring(bar + 1);
        if ("true".equals(tail) || "false".equals(tail)) {
            summary = text.substring(0, bar);
            hasFlag = true;
            flag = Boolean.parseBoolean(tail);
        } else {
            summary = text;
            hasFlag = false;
            flag = false;
        }
    }
}
