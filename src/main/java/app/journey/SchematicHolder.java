/*
 * RecyclerView holder caching a schematic view and its label from the row layout, so binding code
 * can set them without repeated findViewById searches.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class SchematicHolder extends RecyclerView.ViewHolder {
    public final SchematicView schematicView;
    public final TextView labelView;

    public SchematicHolder(@NonNull View itemView) {
        super(itemView);
        this.schematicView = itemView.findViewById(R.id.schematic);
        this.labelView = itemView.findViewById(R.id.schematicLabel);
    }
}
