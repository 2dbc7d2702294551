/*
 * Chains the remote-config setup steps through Play Services task callbacks, with the phase value
 * choosing the step. Phase 0 reads key/value defaults from an XML resource into the client's
 * defaults cache and hands off to phase 1. Phase 1 marks defaults loaded and starts a fetch. Phase
 * 2 activates fetched values or finishes. Every other phase, and every failure reported through
 * onFailure, ends in the owner's onFetchFinished.
 */
package remoteconfig;

import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.google.firebase.concurrent.FirebaseExecutors;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class FetchCallbacks implements OnCompleteListener, OnFailureListener {
    public final int phase;        // selects which step of the setup chain this callback handles
    public final RemoteConfig owner;

    public FetchCallbacks(RemoteConfig owner, int phase) {
        this.phase = phase;
        this.owner = owner;
    }

    @Override
    public void onComplete(Task task) {
        // Phases 0 and 1 proceed whether or not the task succeeded. Phase 4, phase 5 and any other
        // unlisted value fall through to default.
        switch (phase) {
            case 0: {
                RemoteConfig self = owner;
                RemoteConfig.log("onComplete setConfigSettingsAsync");

                FirebaseRemoteConfig wb = (FirebaseRemoteConfig) self.client;
                int xmlRes = RemoteConfig.defaultsResId;
                HashMap defaults = new HashMap<>();

                try {
                    Resources resources = wb.context.getResources();
                    // With no resources the map stays empty, and an empty defaults container is
                    // still written below.
                    if (resources == null) {
                        String sf = "Could not find the resources of the current context while trying to set defaults from an XML.";
                        Log.e("FirebaseRemoteConfig", sf);
                    } else {
                        String tag = null;
                        String key = null;
                        String value = null;
                        XmlPullParser xmlParser = resources.getXml(xmlRes);

                        // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
                        for(int xmlEventType = xmlParser.getEventType(); xmlEventType != 1; xmlEventType = xmlParser.next()) {
                            // Remembering the open tag lets the following TEXT event know whether
                            // it holds a key or a value.
                            if (xmlEventType == 2) {
                                tag = xmlParser.getName();
                            } else {
                                if (xmlEventType == 3) {
                                    // Closing an entry commits the pair. For example,
                                    // <entry><key>a</key><value>b</value></entry> yields a→b. A
                                    // repeated key overwrites the earlier value through
                                    // HashMap.put.
                                    if (xmlParser.getName().equals("entry")) {
                                        if (key == null || value == null) {
                                            String sfa = "An entry in the defaults XML has an invalid key and/or value tag.";
                                            Log.w("FirebaseRemoteConfig", sfa);
                                        } else {
                                            defaults.put(key, value);
                                        }

                                        // Resetting here stops an entry with a missing tag from
                                        // inheriting the previous entry's key or value.
                                        key = null;
                                        value = null;
                                    }

                                    // Clearing after every end tag means text between tags, such
                                    // as after </key>, is ignored rather than assigned to a field.
                                    tag = null;
                                } else if (xmlEventType == 4 && tag != null) {
                                    // The hash code picks a candidate and equals confirms it. Text
                                    // under any tag other than key or value keeps -1 and only logs
                                    // a warning.
                                    byte tagIndex = -1;
                                    switch(tag.hashCode()) {
                                        case 106079:
                                            if (tag.equals("key")) {
                                                tagIndex = 0;
                                            }
                                            break;
                                        case 111972721:
                                            if (tag.equals("value")) {
                                                tagIndex = 1;
                                            }
                                    }

                                    String sfa;
                                    switch(tagIndex) {
                                        case 0:
                                            key = xmlParser.getText();
                                            break;
                                        case 1:
                                            value = xmlParser.getText();
                                            break;
                                        default:
                                            sfa = "Encountered an unexpected tag while parsing the defaults XML.";
                                            Log.w("FirebaseRemoteConfig", sfa);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException | XmlPullParserException e) {
                    String sfa = "Encountered an error while parsing the defaults XML file.";
                    Log.e("FirebaseRemoteConfig", sfa, e);
                }

                Task putTask;
                try {
                    ConfigContainer.Builder builder = ConfigContainer.newBuilder();
                    builder.configs = new JSONObject(defaults);
                    ConfigContainer entries = builder.build();
                    // onSuccessTask turns a successful put into a null-result task on the
                    // completing thread. A failed put still completes, so phase 1 runs either way.
                    putTask = wb.defaultsCache.put(entries).onSuccessTask(FirebaseExecutors.directExecutor(), c -> Tasks.forResult(null));
                } catch (JSONException e) {
                    String sf = "The provided defaults map could not be processed.";
                    Log.e("FirebaseRemoteConfig", sf, e);
                    // An already completed task means phase 1 still runs when the defaults cannot
                    // be converted.
                    putTask = Tasks.forResult((Object)null);
                }

                // This listener is what moves setup from phase 0 into phase 1.
                putTask.addOnCompleteListener(new FetchCallbacks(self, 1));
            } break;

            case 1: {
                RemoteConfig self = owner;
                RemoteConfig.log("onComplete setDefaultsAsync");

                ((AtomicBoolean) self.defaultsLoaded).set(true);

                ((FirebaseRemoteConfig) self.client)
                        .fetch()
                        .addOnCompleteListener(new FetchCallbacks(self, 4))
                        .addOnFailureListener(new FetchCallbacks(self, 5));
            } break;

            case 2: {
                RemoteConfig self = owner;
                // An unsuccessful task skips activation and ends the chain right away.
                if (task.isSuccessful()) {
                    FirebaseRemoteConfig wb = (FirebaseRemoteConfig) self.client;
                    Task fds = wb.fetchedCache.get();
                    Task lds = wb.activatedCache.get();
                    // whenAllComplete waits for both cache reads whether or not they succeed.
                    // Activation then runs on the client's executor, and its result is handled by
                    // the default branch.
                    Tasks.whenAllComplete(fds, lds)
                            .continueWithTask(wb.executor, t -> wb.activateFetched(fds, lds))
                            .addOnCompleteListener(new FetchCallbacks(self, 4));
                } else {
                    RemoteConfig.log("Fetch unsuccessful");
                    self.onFetchFinished();
                }
            } break;

            default: {
                RemoteConfig self = owner;

                if (task.isSuccessful()) {
                    RemoteConfig.log("fetch successful");
                } else {
                    RemoteConfig.log("fetch task not successful");
                }

                // Reached on success and failure alike, so the owner is told the fetch ended in
                // both cases.
                self.onFetchFinished();
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        RemoteConfig self = this.owner;
        RemoteConfig.log("Fetch onFailure");
        e.printStackTrace();
        self.onFetchFinished();
    }
}
