/*
 * Callback contract for receiving loaded string data or a load-failure notice.
 */
package app.galsatro;

public interface DataListener {
    void onDataLoaded(String data);
    void onDataFailed();
}
