/*
 * Operating system types with fixed proto numbers returned by getNumber for Firebase proto
 * encoding; 0 is unknown.
 */
package messaging;

/**
 * The operating system type
 */
public enum OsType implements com.google.firebase.encoders.proto.ProtoEnum {
  UNKNOWN_OS(0),
  ANDROID(1),
  IOS(2),
  WEB(3),
  ;

  public final int number;

  OsType(int number) {
    this.number = number;
  }

  @Override
  public final int getNumber() {
    return number;
  }
}
