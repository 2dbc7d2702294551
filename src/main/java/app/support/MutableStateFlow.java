/*
 * Combines the readable, collectable and emitting sides of a state flow in one interface.
 */
package app.support;

public interface MutableStateFlow extends ReadonlyStateFlow, Flow, FlowCollector {
}
