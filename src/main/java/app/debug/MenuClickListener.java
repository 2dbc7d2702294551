/*
 * Routes the About side menu's buttons to their actions by an index fixed at construction. The
 * actions are help, migration upsell, direct migration, subscription management, three document
 * pages, a hidden code prompt, rating, sharing, privacy settings and an analytics read-more page.
 * Any other index closes the menu. Most actions also log an analytics event, and actions 1 and 2
 * pass the view model's selected tab and slider value on as Integers.
 */
package app.debug;

import app.dispatch.MigrationLauncher;
import app.dispatch2.GenericTask;
import firebase.sessions.state.HelpDialogTask;
import app.dialog.AlertDialogBuilder;
import app.util2.DeviceUtils;
import app.migration.AdManagerHolder;
import logging.AppLog;
import navigation.AppHolder;
import app.library.version.AppComponents;
import app.billing2.SubscriptionManager;
import interstitial.BackgroundExecutor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.AdLauncher;
import com.melvovio.isubway.app.MainNavigator;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final AboutFragment fragment;

    public MenuClickListener(AboutFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AboutFragment aboutFragment = this.fragment;
        switch (this.action) {
            case 0:
                FragmentActivity activity = aboutFragment.getActivity();
                // The activity is null once the fragment is detached; then only the analytics
                // event is logged.
                if (activity != null) {
                    // The help dialog task is handed to the shared background executor instead of
                    // running on the click thread.
                    BackgroundExecutor.executor.execute(new GenericTask(11, activity, new HelpDialogTask(activity, 6)));
                }
                AnalyticsManager.getInstance().logEvent("About_Main_Help");
                return;
            case 1:
                AppLog.log("n", "migration button tapped");
                AnalyticsManager.getInstance().logEvent("About_Main_Migrate");
                // Both migration actions first call AdLauncher with 3 and no callback. Action 1
                // then shows the upsell tagged "sidemenu", while action 2 starts migration
                // directly, tagged "SideMenu", and logs no event.
                AdLauncher.show(aboutFragment.getActivity(), 3, null);
                AdManagerHolder.getLazyInstance().showUpsell(aboutFragment.getActivity(), (Integer) aboutFragment.viewModel.getSelectedTab().getValue(), (Integer) aboutFragment.viewModel.getSliderValue().getValue(), "sidemenu");
                return;
            case 2:
                AppLog.log("n", "migration button tapped");
                AdLauncher.show(aboutFragment.getActivity(), 3, null);
                MigrationLauncher.getInstance().startMigration(aboutFragment.getActivity(), (Integer) aboutFragment.viewModel.getSelectedTab().getValue(), (Integer) aboutFragment.viewModel.getSliderValue().getValue(), "SideMenu");
                return;
            case 3:
                AnalyticsManager.getInstance().logEvent("About_ManageSub");
                SubscriptionManager.openSubscriptionsScreen(aboutFragment.getActivity());
                return;
            case 4:
                // The privacy entry and the analytics read-more entry open the same two string
                // resources, differing only in the event name.
                AboutFragment.showDocument(aboutFragment.getString(2131952119), aboutFragment.getString(2131952118), "About_Privacy");
                return;
            case 5:
                AboutFragment.showDocument(aboutFragment.getString(2131952218), aboutFragment.getString(2131952217), "About_Terms");
                return;
            case 6:
                AboutFragment.showDocument(aboutFragment.getString(2131951659), aboutFragment.getString(2131951660), "About_Acknowledgements");
                return;
            case 7:
                // Action 7 builds a dialog whose only content is a plain text field. Confirming
                // hands the field to DialogClickListener mode 0, which checks the code, and
                // cancelling dismisses the dialog.
                AlertDialogBuilder h = new AlertDialogBuilder(aboutFragment.getContext(), 0);
                h.prepare();
                EditText editText = new EditText(aboutFragment.getContext());
                h.setContent(editText);
                h.setOnConfirm(new DialogClickListener(editText, 0));
                h.setOnCancel(new DialogDismissListener(0));
                h.show();
                return;
            case 8:
                DeviceUtils.rateApp(aboutFragment.getActivity());
                AnalyticsManager.getInstance().logEvent("About_Main_Rate");
                return;
            case 9:
                Context context = aboutFragment.getActivity();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // The share text is a formatted string followed by the store page link, built from
                // the running package name.
                intent.putExtra("android.intent.extra.TEXT", context.getString(2131951726, new Object[]{context.getString(2131951723)}) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent.setType("text/plain");
                context.startActivity(intent);
                AnalyticsManager.getInstance().logEvent("About_Main_Share");
                return;
            case 10:
                aboutFragment.privacySettings.open(aboutFragment.getActivity(), new AppComponents(aboutFragment, 23));
                return;
            case 11:
                AboutFragment.showDocument(aboutFragment.getString(2131952119), aboutFragment.getString(2131952118), "About_Analytics_ReadMore");
                return;
            default:
                MainNavigator mainNavigator = AppHolder.instance.navigator;
                DrawerLayout drawerLayout = mainNavigator.drawerLayout;
                // The drawer layout can be null, so it is checked before asking whether the right
                // drawer is open. The right-drawer lock is released before closing it, and the
                // left-drawer lock after.
                if (drawerLayout != null && drawerLayout.isDrawerOpen(mainNavigator.rightNavigationView)) {
                    mainNavigator.setRightDrawerOpenLocked(false);
                    mainNavigator.drawerLayout.closeDrawer(mainNavigator.rightNavigationView);
                    mainNavigator.setLeftDrawerClosedLocked(false);
                }
                // The event is logged and the keyboard hidden even when the drawer was already
                // closed; the clicked view supplies the window token.
                AnalyticsManager.getInstance().logEvent("About_Main_Exit", "interaction", "button");
                ((InputMethodManager) aboutFragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                return;
        }
    }
}
