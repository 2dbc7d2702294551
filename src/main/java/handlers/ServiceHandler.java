/*
 * Immutable holder of the int kind given at construction; it has no behaviour.
 */
package handlers;

/** The handler HomeActivity sets on ServiceConfig, with the kind it is created with. */
public final class ServiceHandler {
    public final int kind;

    public ServiceHandler(int kind) {
        this.kind = kind;
    }
}
