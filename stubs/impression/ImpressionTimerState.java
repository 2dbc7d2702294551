// Stand-in for the Firebase In-App Messaging display impression timer callback (library internal,
// not served): kind 0 records the impression, any other kind auto-dismisses the message.
package impression;

public class ImpressionTimerState {
    public int kind;
    public ImpressionTimer timer;
}
