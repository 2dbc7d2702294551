// Stand-in for Firebase In-App Messaging's campaign Text proto (library internal).
package app.trigger;

public class TextMessage {
    public String text;
    public String hexColor;

    public String text() {
        return text;
    }

    public String hexColor() {
        return hexColor;
    }
}
