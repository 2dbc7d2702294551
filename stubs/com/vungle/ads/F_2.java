// Stand-in for com.vungle.ads.F (Vungle SDK's banner size, minified): its size in dp.
package com.vungle.ads;

public class F_2 {
    private final int width;
    private final int height;

    public F_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
