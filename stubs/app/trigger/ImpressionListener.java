// Stand-in for the Firebase In-App Messaging display callbacks (library internal).
package app.trigger;

public interface ImpressionListener {
}
