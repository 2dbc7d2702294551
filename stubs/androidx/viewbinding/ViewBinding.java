// Stand-in for androidx.viewbinding.ViewBinding (Android Gradle plugin's view binding runtime, not
// served on Maven Central); Balloon's generated bindings implement it.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
