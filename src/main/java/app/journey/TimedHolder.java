/*
 * RecyclerView holder that caches a row's title, time and duration text views once at
 * construction.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class TimedHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView timeView;
    public final TextView durationView;

    public TimedHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.routedetailtitle);
        // Time and duration views are looked up by numeric resource ids; findViewById returns null
        // if the layout lacks them.
        this.timeView = itemView.findViewById(2131362590);
        this.durationView = itemView.findViewById(2131362603);
        SchematicView schematicView = itemView.findViewById(R.id.schematic);

    }
}
