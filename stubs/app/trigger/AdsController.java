// Stand-in for Firebase In-App Messaging's campaign Action proto (library internal).
package app.trigger;

public class AdsController {
    public String actionUrl;

    public String actionUrl() {
        return actionUrl;
    }
}
