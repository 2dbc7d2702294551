package app.galsatro;

import java.net.URI;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import logging.AppLog;

/**
 * Utility for comparing bundle versions named like {@code name-v4.X.zip} or
 * {@code name-v4.X.Y.zip}.
 */
public abstract class BundleComparator {

  // ── Version name regexes ──────────────────────────────────────────────────

  /** Matches {@code name-v4.X.zip} (no patch component). */
  public static final Pattern zipVersionPattern = Pattern.compile("[a-z]+-v[4]\\.[0-9]+\\.zip");

  /** Matches {@code name-v4.X.Y.zip} (with patch component). */
  public static final Pattern zipPatchVersionPattern = Pattern.compile("[a-z]+-v[4]\\.[0-9]+\\.[0-9]+\\.zip");

  // ── Public API ────────────────────────────────────────────────────────────

  /** Whether {@code versionName} is older than {@code otherVersionName} (orders versions oldest first). */
  public static boolean isBefore(String versionName, String otherVersionName) {
    return isNewerVersion(otherVersionName, versionName);
  }

  /**
   * Returns {@code true} if {@code versionName} is newer than {@code otherVersionName},
   * or if there is no other version name.
   */
  public static boolean isNewerVersion(String versionName, String otherVersionName) {
    // A missing other name always loses, even when versionName is null too.
    if (otherVersionName == null) return true;
    if (versionName != null && versionName.equals(otherVersionName)) return false;
    if (versionName == null) return false;
    if (!isValidVersionName(versionName)) return false;
    // A valid name beats another name that fails the patterns.
    if (isValidVersionName(versionName) && !isValidVersionName(otherVersionName)) return true;
    // The major number is the part after the last "v" of the first segment.
    String[] majorParts = versionName.split("\\.")[0].split("v");
    String[] otherMajorParts = otherVersionName.split("\\.")[0].split("v");
    // Both names are valid at this point, so the last part is "4" and parses. For example,
    // "maps-v4" splits into ["maps-", "4"].
    int major = Integer.parseInt(majorParts[majorParts.length - 1]);
    int otherMajor = Integer.parseInt(otherMajorParts[otherMajorParts.length - 1]);
    if (major > otherMajor) return true;
    if (major < otherMajor) return false;
    // Index 1 holds the minor number, for example 5 in maps-v4.5.zip.
    int minor = Integer.parseInt(versionName.split("\\.")[1]);
    int otherMinor = Integer.parseInt(otherVersionName.split("\\.")[1]);
    if (minor > otherMinor) return true;
    if (minor < otherMinor) return false;
    // With the same major and minor and no patch on either side, the result is not newer.
    if (!hasPatchVersion(versionName) && !hasPatchVersion(otherVersionName)) return false;
    // A patch beats the same minor without one, so maps-v4.5.1.zip is newer than maps-v4.5.zip.
    // The reverse falls through to false below.
    if (hasPatchVersion(versionName) && !hasPatchVersion(otherVersionName)) return true;
    // Equal patch numbers give false, so a name is never newer than itself.
    return hasPatchVersion(versionName) && hasPatchVersion(otherVersionName)
        && Integer.parseInt(versionName.split("\\.")[2]) > Integer.parseInt(otherVersionName.split("\\.")[2]);
  }

  /**
   * Extracts the filename from a URL path (last segment after splitting on "/").
   * Returns null if the path has no segments.
   */
  @SneakyThrows
  public static String getRemoteFilename(String vcsBundleLocation) {
    // A URISyntaxException leaves here unchecked through SneakyThrows.
    URI u = new URI(vcsBundleLocation);
    String[] tokens = u.getPath().split("/");
    // split drops trailing empty strings, so "/a/b/" yields "b" and the path "/" yields no tokens
    // and returns null. An empty path gives one empty token, so "" is returned, not null.
    if (tokens.length > 0) {
      String name = tokens[tokens.length - 1];
      AppLog.debug(BundleComparator.class.getSimpleName(), "getRemoteFilenameFromUrl name[" + name + "]");
      return name;
    } else {
      AppLog.error(BundleComparator.class.getSimpleName(), "getRemoteFilenameFromUrl NULL");
      return null;
    }
  }

  /** Returns {@code true} if the version name contains a patch segment. */
  public static boolean hasPatchVersion(String versionName) {
    if (!isValidVersionName(versionName)) return false;
    String[] vParts = versionName.split("\\.");
    // Only the four-part form carries a patch; the valid three-part form has none.
    if (vParts.length == 4) {
      // 0:"name-v4", 1:"5", 2:"334", 3:"zip" indicates that the version name includes a patch version number
      return vParts[2].matches("\\d+");
    }
    return false;
  }

  /** Returns {@code true} if the version name matches one of the bundle name patterns. */
  public static boolean isValidVersionName(String versionName) {
    boolean valid = false;
    if (versionName == null) return false;
    if (!zipVersionPattern.matcher(versionName).matches() && !zipPatchVersionPattern.matcher(versionName).matches()) {
      return false;
    }
    try {
      String[] vParts = versionName.split("\\.");
      // At least three dot parts and a numeric minor part are required.
      if (vParts.length > 2 && vParts[1].matches("\\d+")) {
        valid = true;
      }
      return valid;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }
}
