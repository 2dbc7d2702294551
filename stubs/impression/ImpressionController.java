// Stand-in for the Firebase In-App Messaging display controller (library internal): the message
// on screen and its listener.
package impression;

import app.trigger.ImpressionListener;

public class ImpressionController {
    public Message message;
    public ImpressionListener listener;

    public void removeMessage(String id) {
    }

    public static class Message {
        public Content content;
    }

    public static class Content {
        public Object payload;
    }
}
