/*
 * RecyclerView holder that caches the three route-detail text views of a row once at construction;
 * each field is null if the layout lacks that id.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class ThreeLineHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView detailView;

    public ThreeLineHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.routedetailtext1);
        this.subtitleView = itemView.findViewById(R.id.routedetailtext2);
        this.detailView = itemView.findViewById(R.id.routedetailtext3);
    }
}
