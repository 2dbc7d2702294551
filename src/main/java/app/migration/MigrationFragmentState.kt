/*
 * Builds a full-screen migration upsell dialog and fills its views from the subscription tier and
 * migration phase reported by AdManagerHolder. onCreateDialog makes a title-less dialog,
 * onCreateView inflates the layout into binding, and onViewCreated does all the wiring: it logs an
 * analytics event, pads for the system bars, sets texts and visibilities, and attaches the click
 * and page listeners. A carousel pager is filled from migrationHelper. A main-thread handler posts
 * autoScrollTask 2.5 s after the view is created, and onDestroyView removes it.
 */
package app.migration

import com.melvovio.isubway.R

import app.dispatch.DispatchLayoutListener
import app.dispatch2.ClickHandler
import app.debug.LongClickRevealListener
import app.galsatro.DispatchTask
import app.util2.dpToPx
import city.metro.CityMetroData
import com.melvovio.analytics.AnalyticsManager
import logging.AppLog
import remoteconfig.RemoteConfig
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.transition.AutoTransition

class MigrationFragmentState : DialogFragment() {

    /**
     * Assigned in onCreateView; every access goes through safe calls, so while it is null each
     * setup step is skipped rather than crashing.
     */
    var binding: MigrationView? = null
    /**
     * The same instance is exposed through pageSource, so the carousel adapter and the auto-scroll
     * task read from one object.
     */
    val migrationHelper = CityMetroData(5)

