/*
 * Small numeric and point helpers, plus one key-path matching step used while resolving animation
 * content.
 */
package app.lottie;

import android.graphics.PointF;

import app.async2.AdConfigNames;

import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.model.KeyPath;

import java.util.ArrayList;

public abstract class MathUtils {
    public static final PointF tempPoint = new PointF();

    // Modulo on the truncated integer values, rounding the quotient toward negative infinity.
    public static int floorMod(float mod, float y) {
        int i = (int) mod;
        int i2 = (int) y;
        // Example: floorMod(-30.7, 100) truncates to -30; the signs differ and -30 % 100 is
        // nonzero, so the quotient becomes -1 and the result is 70. A y that truncates to 0 makes
        // the division throw ArithmeticException.
        return i - (i2 * ((((i ^ i2) >= 0) || (i % i2 == 0)) ? i / i2 : (i / i2) - 1));
    }

    public static float clamp(float value, float min, float max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    public static float lerp(float f, float f2, float f3) {
        return AdConfigNames.lerpScaled(f2, f, f3, f);
    }

    public static PointF addPoints(PointF p1, PointF p2) {
        return new PointF(p1.x + p2.x, p1.y + p2.y);
    }

    public static void resolveKeyPath(KeyPath fullPath, int currentPartialKeyPathDepth, ArrayList accumulator, KeyPath currentPartialKeyPath, KeyPathElementContent node) {
        // Only a node whose name fully resolves the full path at this depth is appended to the
        // partial path, resolved against the node and added to the accumulator.
        if (fullPath.fullyResolvesTo(node.getName(), currentPartialKeyPathDepth)) {
            String name = node.getName();
            currentPartialKeyPath.getClass();
            KeyPath child = currentPartialKeyPath.addKey(name);
            KeyPath child2 = child.resolve(node);
            accumulator.add(child2);
        }
    }
}
