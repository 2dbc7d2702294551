/*
 * Holds the six views of a station_item row, looked up by id once when the holder is built. It
 * also gives the line container a circle drawable background, taken from the adapter's context,
 * with 24 px of padding on every side.
 */
package app.stationcard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class StationViewHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout container;
    public final ImageView arrow;
    public final LinearLayout lineContainer;
    public final TextView title;
    public final ImageView icon;
    public final LinearLayout details;

    public StationViewHolder(StationAdapter adapter, View root) {
        super(root);
        container = root.findViewById(R.id.cell_container);
        this.arrow = root.findViewById(R.id.arrow);
        this.lineContainer = root.findViewById(R.id.line_view);
        title = root.findViewById(R.id.title);
        this.icon = root.findViewById(R.id.marker);
        this.details = root.findViewById(R.id.details);

        Drawable circleDrawable = adapter.context.getDrawable(R.drawable.circle);
        this.lineContainer.setBackground(circleDrawable);
        // setPadding takes pixels, so this padding does not scale with screen density.
        this.lineContainer.setPadding(24, 24, 24, 24);
    }
}
