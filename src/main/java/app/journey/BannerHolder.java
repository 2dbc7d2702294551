/*
 * One click listener class for the result card's buttons, told apart by kind; onClick acts only
 * for kind 2 and ignores the other kinds.
 */
package app.journey;

import android.view.View;

/**
 * Click listener of the result card; kind 2 is the swap button, which exchanges origin and
 * destination and computes the route again.
 */
public final class BannerHolder implements View.OnClickListener {
    public final JourneyResultFragment fragment;
    public final int kind;

    public BannerHolder(JourneyResultFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 2) {
            fragment.routeViewModel.swapOrigins();
            // The new ends usually replace this card with a new one (HomeActivity
            // updateBottomFragment), which computes the route itself.
            if (fragment.isAdded()) {
                // isAdded keeps startLoading from running on a card that the swap has already
                // detached.
                fragment.startLoading();
            }
        }
    }
}
