package app.core;

import java.util.Collections;
import java.util.Map;

/**
 * Values every crash report of an empty file carries, so the receiver can tell it holds no data.
 */
final class ReportDefaults {

    static final Map<String, String> DEFAULT_PARAMS = Collections.singletonMap("empty_report", "1");

    private ReportDefaults() {
    }
}
