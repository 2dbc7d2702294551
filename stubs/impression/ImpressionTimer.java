// Stand-in for the Firebase In-App Messaging display impression timer (library internal).
package impression;

public class ImpressionTimer {
    public ImpressionController controller;
    public String id;
}
