/*
 * Wraps Outline.setPath in a static @DoNotInline method, keeping that platform call isolated in
 * this helper.
 */
package app.outline;

import android.graphics.Outline;
import android.graphics.Path;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;

public abstract class OutlinePathHelper {
    @DoNotInline
    public static void setPath(@NonNull Outline outline, @NonNull Path path) {
        outline.setPath(path);
    }
}
