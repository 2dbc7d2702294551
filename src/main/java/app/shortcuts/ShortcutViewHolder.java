/*
 * Caches the views of one map card row, found by id once in the constructor. MapAdapter's bind
 * step then only sets images, text, visibility and listeners on them instead of searching the row
 * again.
 */
package app.shortcuts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

public final class ShortcutViewHolder extends RecyclerView.ViewHolder {
  public final ImageView icon;
  public final MaterialCardView card;
  public final ImageView deleteButton;
  public final ImageView editButton;
  public final ImageView selectedMark;
  public final LottieAnimationView loadingAnimation;
  public final TextView titleText;
    public final ImageView thumbnail;

    /**
     * The view must be the card row MapAdapter inflates, because the casts assume each id has the
     * matching widget type.
     */
    public ShortcutViewHolder(View view) {
        super(view);

        icon = (ImageView) view.findViewById(2131362536);
        final LinearLayout layout = (LinearLayout) view.findViewById(2131362540);
        thumbnail = (ImageView) view.findViewById(2131362538);
        titleText = (TextView) view.findViewById(2131362539);
        deleteButton = (ImageView) view.findViewById(2131362542);
        editButton = (ImageView) view.findViewById(2131362541);
        selectedMark = (ImageView) view.findViewById(2131362537);
        loadingAnimation = (LottieAnimationView) view.findViewById(2131362543);
        card = (MaterialCardView) view.findViewById(2131362534);
    }
}
