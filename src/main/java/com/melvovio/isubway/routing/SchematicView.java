/*
 * Draws one vertical stroke at the horizontal centre, plus a dot at mid-height for every kind
 * except 3. setSegment picks the colour and dashing from the service, and a walk segment uses the
 * shared walking service's colour once one is set.
 */
package com.melvovio.isubway.routing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvovio.isubway.view.LineView;

import routing.Service;

/**
 * The vertical line beside a row of the journey timetable, in the line colour (dotted for a walk).
 * Segment kinds: 1 first boarding, 2 later boarding, 3 riding, 4 a stop passed, 5 getting off
 * before a change, 6 the final stop.
 */
public class SchematicView extends View {
    /**
     * Static and shared by every row. setSegment reads it at call time, so segments set before it
     * keep their old colour.
     */
    private static Service walkingService;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Until setSegment runs, the default 3 draws a plain full-height line without a dot.
     */
    private int kind = 3;
    private boolean walk;

    public SchematicView(Context context) {
        this(context, null);
    }

    public SchematicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp stroke, for example 8 px at density 2.
        line.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        line.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The network's walking service, whose colour walking segments use. */
    public static void setWalkingLineInfo(Service service) {
        walkingService = service;
    }

    public void setSegment(Service service, int kind) {
        this.kind = kind;
        this.walk = service != null && service.isWalk();
        int color = LineView.lineColor(walk && walkingService != null ? walkingService : service);
        line.setColor(color);
        dot.setColor(color);
        // Dashes and spaces are each one stroke width long.
        line.setPathEffect(walk ? new DashPathEffect(new float[]{line.getStrokeWidth(), line.getStrokeWidth()}, 0) : null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float middle = getHeight() / 2f;
        // Kind 1 starts at the middle, so nothing is drawn above the first boarding. Kinds 5 and 6
        // stop at the middle.
        float top = kind == 1 ? middle : 0;
        float bottom = kind == 5 || kind == 6 ? middle : getHeight();
        canvas.drawLine(x, top, x, bottom, line);
        if (kind != 3) {
            // The dot scales with the stroke. With an 8 px stroke, kind 4 gives radius 6, kind 6
            // gives 16, and kinds 1, 2 and 5 give 12.
            float r = line.getStrokeWidth() * (kind == 4 ? 0.75f : kind == 6 ? 2f : 1.5f);
            canvas.drawCircle(x, middle, r, dot);
        }
    }
}
