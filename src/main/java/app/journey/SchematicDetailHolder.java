/*
 * RecyclerView holder caching a row's schematic view and time text, plus a mutable lastPosition
 * that starts at zero.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class SchematicDetailHolder extends RecyclerView.ViewHolder {
    public final SchematicView schematicView;
    public final TextView timeView;
    public int lastPosition;

    public SchematicDetailHolder(@NonNull View itemView) {
        super(itemView);
        this.schematicView = itemView.findViewById(R.id.schematic);
        // Time view looked up by numeric resource id; null if the layout lacks it.
        this.timeView = itemView.findViewById(2131362596);
    }
}
