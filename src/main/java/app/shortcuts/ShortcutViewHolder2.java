/*
 * Caches the header card's views once per holder. ShortcutAdapter then attaches click listeners to
 * both cards and shows, hides and fills the home and work texts on each bind without searching the
 * view tree again.
 */
package app.shortcuts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.google.android.material.card.MaterialCardView;

public final class ShortcutViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Gets action code 0 from ShortcutAdapter for both click and long-click; cardSecondary gets
     * code 1.
     */
    public final MaterialCardView cardPrimary;
    public final MaterialCardView cardSecondary;
    public final TextView homeLabelText;
    /**
     * The home and work station and badge texts are visible only in edit mode.
     */
    public final TextView homeStationText;
    public final TextView subtitleText;
    public final TextView titleText;
    public final TextView workLabelText;
    public final TextView workStationText;

    public ShortcutViewHolder2(View v) {
        super(v);
        this.cardPrimary = (MaterialCardView) v.findViewById(R.id.card_shortcut_primary);
        this.cardSecondary = (MaterialCardView) v.findViewById(R.id.card_shortcut_secondary);
        this.titleText = (TextView) v.findViewById(R.id.shortcutTitleTextView);
        this.homeStationText = (TextView) v.findViewById(R.id.text_shortcut_home_station);
        this.homeLabelText = (TextView) v.findViewById(R.id.text_shortcut_home_badge);
        this.subtitleText = (TextView) v.findViewById(R.id.shortcutSubtitleTextView);
        this.workStationText = (TextView) v.findViewById(R.id.text_shortcut_work_station);
        this.workLabelText = (TextView) v.findViewById(R.id.text_shortcut_work_badge);
    }
}
