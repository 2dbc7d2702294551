/*
 * RecyclerView holder that caches a row's title, duration text and schematic view once at
 * construction.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class SchematicDurationHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView durationView;
    public final SchematicView schematicView;

    public SchematicDurationHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.routedetailtitle);
        // Duration view looked up by numeric resource id; findViewById returns null if the layout
        // lacks it.
        this.durationView = itemView.findViewById(2131362602);
        this.schematicView = itemView.findViewById(R.id.schematic);

    }
}
