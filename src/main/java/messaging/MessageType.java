/*
 * Message types, each carrying a fixed proto number that getNumber supplies to the Firebase proto
 * encoder; 0 means unknown.
 */
package messaging;

/**
 * The type of the message
 */
public enum MessageType implements com.google.firebase.encoders.proto.ProtoEnum {
  UNKNOWN(0),
  DATA_MESSAGE(1),
  TOPIC(2),
  DISPLAY_NOTIFICATION(3),
  ;

  public final int number;

  MessageType(int number) {
    this.number = number;
  }

  @Override
  public final int getNumber() {
    return number;
  }
}
