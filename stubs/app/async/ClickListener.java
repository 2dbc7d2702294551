// Stand-in for Lottie's LottieTask (its result and listener sets are private), as TaskRunner kind 1
// notifies its listeners.
package app.async;

import java.util.LinkedHashSet;
import java.util.Set;

public class ClickListener {
    public volatile LottieResult result;
    public final Set<InterstitialListener> successListeners = new LinkedHashSet<>();
    public final Set<InterstitialListener> failureListeners = new LinkedHashSet<>();
}
