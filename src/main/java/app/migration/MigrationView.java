/*
 * Looks up every view of the migration dialog once and keeps the results in final public fields,
 * so the fragment and its listeners read them without searching the view tree again. A caller
 * inflates the layout and passes its root to bind, which runs the constructor. Each field holds
 * whatever findViewById returned at that moment, so a field is null when the layout has no view
 * with that id. The two getters hand out the title and the pager under other names, for code that
 * reads them that way.
 */
package app.migration;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.melvovio.isubway.R;

/**
 * The views of dialog_migration that MigrationFragmentState and its listeners use, found once by id.
 */
public final class MigrationView {
    /**
     * The view passed to bind. TransitionClickListener uses it as the scene root of its
     * transition, but only when it is a ViewGroup.
     */
    public final View root;
    public final TextView subtitleNote;
    public final TextView subtitle;
    public final ScrollView scrollContainer;
    public final LinearLayout bottomPanel;
    public final TextView descriptionText;
    public final TextView roundedButton;
    public final Button primaryButton;
    public final ViewPager pager;
    public final ImageView previousButton;
    public final ImageView nextButton;
    public final LinearLayout subscriberPanel;
    public final TextView footerTitle;
    public final TextView footerLine1;
    public final TextView footerLine2;
    public final TextView footerLine3;
    public final TextView noteText;
    public final TextView notifyText;
    public final LinearLayout primaryOption;
    public final LinearLayout secondaryOption;
    public final ImageView logoImage;
    public final TextView titleText;
    public final TextView subheadingText;
    public final TextView finalPhaseText;
    public final TextView defaultPhaseText;
    public final Button upgradeButton;
    public final TextView blogLink;
    public final Button hiddenButton;

    /**
     * Private, so bind is the only way to build one. Every lookup searches the given root and its
     * descendants just once, so views added or replaced later are never picked up.
     */
    private MigrationView(View root) {
        this.root = root;
        this.subtitleNote = root.findViewById(R.id.subtitle_note);
        this.subtitle = root.findViewById(R.id.subtitle);
        this.scrollContainer = root.findViewById(R.id.scroll_container);
        this.bottomPanel = root.findViewById(R.id.bottom_panel);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.roundedButton = root.findViewById(R.id.rounded_button);
        this.primaryButton = root.findViewById(R.id.primary_button);
        this.pager = root.findViewById(R.id.pager);
        this.previousButton = root.findViewById(R.id.previous_button);
        this.nextButton = root.findViewById(R.id.next_button);
        this.subscriberPanel = root.findViewById(R.id.subscriber_panel);
        this.footerTitle = root.findViewById(R.id.footer_title);
        this.footerLine1 = root.findViewById(R.id.footer_line1);
        this.footerLine2 = root.findViewById(R.id.footer_line2);
        this.footerLine3 = root.findViewById(R.id.footer_line3);
        this.noteText = root.findViewById(R.id.note_text);
        this.notifyText = root.findViewById(R.id.notify_text);
        this.primaryOption = root.findViewById(R.id.primary_option);
        this.secondaryOption = root.findViewById(R.id.secondary_option);
        this.logoImage = root.findViewById(R.id.logo_image);
        this.titleText = root.findViewById(R.id.title_text);
        this.subheadingText = root.findViewById(R.id.subheading_text);
        this.finalPhaseText = root.findViewById(R.id.final_phase_text);
        this.defaultPhaseText = root.findViewById(R.id.default_phase_text);
        this.upgradeButton = root.findViewById(R.id.upgrade_button);
        this.blogLink = root.findViewById(R.id.blog_link);
        this.hiddenButton = root.findViewById(R.id.hidden_button);
    }

    /**
     * Each call repeats all the lookups and returns a fresh instance; nothing is cached between
     * calls.
     */
    public static MigrationView bind(View root) {
        return new MigrationView(root);
    }

    /** The heading DispatchLayoutListener kind 6 paints with the brand gradient. */
    public TextView getLabel() {
        return titleText;
    }

    /** The carousel pager, under the name its auto-scroll task reads. */
    public ViewPager getViewPager() {
        return pager;
    }
}
