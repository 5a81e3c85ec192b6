/*
 * When a stack trace was supplied, turns it into text through the inherited reflective method,
 * parses that text, and records the summary and optional flag on the shared target. With a null
 * trace it does nothing.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public class StackTraceReportTask extends BaseTask {
    private final StackTraceElement[] stackTrace;

    public StackTraceReportTask(ExecutionContext executionContext, String className, String methodName, ReportData.Kind kind, int callFlags, int flagsMask, StackTraceElement[] stackTrace) {
        super(executionContext, className, methodName, kind, callFlags, flagsMask);
        this.stackTrace = stackTrace;
    }


    @Override
    protected void execute() throws IllegalAccessException, InvocationTargetException {
        if (stackTrace != null) {
            // Called with a null receiver, so the method must be static. The array is cast to
            // Object so it passes as one argument instead of being spread as varargs.
            String traceText = (String) method.invoke(null, (Object)stackTrace);
            ParsedTrace parsed = new ParsedTrace(traceText);
            // Both fields are written under target's lock, so other code synchronizing on target
            // sees them change together.
            synchronized (target) {
                target.traceSummary = parsed.summary;
                if (parsed.hasFlag) {
                    // The flag is stored inverted: true becomes 0 and false becomes 1. It is left
                    // untouched when the text carried no flag.
                    target.traceFlag = parsed.flag ? 0 : 1;
                }
            }
        }
    }
}
