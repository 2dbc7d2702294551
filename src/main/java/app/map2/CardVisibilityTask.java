/*
 * Runnable that changes one card's visibility later, with kind choosing whether the card is shown
 * or removed from the layout.
 */
package app.map2;

import android.view.View;

import com.google.android.material.card.MaterialCardView;

public final class CardVisibilityTask implements Runnable {
    public final MaterialCardView card;
    public final int kind;

    public CardVisibilityTask(MaterialCardView card, int kind) {
        this.kind = kind;
        this.card = card;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 both show the card; any other kind, for example 2, uses GONE so the card
        // takes no layout space.
        switch (kind) {
            case 0:
                card.setVisibility(View.VISIBLE);
                break;
            case 1:
                card.setVisibility(View.VISIBLE);
                break;
            default:
                card.setVisibility(View.GONE);
                break;
        }
    }
}
