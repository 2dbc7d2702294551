/*
 * RecyclerView holder that caches a row's destination text and leg duration views once at
 * construction; each field is null if the layout lacks that id.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class PlainDurationHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;

    public PlainDurationHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.destinationText);
        this.subtitleView = itemView.findViewById(R.id.legDuration);
    }
}
