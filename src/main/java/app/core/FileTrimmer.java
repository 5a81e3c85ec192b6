/*
 * Deletes files from a directory until at most a given number remain, removing them in the order a
 * caller-supplied comparator sorts them, so files that sort first are deleted first.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

final class FileTrimmer {

    private static final FilenameFilter acceptAllFilter = new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String name) {
            return true;
        }
    };

    private FileTrimmer() {}

    static int trimFiles(final File dir, final int maxFiles, final Comparator<File> fileComparator) {
        return trimFilesMatching(dir, acceptAllFilter, maxFiles, fileComparator);
    }

    static int trimFilesMatching(final File dir, final FilenameFilter fileFilter, final int maxFiles, final Comparator<File> fileComparator) {
        final File[] files = dir.listFiles(fileFilter);
        // listFiles gives null when the path is not a readable directory; that case counts as zero
        // files and nothing is deleted.
        if (null == files) return 0;
        int len = files.length;
        Arrays.sort(files, fileComparator);
        for (final File file : files) {
            // Example: 5 files with maxFiles 3 deletes the first two sorted files and returns 3.
            if (len <= maxFiles) return len;
            file.delete();
            len--;
        }
        return len;
    }

}
