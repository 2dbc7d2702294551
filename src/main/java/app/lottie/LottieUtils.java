/*
 * Geometry helpers for animation drawing: trimming a path to a fractional window along its length,
 * measuring how much a matrix scales, and closing streams without checked exceptions. Scratch
 * PathMeasure, Path and float array objects are fetched from ThreadLocalValue holders and
 * overwritten on each call.
 */
package app.lottie;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.io.Closeable;

import util.random.ThreadLocalValue;

public abstract class LottieUtils {
    public static final float SQRT2_OVER_2 = (float) (Math.sqrt(2.0d) / 2.0d);
    public static final ThreadLocalValue pathMeasureLocal = new ThreadLocalValue(1);
    public static final ThreadLocalValue pathLocal = new ThreadLocalValue(2);
    public static final ThreadLocalValue pathTempLocal = new ThreadLocalValue(3);
    public static final ThreadLocalValue floatArrayLocal = new ThreadLocalValue(4);

    public static void trimPath(Path path, float start, float end, float offset) {
        Path path2;
        PathMeasure pathMeasure = (PathMeasure) pathMeasureLocal.get();
        Path path3 = (Path) pathLocal.get();
        Path path4 = (Path) pathTempLocal.get();
        pathMeasure.setPath(path, false);
        float length = pathMeasure.getLength();
        // A start of 1 with an end of 0, a path shorter than 1, or a window spanning the whole
        // length (within 0.01) leaves the path unchanged.
        if (start == 1.0f && end == 0.0f) {
            return;
        }
        if ((length < 1.0f || Math.abs((end - start) - 1.0f) < 0.01d)) {
            return;
        }
        float f = length * start;
        float f2 = length * end;
        float min = Math.min(f, f2);
        float max = Math.max(f, f2);
        float f3 = offset * length;
        float f4 = min + f3;
        float f5 = max + f3;
        // Windows pushed past the end wrap back: length 100, start 0.8, end 1.0 and offset 0.3
        // give 110..130, which reduces to 10..30. floorMod works on truncated integers, so
        // fractions are dropped here.
        if (f4 >= length && f5 >= length) {
            f4 = MathUtils.floorMod(f4, length);
            f5 = MathUtils.floorMod(f5, length);
        }
        if (f4 < 0.0f) {
            f4 = MathUtils.floorMod(f4, length);
        }
        if (f5 < 0.0f) {
            f5 = MathUtils.floorMod(f5, length);
        }
        if (f4 == f5) {
            path.reset();
            return;
        }
        // A window that wraps past zero is shifted negative: 90..10 becomes -10..10, which gives
        // the segment 0..10 plus the tail 90..100 added below.
        if (f4 >= f5) {
            f4 -= length;
        }
        path3.reset();
        pathMeasure.getSegment(f4, f5, path3, true);
        // When the end runs past the length, as in 80..120 on length 100, the head 0..20 is
        // appended to the first segment.
        if (f5 > length) {
            path4.reset();
            pathMeasure.getSegment(0.0f, f5 % length, path4, true);
            path2 = path3;
            path2.addPath(path4);
        } else {
            path2 = path3;
            if (f4 < 0.0f) {
                path4.reset();
                pathMeasure.getSegment(f4 + length, length, path4, true);
                path2.addPath(path4);
            }
        }
        path.set(path2);
    }

    public static void closeQuietly(Closeable closeable) {
        // Checked exceptions from close() are swallowed, runtime exceptions are rethrown, and null
        // is ignored.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception unused) {
            }
        }
    }

    public static float getMatrixScale(Matrix matrix) {
        float[] fArr = (float[]) floatArrayLocal.get();
        fArr[0] = 0.0f;
        fArr[1] = 0.0f;
        // Maps (0,0) and a unit-length 45-degree vector, then measures the mapped distance: a
        // uniform scale of 2 gives 2, pure rotation gives 1, and a scale of 2 on x only gives
        // about 1.58.
        float f = SQRT2_OVER_2;
        fArr[3] = f;
        fArr[2] = f;
        matrix.mapPoints(fArr);
        return (float) Math.hypot(fArr[2] - fArr[0], fArr[3] - fArr[1]);
    }

    public static float getDisplayDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
