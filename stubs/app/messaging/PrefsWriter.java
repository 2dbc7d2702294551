// Stand-in for Firebase Messaging's SharedPreferencesQueue (internal): a queue of strings stored
// joined by a separator under a key.
package app.messaging;

public class PrefsWriter {
    public Object queue;
    public Object prefs;
    public Object key;
    public Object separator;
}
