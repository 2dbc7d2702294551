package rating;

import android.os.CountDownTimer;

/**
 * Rating prompt state of one HomeActivity: a route or step card seen this session arms the
 * countdown that HomeActivity starts on return to the map; prompted allows one prompt per session.
 * sessionCounted keeps the app session count from rising twice in one process.
 */
public final class RatingSession {
    /**
     * Static, so unlike the fields below it survives new HomeActivity instances within the
     * process.
     */
    public static boolean sessionCounted;

    public boolean hasSeenRouteCard;
    public boolean prompted;
    public CountDownTimer countdown;

    /**
     * Only sets the flag, so repeated calls change nothing further.
     */
    public void actionThatTriggersRatingsPromptThisSession() {
        hasSeenRouteCard = true;
    }
}
