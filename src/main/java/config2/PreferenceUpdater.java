/*
 * Suspend lambda applied to a MutablePreferences that sets key to value, or removes key when value
 * is null. It then passes the edited preferences, together with its editor, to
 * PreferenceEditor.applyPreferences. create builds a fresh instance with the same value, key and
 * editor and binds the preferences argument to it. invoke runs that new instance's body at once
 * and returns Unit.
 */
package config2;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda that writes a single preference value, or removes it when the value is null.
 * Captured state: value, key and the owning PreferenceEditor.
 */
public final class PreferenceUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * create binds this before the body runs, and invokeSuspend casts it to MutablePreferences.
     */
    public Object preferences;
    public final Object value;
    public final Preferences.Key key;
    public final PreferenceEditor editor;

    public PreferenceUpdater(Object value,
                             Preferences.Key key, PreferenceEditor editor, Continuation e) {
        super(2, e);
        this.value = value;
        this.key = key;
        this.editor = editor;
    }

    @Override public final Continuation create(Object c, Continuation e) {
        PreferenceUpdater lam = new PreferenceUpdater(value, key, editor, e);
        lam.preferences = c;
        return lam;
    }

    @Override public final Object invoke(Object c, Object e) {
        PreferenceUpdater r = (PreferenceUpdater) create((MutablePreferences) c, (Continuation) e);
        Unit x = Unit.INSTANCE;
        r.invokeSuspend(x);
        return x;
    }

    @Override public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume value is rethrown before any preference is touched.
        ResultKt.throwOnFailure(obj);
        MutablePreferences preferences = (MutablePreferences) this.preferences;
        if (value != null) {
            preferences.set(key, value);
        } else {
            preferences.remove(key);
        }
        // This runs after the set or remove, so applyPreferences receives the preferences with the
        // change already made.
        PreferenceEditor.applyPreferences(this.editor, preferences);
        return Unit.INSTANCE;
    }
}
