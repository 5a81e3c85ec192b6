package app.core;

import java.io.File;
import java.util.Map;

/**
 * A crash report kept on disk, waiting to be sent.
 */
interface ActionTarget {

    File getReportFile();

    File[] getReportFiles();

    String getFileName();

    /** The report's name without its extension. */
    String getIdentifier();

    Map<String, String> getCustomParams();

    void deleteReport();
}
