// Stand-in for the library main-thread executor the network callbacks post to (library internal).
package app.async2;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }
}
