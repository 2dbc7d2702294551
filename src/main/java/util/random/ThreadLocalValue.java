/*
 * Gives each thread its own reusable object, created on that thread's first get through
 * initialValue. Modes 2 and 3 both make a Path, and any mode outside 0 to 3 gets a float[4].
 */
package util.random;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.Random;

/**
 * One per-thread value, picked by mode: 0 a Random, 1 a PathMeasure, 2 and 3 a Path, 4 a float[4].
 */
public final class ThreadLocalValue extends ThreadLocal<Object> {
    public final int mode;

    public ThreadLocalValue(int mode) {
        this.mode = mode;
    }

    @Override
    protected Object initialValue() {
        switch (mode) {
            case 0: return new Random();
            case 1: return new PathMeasure();
            case 2:
            case 3: return new Path();
            default: return new float[4];
        }
    }
}
