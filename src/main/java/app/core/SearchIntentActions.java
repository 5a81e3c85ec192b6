package app.core;

/* Constants for the Intent actions used in the Search app domain.
 */
public class SearchIntentActions {
    /**
     * Constants only; never instantiated.
     */
    private SearchIntentActions() {}

    public final static String searchAction = "com.google.android.gms.actions.SEARCH_ACTION";
    // Put the future query string into the extraQuery extra
    public final static String extraQuery = "query";
}
