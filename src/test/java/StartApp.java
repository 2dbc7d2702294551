/*
 * Drives a full app start under Robolectric and saves a screenshot. launch finds the launcher
 * activity through the package manager, runs its lifecycle, reports the window as visible, then
 * alternates virtual and real time so background work can finish. start then makes sure the decor
 * view has a size, draws it into a bitmap and writes the PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app the way the host does: the manifest's Application, then its launcher activity
 * through onCreate/onStart/onResume; the main looper runs until the splash is over, then the screen
 * is saved as target/start-app.png. Not a test (outside surefire's name patterns): run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Builds and resumes the manifest's launcher activity and lets the main looper run. */
    public static Activity launch() throws ClassNotFoundException, InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails with a clear message when there is no launcher intent, since there is then no
        // activity to start.
        if (intent == null) throw new IllegalStateException("the manifest declares no launcher activity");
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The controller steps follow the platform's lifecycle order, ending with the activity
        // resumed and visible.
        Activity activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().visible().get();
        // The window manager tells the app its window is shown (the splash animation waits for it).
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The splash waits for work on other threads (the icon animation, the city bundle): the main
        // looper runs 10 s of its clock while those threads get real time.
        for (int i = 0; i < 100; i++) {
            // Each round advances the paused main looper's clock by 100 ms and runs whatever falls
            // due, then sleeps 20 ms so other threads progress; 100 rounds give about 2 s of real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A zero size would make Bitmap.createBitmap throw, so a view that was never laid out is
        // measured and laid out at full screen size first.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the file lands under target only when
        // run from the project folder.
        File file = new File("target/start-app.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " saved to " + file.getAbsolutePath());
    }
}
