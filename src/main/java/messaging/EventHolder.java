package messaging;

/**
 * Message to hold Event.
 */
public final class EventHolder {
  /**
   * Holds one event reference exactly as given, null included.
   */
  public final ClientEvent event;

  public EventHolder(ClientEvent event) {
    this.event = event;
  }
}
