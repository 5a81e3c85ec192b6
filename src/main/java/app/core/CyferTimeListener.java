package app.core;

/**
 * Receives the choice made in a {@link CyferTimeDialog}.
 */
public interface CyferTimeListener {

    /** A time was chosen, in seconds. */
    public void onTimeSelected(int seconds);

    /** The dialog was left without a time. */
    public void onCancel();
}
