/*
 * Declares clear, refresh and message callbacks, plus access to a Controller.
 */
package app.core;

interface RosterCallback {
    public void clear();
    public void refresh();
    public void onMessage(long senderId, String jabberId);

    public Controller getController();
}
