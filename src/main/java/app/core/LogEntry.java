package app.core;

/**
 * A log entry with a severity level and a message.
 */
public class LogEntry {
    
    /**
     * Constant names are lowercase, so name() yields "info", "warn" or "error".
     */
    public static enum Level {
        info,
        warn,
        error
    }
    
    private Level level;
    
    private String message;

    public LogEntry(Level level, String message) {
        this.level = level;
        this.message = message;
    }
    
    public String getMessage() {
        return message;
    }
    
    public Level getLevel() {
        return level;
    }
}
