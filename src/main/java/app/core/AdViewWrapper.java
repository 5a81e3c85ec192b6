package app.core;

/**
 * Carries an ad's event listener to the view side.
 */
public final class AdViewWrapper {

    private final AdEvents events;

    AdViewWrapper(AdEvents events) {
        this.events = events;
    }

    public AdEvents getEvents() {
        return events;
    }
}
