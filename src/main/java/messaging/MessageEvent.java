/*
 * Message events, each with a fixed proto number that getNumber hands to the Firebase proto
 * encoder; unknown is 0.
 */
package messaging;

/**
 * The event for message
 */
public enum MessageEvent implements com.google.firebase.encoders.proto.ProtoEnum {
  UNKNOWN_EVENT(0),
  MESSAGE_DELIVERED(1),
  MESSAGE_OPEN(2),
  ;

  public final int number;

  MessageEvent(int number) {
    this.number = number;
  }

  @Override
  public final int getNumber() {
    return number;
  }
}
