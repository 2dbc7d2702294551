/*
 * Loading the class creates the shared static cache map; the static block also builds a two-entry
 * set and a UID/PID prefix string.
 */
package client;

import android.os.Process;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public abstract class ClientInfo {

  public static final HashMap cache;

  static {

    new HashSet<>(Arrays.asList(
        "native",
        "unity"
    ));

    cache = new HashMap<>();

    // Prepare debug prefix.
    String prefix = "UID: [" + Process.myUid() + "]  PID: ["
        + Process.myPid() + "] ";

    prefix += "PlayCoreVersion";
  }

}
