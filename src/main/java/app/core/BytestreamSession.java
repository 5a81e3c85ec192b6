/*
 * Abstract session state for bytestream subclasses: a creation time set at construction, a label
 * that is also passed to the manager, a target, and a counter that package-level calls raise and
 * lower.
 */
package app.core;

public abstract class BytestreamSession extends PacketBase {
    
    private long createdAt;
    
    private String label;
    
    private String target;
    
    private int activeCount;

    public void setLabel(String label) {
        this.label = label;
        // Setting the label also calls the manager's setTarget with it, but leaves this session's
        // own target field unchanged.
        getManager().setTarget(label);
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setTarget(String target) {
        this.target = target;
    }
    
    @Override
    public String getTarget() {
        return target;
    }
    
    public long getCreatedAt() {
        return createdAt;
    }
    
    public int getActiveCount() {
        return activeCount;
    }
    
    public BytestreamSession() {
        createdAt = System.currentTimeMillis();
        // The counter starts at -1, so one incrementActive call gives 0 and two give 1.
        activeCount = -1;
    }
    
    abstract public boolean isReady();

    abstract public boolean matches(String jid);
    
    @Override
    void writeTo(PacketWriter writer) {
        // The label is written before whatever super.writeTo emits.
        writer.writeLabel(label);
        super.writeTo(writer);
    }
    
    void incrementActive() {
        activeCount++;
    }
    
    void decrementActive() {
        activeCount--;
    }
}
