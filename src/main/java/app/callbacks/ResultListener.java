package app.callbacks;

import api.ApiMetadataTask;

/**
 * Callback that receives an ApiMetadataTask.
 */
public interface ResultListener {
    /**
     * Called with the task to be handled.
     *
     * @param apiMetadataTask The task passed to the listener
     */
    void onResult(ApiMetadataTask apiMetadataTask);
}
