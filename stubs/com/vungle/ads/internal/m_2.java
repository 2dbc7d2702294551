package com.vungle.ads.internal;

import app.util.pair.LazyValue;

/** Stand-in for a minified Vungle lambda that reads a lazy value. */
public final class m_2 {
    public static Object a(LazyValue lazy) {
        return lazy.getValue();
    }
}