    /** Where the auto-scroll task reads the carousel pages from. */
    val pageSource: CityMetroData
        get() = migrationHelper

    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * The flag set here is cleared again in onViewCreated once the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the dialog unfocusable until its view has been created
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.FullScreenDialog)
        // The no-title feature must be requested before the dialog gets its content, which is why
        // it is done here and not after the view is inflated.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The style is applied to the theme before inflating so that the layout resolves its
        // attributes against it.
        context?.theme?.applyStyle(R.style.FullScreenDialog, true)
        val rootView = inflater.inflate(R.layout.dialog_migration, container, false)
        binding = MigrationView.bind(rootView)
        return rootView
    }

    /**
     * autoScrollTask is posted on this main-thread handler, so it can touch views directly; it is
     * removed in onDestroyView so it does not run after the view is gone.
     */
    val handler = Handler(Looper.getMainLooper())
    val autoScrollTask = DispatchTask(this, 28)
    /**
     * Starts at INITIAL_PAGE (0).
     */
    var lastSelectedPage = INITIAL_PAGE
    // Long presses on the logo; the fifth reveals the hidden button.
    @JvmField
    var hiddenTapCount = 0

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(autoScrollTask)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Undoes the unfocusable flag from onCreate so the dialog can receive input now that the
        // view exists.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        // The same bundle is logged with the show event and later handed to the upgrade button's
        // ClickHandler.
        val param = Bundle().apply {
            putString("status", AdManagerHolder.lazyInstance.getPlanPeriod())
            putString("source", arguments?.getString("source"))
            putInt("phase", AdManagerHolder.lazyInstance.getPhase().ordinal)
        }

        AnalyticsManager.getInstance().logEvent("Migration_Show_Upsell", param)

        // getInt returns 0 for a missing key, so these become null only when there is no arguments
        // bundle at all.
        val statusBarHeight = arguments?.getInt("statusBarHeight")
        val navigationBarHeight =  arguments?.getInt("navigationBarHeight")

        if (statusBarHeight!=null && navigationBarHeight!=null) {

            AppLog.log("g", "onScreenBoundsChanged top[$statusBarHeight] bottom[$navigationBarHeight]")

            if (context != null) {
                // For example, with a status bar of 24 and a navigation bar of 48, the scroll
                // container gets 24 on top and 48 at the bottom. The bottom panel gets 16 dp per
                // side plus 48 at the bottom: at density 2, that is 32, 32, 32 and 80 px.
                binding?.scrollContainer?.setPadding(0, statusBarHeight, 0, navigationBarHeight)
                binding?.bottomPanel?.setPadding(
                    16f.dpToPx().toInt(),
                    16f.dpToPx().toInt(),
                    16f.dpToPx().toInt(),
                    16f.dpToPx().toInt() + navigationBarHeight
                )
            }
        }


        // Lifetime and subscriber tiers hide the note and build the subtitle around
        // migrationHelper.buildTitle. Any other tier uses the short app name and shows the note.
        when (AdManagerHolder.lazyInstance.getSubscriptionType()) {

            SubscriptionTier.LIFETIME -> {
                binding?.subtitleNote?.isVisible = false
                binding?.subtitle?.text = HtmlCompat.fromHtml(getString(R.string.mw_mg_subtitle_4, migrationHelper.buildTitle(context)), HtmlCompat.FROM_HTML_MODE_COMPACT)
            }

            SubscriptionTier.SUBSCRIBER -> {
                binding?.subtitleNote?.isVisible = false
                binding?.subtitle?.text = HtmlCompat.fromHtml(getString(R.string.mw_mg_subtitle_3, migrationHelper.buildTitle(context)), HtmlCompat.FROM_HTML_MODE_COMPACT)
            }

            else -> {
                binding?.subtitle?.text = HtmlCompat.fromHtml(getString(R.string.mw_mg_subtitle_1, getString(R.string.app_name_short)), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.subtitleNote?.isVisible = true
            }

        }


        // In PHASE_5 this text is overwritten further down.
        binding?.descriptionText?.text = HtmlCompat.fromHtml(getString(R.string.mw_campaign_banner_2, getString(R.string.app_name_short)), HtmlCompat.FROM_HTML_MODE_COMPACT)

        requireView().viewTreeObserver.addOnGlobalLayoutListener(DispatchLayoutListener(this, 6))

        // Create a ShapeDrawable with a rounded rect shape

        val outerRadius: Float = 48f.dpToPx() // Adjust this value according to your needs

        val outerRadii = floatArrayOf(
            outerRadius, outerRadius, // Top left radius in px
            outerRadius, outerRadius, // Top right radius in px
            outerRadius, outerRadius, // Bottom right radius in px
            outerRadius, outerRadius // Bottom left radius in px
        )


        // The null inset and inner radii give a solid filled round rect with no hole.
        val roundRectShape = RoundRectShape(outerRadii, null, null)
        val shapeDrawable = ShapeDrawable(roundRectShape)

        // Set the color of the shape
        val paint = shapeDrawable.paint
        paint.color = Color.WHITE

        // Apply the drawable as the background of the rounded button
        binding?.roundedButton?.background = shapeDrawable

        binding?.primaryButton?.setOnClickListener(MigrationDialogClickListener(this, 0))

        binding?.roundedButton?.setOnClickListener(MigrationDialogClickListener(this, 1))

        // If context is null, stations and adapter stay null; the arrow listeners still receive
        // the nullable list.
        val stations = context?.let { migrationHelper.filterStations(it) }
        val adapter: CarouselPagerAdapter? = stations?.let {
            CarouselPagerAdapter(
                items = it,
                context = requireContext()
            )
        }
        binding?.pager?.adapter = adapter

        binding?.previousButton?.setOnClickListener(CarouselArrowListener(this, stations, 0))
        binding?.nextButton?.setOnClickListener(CarouselArrowListener(this, stations, 1))

        // The first auto-scroll runs 2500 ms after the view is created.
        handler.postDelayed(autoScrollTask, 2500L)

        binding?.pager?.addOnPageChangeListener(ApiMetadataTask(this))

        // One 200 ms transition is shared by both option listeners below.
        val transition = AutoTransition()
        transition.setDuration(200L)

        // Only lifetime and subscriber tiers show the subscriber panel. The lifetime tier inserts
        // buildTitle into two footer lines, while the subscriber tier uses fixed strings and HTML
        // notify text.
        when (AdManagerHolder.lazyInstance.getSubscriptionType()) {

            SubscriptionTier.LIFETIME -> {
                binding?.subscriberPanel?.isVisible = true
                binding?.footerTitle?.text = getString(R.string.mw_migration_footer_1_b)
                binding?.footerLine1?.text = HtmlCompat.fromHtml(getString(R.string.mw_migration_footer_2_b, migrationHelper.buildTitle(context)), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.footerLine3?.text = HtmlCompat.fromHtml(getString(R.string.mw_migration_footer_3), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.footerLine2?.text = HtmlCompat.fromHtml(getString(R.string.mw_migration_footer_2_c, migrationHelper.buildTitle(context)), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.noteText?.text = HtmlCompat.fromHtml(getString(R.string.mw_migration_update_email, context?.getString(R.string.app_name_short)), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.notifyText?.text = getString(R.string.mw_btn_notify_mw_staff)
            }

            SubscriptionTier.SUBSCRIBER -> {
                binding?.subscriberPanel?.isVisible = true
                binding?.footerTitle?.text = getString(R.string.mw_migration_footer_1)
                binding?.footerLine1?.text = HtmlCompat.fromHtml(getString(R.string.mw_migration_footer_2), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.footerLine3?.text = HtmlCompat.fromHtml(getString(R.string.mw_migration_footer_3_b), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.footerLine2?.text = HtmlCompat.fromHtml(getString(R.string.mw_migration_footer_2_a), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.noteText?.text = HtmlCompat.fromHtml(getString(R.string.mw_migration_update_email, context?.getString(R.string.app_name_short)), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.notifyText?.text = HtmlCompat.fromHtml(getString(R.string.mw_btn_notify_mw_staff_b), HtmlCompat.FROM_HTML_MODE_COMPACT)
            }

            else -> {
                binding?.subscriberPanel?.isVisible = false
            }

        }

        binding?.primaryOption?.setOnClickListener(TransitionClickListener(this, transition, 0))

        binding?.secondaryOption?.setOnClickListener(TransitionClickListener(this, transition, 1))

        binding?.logoImage?.setOnLongClickListener(LongClickRevealListener(this, 1))

        // The final phase hides the primary button, replaces the title, subheading and the
        // description set earlier, and swaps which phase text is visible.
        if (AdManagerHolder.lazyInstance.getPhase() == MigrationPhase.PHASE_5) {
            binding?.primaryButton?.visibility = View.GONE
            binding?.titleText?.text = HtmlCompat.fromHtml(getString(R.string.mw_upgrade_confirmation_title, context?.getString(R.string.app_name_short)), HtmlCompat.FROM_HTML_MODE_COMPACT)
            binding?.subheadingText?.text = getString(R.string.mw_upgrade_confirmation_subtitle)
            binding?.descriptionText?.text = getString(R.string.mw_mg_update_explained)


            binding?.finalPhaseText?.visibility = View.VISIBLE
            binding?.defaultPhaseText?.visibility = View.GONE

        } else {

            binding?.finalPhaseText?.visibility = View.GONE
            binding?.defaultPhaseText?.visibility = View.VISIBLE

        }


        // The upgrade button is visible only when both conditions hold, for example SUBSCRIBER in
        // PHASE_5. LIFETIME in PHASE_5 or SUBSCRIBER in another phase hides it.
        if (AdManagerHolder.lazyInstance.getSubscriptionType() == SubscriptionTier.SUBSCRIBER
            && AdManagerHolder.lazyInstance.getPhase() == MigrationPhase.PHASE_5) {
            binding?.upgradeButton?.visibility = View.VISIBLE
        } else {
            binding?.upgradeButton?.visibility = View.GONE
        }

        // The listener is attached whether or not the button is visible; a GONE view receives no
        // clicks.
        binding?.upgradeButton?.setOnClickListener(ClickHandler(8, param, this))

        // Blog
        val blogUrl = RemoteConfig.getInstance().getString("melvovio_migration_blog_url")

        // The link is shown, and its listener attached, only when remote config returns a
        // non-empty URL; otherwise it is hidden with no listener.
        if (blogUrl.isNotEmpty()) {
            binding?.blogLink?.setOnClickListener(ClickHandler(9, this, blogUrl))
            binding?.blogLink?.visibility = View.VISIBLE
        } else {
            binding?.blogLink?.visibility = View.GONE
        }


    }


}
