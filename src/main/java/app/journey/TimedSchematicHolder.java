/*
 * RecyclerView holder that caches a row's title, destination text (kept as timeView) and duration
 * view once at construction.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class TimedSchematicHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView timeView;
    public final TextView durationView;

    public TimedSchematicHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.routedetailtitle);
        this.timeView = itemView.findViewById(R.id.destinationText);
        // Duration view looked up by numeric resource id; findViewById returns null if the layout
        // lacks it.
        this.durationView = itemView.findViewById(2131362603);
        SchematicView schematicView = itemView.findViewById(R.id.schematic);

    }
}
