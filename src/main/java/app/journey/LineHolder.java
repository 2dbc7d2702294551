/*
 * RecyclerView holder that looks up a row's schematic, line view, last-stop text, time text and
 * trip-span text once at construction, so binding code reuses these references instead of
 * searching the view tree.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.isubway.view.LineView;

public final class LineHolder extends RecyclerView.ViewHolder {
    public final SchematicView schematicView;
    public final LineView lineView;
    public final TextView stopView;
    public final TextView timeView;
    public final TextView durationView;

    public LineHolder(@NonNull View itemView) {
        super(itemView);
        this.schematicView = itemView.findViewById(R.id.schematic);
        this.lineView = itemView.findViewById(R.id.timetable);
        this.stopView = itemView.findViewById(R.id.lastStop);
        // The time view is looked up by a numeric resource id; findViewById returns null if the
        // row layout has no view with that id.
        this.timeView = itemView.findViewById(2131362604);
        this.durationView = itemView.findViewById(R.id.tripSpan);
    }
}
