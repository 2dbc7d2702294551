/*
 * Holds the inset values that onboarding fragments share through an activity-scoped
 * ViewModelProvider. Each getter creates its LiveData on first call and returns that same instance
 * afterwards.
 */
package app.onboarding;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OnboardingViewModel extends ViewModel {

    public MutableLiveData<Integer> rootInset;
    public MutableLiveData<Integer> topInset;
    public MutableLiveData<Integer> bottomInset;
    public MutableLiveData<Integer> contentInset;

    /**
     * Seeding 0 at creation lets callers unbox getValue() without a null check. Because later
     * calls return the same object, writers and observers meet on it. setValue must run on the
     * main thread, so the first call to any getter must too.
     */
    public final MutableLiveData<Integer> getRootInset() {
        if (this.rootInset == null) {
            this.rootInset = new MutableLiveData<>();
            this.rootInset.setValue(0);
        }
        return this.rootInset;
    }

    public final MutableLiveData<Integer> getContentInset() {
        if (this.contentInset == null) {
            this.contentInset = new MutableLiveData<>();
            this.contentInset.setValue(0);
        }
        return this.contentInset;
    }

    public final MutableLiveData<Integer> getTopInset() {
        if (this.bottomInset == null) {
            this.bottomInset = new MutableLiveData<>();
            this.bottomInset.setValue(0);
        }
        return this.bottomInset;
    }

    public final MutableLiveData<Integer> getBottomInset() {
        if (this.topInset == null) {
            this.topInset = new MutableLiveData<>();
            this.topInset.setValue(0);
        }
        return this.topInset;
    }
}
