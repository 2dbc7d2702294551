package protocol;

/** Stand-in for a minified message type that MessageEncoder's codec encodes. */
public class Message {
}
