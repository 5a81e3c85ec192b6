/*
 * Callback extending EventCallback with action-selected and onDismiss2 hooks.
 */
package app.core;

public interface ActionCallback extends EventCallback {

    void onAction(ActionItem actionItem);
    void onDismiss2();

}
