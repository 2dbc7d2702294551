package compat;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import app.lottie.MathUtils;

public final class CompatPaint extends Paint {
    // 0 clamps alpha and ignores text locales; any other value defers to Paint
    public final int mode;

    public CompatPaint() {
        this.mode = 0;
    }

    public CompatPaint(int flags, int mode) {
        super(flags);
        this.mode = mode;
    }

    public CompatPaint(PorterDuff.Mode porterDuffMode) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and the given Porter-Duff mode becomes the transfer
        // mode.
        super(1);
        this.mode = 0;
        setXfermode(new PorterDuffXfermode(porterDuffMode));
    }

    private final void ignoreLocales(LocaleList localeList) {
    }

    @Override
    public void setAlpha(int alpha) {
        switch (this.mode) {
            default:
                super.setAlpha(alpha);
                return;
            case 0:
                // Below API 30 the alpha goes into the colour's top byte and the RGB bits are
                // kept, so alpha 300 clamps to 255 and 0x80FF0000 becomes 0xFFFF0000.
                if (Build.VERSION.SDK_INT < 30) {
                    int color = getColor();
                    PointF pointF = MathUtils.tempPoint;
                    setColor((Math.max(0, Math.min(255, alpha)) << 24) | (color & 16777215));
                    return;
                }
                // From API 30 the clamped value goes through Paint.setAlpha, so -5 becomes 0.
                int max = Math.max(0, Math.min(255, alpha));
                PointF pointF2 = MathUtils.tempPoint;
                super.setAlpha(max);
                return;
        }
    }

    @Override
    public void setTextLocales(LocaleList localeList) {
        switch (this.mode) {
            default:
                super.setTextLocales(localeList);
                return;
            case 0:
                return;
        }
    }
}
