package app.core;

/**
 * Splits text into words.
 */
public final class TextSplitter {

    private TextSplitter() {
    }

    /**
     * The words of a text, split at white space. With stripPunctuation, punctuation is cut from
     * both ends of each word, so a word of punctuation only becomes empty.
     */
    public static String[] splitWords(String text, boolean stripPunctuation) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return new String[0];
        }
        String[] words = trimmed.split("\\s+");
        if (stripPunctuation) {
            for (int i = 0; i < words.length; i++) {
                words[i] = words[i].replaceAll("^\\p{Punct}+|\\p{Punct}+$", "");
            }
        }
        return words;
    }
}
