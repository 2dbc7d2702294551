// Stand-in for the minified library callback a DownloadJob delivers its read result to.
package app.callback;

public interface ResultCallback {
    void onResult(Object result);
}
