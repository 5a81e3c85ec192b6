/*
 * Callback that receives a single string message.
 */
package app.core;

public interface MessageListener2 {
	void onMessage(String m);	
}
