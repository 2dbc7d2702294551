/*
 * Drawer menu screen that wires each button to a MenuClickListener whose action number is the
 * button's position in a fixed id array. It shows either the upgrade button or the
 * manage-subscription button, depending on the current purchases. It listens to
 * SubscriptionManager only while resumed, and re-checks the buttons after the views are built,
 * after consent is answered and through the billing callback. PrivacySettings is an inner class,
 * so its open uses the enclosing fragment's consent manager.
 */
package app.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.billing2.SubscriptionManager;
import app.viewmodel.StateViewModel;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.MainNavigator;
import interstitial.ConsentListener;
import interstitial.ConsentManager;
import logging.AppLog;
import mapdownload.MapDownloadListener;
import navigation.AppHolder;

/**
 * The menu and About screen of the right drawer (HomeActivity shows it as the menu): help,
 * documents, rate, share, subscription buttons, privacy settings, migration; a hidden section
 * (the debug entry) appears after 5 long presses on the title (LongClickRevealListener mode 0).
 */
public class AboutFragment extends Fragment implements MapDownloadListener {
    public int hiddenTapCount;
    public View hiddenSection;
    public View upgradeButton;
    public View manageSubscriptionButton;
    public StateViewModel viewModel;
    public final ConsentManager consentManager = new ConsentManager();
    public final PrivacySettings privacySettings = new PrivacySettings();
    private HomeBillingCallback billingCallback;

    /** The consent form behind the "privacy settings" button: checks consent, then shows the form. */
    public final class PrivacySettings {
        public void open(Activity activity, ConsentListener listener) {
            AppLog.log("n", "privacy settings");
            consentManager.checkConsent(activity, listener);
        }
    }

    /** Opens a document page (url, title, analytics event) over the map, as the "abouturl" back-stack entry that closing the drawer pops. */
    public static void showDocument(String url, String name, String analyticsId) {
        // The fragment is shown through the app-wide navigator, not this fragment's own manager,
        // which is why this can be a static call from any screen.
        MainNavigator navigator = AppHolder.instance.navigator;
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("name", name);
        bundle.putString("analyticsid", analyticsId);
        fragment.setArguments(bundle);
        navigator.showFragment(fragment, 2, "abouturl", R.anim.slide_up, 0, 0, R.anim.slide_down, null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(StateViewModel.class);
        hiddenSection = view.findViewById(R.id.about_hidden_section);
        upgradeButton = view.findViewById(R.id.about_upgrade);
        manageSubscriptionButton = view.findViewById(R.id.about_manage_subscription);
        // The array order is the action contract: index i becomes MenuClickListener action i, so
        // help is 0, migrate now is 2, debug is 7 and close is 12. Inserting or reordering ids
        // changes what every later button does.
        int[] buttons = {R.id.about_help, R.id.about_migrate, R.id.about_migrate_now, R.id.about_manage_subscription,
                R.id.about_privacy, R.id.about_terms, R.id.about_acknowledgements, R.id.about_debug, R.id.about_rate,
                R.id.about_share, R.id.about_privacy_settings, R.id.about_analytics_read_more, R.id.about_close};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).setOnClickListener(new MenuClickListener(this, i));
        }
        // Upgrade (shown to a user without premium when something can be bought) is the About menu's
        // upsell entry through MigrationLauncher, action 2.
        upgradeButton.setOnClickListener(new MenuClickListener(this, 2));
        view.findViewById(R.id.about_title).setOnLongClickListener(new LongClickRevealListener(this, 0));
        view.findViewById(R.id.about_scroll).setOnScrollChangeListener(new ScrollChangeListener(this, 0));
        view.getViewTreeObserver().addOnScrollChangedListener(new DrawerScrollListener(this));
        // The first visibility pass (mode 0) is posted to the view's queue, so it runs after this
        // method returns. refreshPurchases below posts the purchase-based pass (mode 1).
        view.post(new ButtonVisibilityTask(this, 0));
        // Before the view is attached its root insets are null, so this call may leave the padding
        // as inflated.
        applyTopInset();
        refreshPurchases();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh callback is made on each resume, and that same object is what onPause passes to
        // removeListener.
        billingCallback = new HomeBillingCallback(this, 0);
        SubscriptionManager.getInstance().addListener(billingCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        SubscriptionManager.getInstance().removeListener(billingCallback);
    }

    /** Shows the upgrade or manage-subscription button as the purchases now stand. */
    public void refreshPurchases() {
        View view = getView();
        // Without a view (before onCreateView, or after the view is destroyed) there is nothing to
        // update, and the call does nothing.
        if (view != null) {
            view.post(new ButtonVisibilityTask(this, 1));
        }
    }

    /** Keeps the menu content below the status bar. */
    public void applyTopInset() {
        View view = getView();
        // Only the status bar's top inset is applied; the other paddings are kept as they are.
        WindowInsetsCompat insets = view == null ? null : ViewCompat.getRootWindowInsets(view);
        if (insets != null) {
            view.setPadding(view.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** Called once the consent information is updated or failed: the drawer menu stays as it is. */
    public void continueAfterConsent() {
        AppLog.log("n", "continueAfterConsent");
        refreshPurchases();
    }
}
