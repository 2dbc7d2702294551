/*
 * Holds an untyped host reference, which is null until something assigns it.
 */
package app.tasks;

/** Starts offline route lookups (TaskRunner kind 11) on its host's executor. */
public class RouteController {
    public Object host;
}
