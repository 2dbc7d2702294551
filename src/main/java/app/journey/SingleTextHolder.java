/*
 * RecyclerView holder whose public textView the constructor leaves null; callers must assign it
 * before use.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class SingleTextHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public SingleTextHolder(@NonNull View itemView) {
        super(itemView);
    }
}
