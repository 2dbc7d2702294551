/*
 * RecyclerView holder that caches a row's header, start-location and end-location views, which it
 * stores as title, time and duration.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DeviceUtils;
import com.melvovio.isubway.R;

public final class TimedHolderWithMark extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView timeView;
    public final TextView durationView;

    public TimedHolderWithMark(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.routeHeader);
        this.timeView = itemView.findViewById(R.id.startLocation);
        this.durationView = itemView.findViewById(R.id.endLocation);


        // In right-to-left layouts the expand icon is mirrored once per holder, so recycled rows
        // keep the flip without setting it again.
        if(DeviceUtils.isRtlLayout()) {
            itemView.findViewById(R.id.routeExpandIcon).setScaleX(-1);
        }


    }
}
