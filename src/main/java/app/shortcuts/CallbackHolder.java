/*
 * Keeps one process-wide count of open full-screen drawer pages.
 */
package app.shortcuts;

/**
 * Counts the full-screen pages of the shortcut drawer that are open (search and map viewer); each
 * screenOpened is paired with a screenClosed when the page goes away.
 */
public final class CallbackHolder {
   /**
    * A plain static int with no clamp, so an unpaired screenClosed makes it negative.
    */
   public static int openScreens;

   public static void screenOpened() {
      openScreens++;
   }

   public static void screenClosed() {
      openScreens--;
   }
}
