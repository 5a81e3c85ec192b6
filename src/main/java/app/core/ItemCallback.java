/*
 * Callback for a selected position and for completion; onFinished may throw any Throwable.
 */
package app.core;

public interface ItemCallback {

	void onItemSelected(int pos) ;
	
	void onFinished() throws Throwable;
		
}
