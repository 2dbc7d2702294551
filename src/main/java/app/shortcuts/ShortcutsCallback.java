/*
 * Receives the outcome of a map download, identified by its URL.
 */
package app.shortcuts;

public interface ShortcutsCallback {
  void onMapDownloadSuccess(String url, String fileName);

  void onMapDownloadFailed(String url);
}
