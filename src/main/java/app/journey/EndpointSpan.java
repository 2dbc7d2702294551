/*
 * A clickable span for one end of the journey title. A tap first sets the route mode to that end's
 * direction, then clears that end through the route view model, passing the sheet view model
 * along.
 */
package app.journey;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.viewmodel.Direction;

/**
 * The origin (end 0) or destination (end 1) name in the card title: tapping it clears that end so
 * a new one can be picked.
 */
public final class EndpointSpan extends ClickableSpan {
    public final JourneyResultFragment fragment;
    public final int end;

    public EndpointSpan(JourneyResultFragment fragment, int end) {
        this.fragment = fragment;
        this.end = end;
    }

    @Override
    public final void onClick(View view) {
        Direction direction = end == 0 ? Direction.FROM : Direction.TO;
        fragment.routeViewModel.getRouteMode().setValue(direction);
        fragment.routeViewModel.clear(fragment.sheetViewModel, direction);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // Because super is not called, neither ClickableSpan's link colour nor its underline is
        // applied, so the name keeps the style of the surrounding title.
        paint.setUnderlineText(false);
    }
}
