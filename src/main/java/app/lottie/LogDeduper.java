/*
 * One static set, created when the class loads and never replaced.
 */
package app.lottie;

import java.util.HashSet;

/**
 * The messages already logged, process-wide, so that each distinct warning is logged once.
 */
public final class LogDeduper {
    public static final HashSet loggedMessages = new HashSet();
}
