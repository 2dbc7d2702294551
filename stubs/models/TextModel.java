// Stand-in for Firebase In-App Messaging's Text model (library internal).
package models;

public class TextModel {
    public final String text;
    public final String hexColor;

    public TextModel(String text, String hexColor) {
        this.text = text;
        this.hexColor = hexColor;
    }
}
