/*
 * Callback that receives a page URL with the last ad URL, ad type and error.
 */
package app.core;

public interface Reporter {

	public void report(String pageUrl, String lastAdUrl, String lastAdType, String lastAdError);
	
}
