/*
 * Caches a shortcut row's card, label, station name and remove button, which ShortcutAdapter fills
 * and wires on each bind.
 */
package app.shortcuts;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.google.android.material.card.MaterialCardView;

public final class StationViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView card;
    public final TextView labelText;
    public final TextView stationText;
    /**
     * Shown only in edit mode; the adapter sets its click listener and, in right-to-left layouts,
     * a rotated icon.
     */
    public final TextView removeButton;

    public StationViewHolder(View v) {
        super(v);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);
        this.card = (MaterialCardView) v.findViewById(R.id.card);
        this.labelText = (TextView) v.findViewById(R.id.text_shortcut_label);
        this.stationText = (TextView) v.findViewById(R.id.station_name_text);
        this.removeButton = (TextView) v.findViewById(R.id.remove_button);
    }
}
