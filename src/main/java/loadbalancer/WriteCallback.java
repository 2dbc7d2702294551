/*
 * Callback handed a MessageSink to write its output into.
 */
package loadbalancer;

public interface WriteCallback {
    void write(MessageSink sink);
}
