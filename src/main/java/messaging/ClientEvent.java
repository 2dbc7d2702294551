package messaging;

/**
 * One messaging client event, as held by an EventHolder.
 */
public final class ClientEvent {
}
