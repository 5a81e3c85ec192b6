package app.core;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

/**
 * Computes a text fingerprint from the hashes of shingles, where a shingle is
 * a run of consecutive words.
 */
@Keep
public class ShingleHasher {

    /**
     * The number of shingles after which collecting stops.
     */
    private final int maxShingles;

    /**
     * Size passed to the hasher, within 0..64.
     */
    private final int hashCacheSize;

    /**
     * The number of consecutive words that form one shingle.
     */
    private final int shingleSize;

    /**
     * Holds the last line that replaceApostrophes rewrote.
     */
    private String normalizedText;
    private String result;

    private final Hasher hasher;

    private final boolean keepCase;

    /**
     *
     * @param maxShingles Number of shingles after which collecting stops
     * @param hashCacheSize Size passed to the hasher; values outside 0..64 become 64
     * @param shingleSize The number of consecutive words that form one shingle; at least 1
     */
    public ShingleHasher(int maxShingles, int hashCacheSize, int shingleSize) {
        this.maxShingles = maxShingles;
        keepCase = false;

        if (hashCacheSize > 64 || hashCacheSize < 0) {
            hashCacheSize = 64;
        }

        this.hashCacheSize = hashCacheSize;

        if (shingleSize < 1)
            shingleSize = 1;

        this.shingleSize = shingleSize;

        // The hasher receives the clamped size.
        hasher = new DefaultHasher(hashCacheSize);
    }

    /**
     * Computes a hash of the input text.
     * @param texts The texts that are analyzed. These are referred to by the spans' text indices
     * @param spans The spans of text to be read. They are sorted in place before reading
     * @return The resulting hash
     */
    public String fingerprint(ArrayList<String> texts, ArrayList<TextSpan> spans) {

        // Span order decides which shingles are collected before maxShingles stops collecting. The
        // output order follows HashSet iteration.
        Collections.sort(spans, new SpanComparator());
        HashSet<String> workingShingles = new HashSet<String>();

        for (int i = 0; i < spans.size(); ++i) {
            TextSpan span = spans.get(i);
            // Each span selects a whole text by index; an index outside texts throws.
            String utf16Word = texts.get(span.getTextIndex());

            // Normalize unicode
            utf16Word = Normalizer.normalize(utf16Word, Normalizer.Form.NFKC);


            // Locale.US avoids locale-specific mappings such as the Turkish dotless i.
            utf16Word = utf16Word.toLowerCase(Locale.US);

            if (!collectShingles(utf16Word, workingShingles)) {
                break;
            }
        }

        final Hashes.ByteWriter byteWriter = new Hashes.ByteWriter();
        result = "";

        for (String shingle : workingShingles) {
            try {
                byteWriter.writeHash(hasher.hash(shingle));

            } catch (IOException e) {
                Logger.error("Error while writing hash to byteStream", e);
                // On a write failure, no further hashes are added.
                break;
            }
        }

        return byteWriter.toString();
    }

    /**
     * Shingles never cross lines, and duplicates collapse in the set. Example: "a b c" with size 2
     * yields "a b" and "b c". Returns false once the set reaches maxShingles.
     */
    boolean collectShingles(String text, HashSet<String> workingShingles) {
        String[] lines = text.split("\n");
        String workingShingle;
        int i, j, k;

        // Text made only of newlines splits into an empty array.
        if (lines.length == 0)
            return true;

        for (i = 0; i < lines.length; i++) {

            text = lines[i];

            if (text.indexOf("'") != -1) {
                String temp = this.replaceApostrophes(text, ' ');
                if (temp != null) {
                    text = temp;
                    normalizedText = text;
                }
            }

            String[] words = TextSplitter.splitWords(text, true);

            // A line with fewer words than one shingle adds nothing.
            if (words.length < shingleSize) continue;

            for (j = 0; j < words.length; j++) {
                workingShingle = "";
                boolean shingleWasFull = true;

                for (k = 0; k < shingleSize; k++) {
                    if (j + k < words.length) {
                        if (k > 0) {
                            workingShingle = String.valueOf(workingShingle).concat(" ");
                        }

                        String tempStr = String.valueOf(workingShingle);
                        String tempStr1 = String.valueOf(words[(j + k)]);
                        if (tempStr1.length() != 0)
                            workingShingle = tempStr.concat(tempStr1);
                        else {
                            // An empty word adds nothing, but the space before it stays. Example:
                            // "a" and "" give "a ".
                            workingShingle = new String(tempStr);
                        }
                    } else {
                        shingleWasFull = false;
                        break;
                    }
                }

                if (shingleWasFull) {
                    workingShingles.add(workingShingle);

                    if (workingShingles.size() >= maxShingles) {
                        return false;
                    }
                } else {
                    // Once one start runs past the line end, every later start does too.
                    break;
                }
            }

            if (workingShingles.size() >= maxShingles) {
                return false;
            }

        }
        return true;
    }


    // Separates a possessive "'s" from its word and replaces other apostrophes; null if nothing changed
    String replaceApostrophes(String input, char replaceWith) {
        StringBuilder ret = new StringBuilder(input);
        boolean changed = false;

        for (int i = 1; i + 2 <= ret.length(); i++) {
            if (ret.charAt(i) == '\'') {
                if (ret.charAt(i - 1) != replaceWith && (ret.charAt(i + 1) == 's' || ret.charAt(i + 1) == 'S') && (i + 2 == ret.length() || ret.charAt(i + 2) == replaceWith)) {
                    ret.insert(i, replaceWith);
                    // Skips past the inserted space, the apostrophe and the s.
                    i += 2;
                } else {
                    ret.setCharAt(i, replaceWith);
                }
                changed = true;
            }
        }

        return changed ? ret.toString() : null;
    }


    /**
     * Sorts spans by position; on equal position the larger span comes first.
     */
    public class SpanComparator implements Comparator {
        @Override
        public int compare(Object span, Object span1) {
            return compareSpans((TextSpan) span, (TextSpan) span1);
        }

        public int compareSpans(TextSpan s1, TextSpan s2) {

            // Order by x1, then by y1

            if (s1.getX1() < s2.getX1()) return -1;
            if (s1.getX1() > s2.getX1()) return 1;

            if (s1.getY1() < s2.getY1()) return -1;
            if (s1.getY1() > s2.getY1()) return 1;

            // Equal top-left corners: the larger area sorts first.
            float area1 = (s1.getX2() - s1.getX1()) * (s1.getY2() - s1.getY1());
            float area2 = (s2.getX2() - s2.getX1()) * (s2.getY2() - s2.getY1());

            if (area1 > area2) return -1;
            if (area1 < area2) return 1;
            return 0;
        }
    }
}
