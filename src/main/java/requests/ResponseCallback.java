/*
 * The response is untyped, so implementers cast it to the type they expect.
 */
package requests;

/** Receives the response to one map request. */
public interface ResponseCallback {
    void onResponse(Object response);
}
