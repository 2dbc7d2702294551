/*
 * Holds the footer row view; ShortcutAdapter attaches its click listener when binding.
 */
package app.shortcuts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View v) {
        super(v);
    }
}
