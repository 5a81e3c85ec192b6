package app.core;

/**
 * Data of a report.
 */
public final class ReportData {

    private ReportData() {
    }

    /** The summary of a stack trace and its flag (0 set, 1 not set, -1 unknown). */
    public static class Kind {
        public String traceSummary;
        public int traceFlag = -1;
    }
}
