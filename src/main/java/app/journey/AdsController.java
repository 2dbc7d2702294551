/*
 * One Observer class serves several LiveData streams of the result card, and kind picks the
 * fragment call made on each change.
 */
package app.journey;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Observers of the result card: 0 the routing graph has loaded (start computing), 1 the graph
 * for updateRoute, 2 and 3 sheet size changes, 4 computed routes (the first one is shown).
 */
public final class AdsController implements Observer {
    public final JourneyResultFragment fragment;
    public final int kind;

    public AdsController(JourneyResultFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                // A null value starts nothing.
                if (value != null) {
                    fragment.startLoading();
                }
                return;
            case 1:
                if (value != null) {
                    fragment.updateRoute();
                }
                return;
            case 2:
            case 3:
                // The peek height is recomputed on every change, whatever the value, null
                // included.
                fragment.updatePeekHeight();
                return;
            default:
                // Every kind above 3 treats the value as the route list. A null or empty list
                // leaves the action state and the title as they were.
                List routes = (List) value;
                if (routes != null && !routes.isEmpty()) {
                    fragment.routeViewModel.getActionState().setValue(routes.get(0));
                    fragment.updateRouteTitleText();
                }
        }
    }
}
