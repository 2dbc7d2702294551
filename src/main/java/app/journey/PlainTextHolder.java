/*
 * RecyclerView holder that caches the first two route-detail text views of a row, looked up once
 * so binding does not search the view tree again.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class PlainTextHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;

    public PlainTextHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.routedetailtext1);
        this.subtitleView = itemView.findViewById(R.id.routedetailtext2);
    }
}
