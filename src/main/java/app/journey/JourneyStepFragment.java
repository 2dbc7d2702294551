/*
 * Renders one step of a journey as an icon and styled text. onCreateView reads the step index from
 * the "position" argument and fetches the step list from an activity-scoped RouteViewModel. It
 * then branches on the step's class: start leg, transit leg or final leg. For start and transit
 * legs it builds a two-paragraph description, draws the service code as a line badge with an
 * ImageSpan, bolds the start and end names, and sets a separate content description that uses the
 * service's localized name instead of the code. Final legs get only the arrival sentence, with the
 * end name in bold.
 */
package app.journey;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import android.text.style.ImageSpan;
import app.util2.DeviceUtils;
import app.viewmodel.StateViewModel;
import com.melvovio.isubway.R;
import com.melvovio.isubway.view.LineView;
import logging.AppLog;
import routing.Service;

import java.util.Locale;

public class JourneyStepFragment extends Fragment {

    public static final int DEFAULT_POSITION = 0;

    public ImageView iconView;
    public TextView textView;

    /**
     * Same-package RouteViewModel holding the step list; it is a different class from the
     * app.viewmodel.RouteViewModel kept in routeModel.
     */
    public RouteViewModel stepsModel;

    public app.viewmodel.RouteViewModel routeModel;

    /**
     * Index into stepsModel.steps, read from the fragment arguments on each onCreateView.
     */
    public int position;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager attaches the returned view
        // itself.
        final View view = inflater.inflate(R.layout.fragment_route_step, container, false);

        AppLog.log("c", "onCreateView");

        // Models come from the activity's ViewModelProvider, so this fragment sees the same
        // instances as the activity and anything else using that provider.
        StateViewModel stateModel = new ViewModelProvider(getActivity()).get(StateViewModel.class);
        routeModel = new ViewModelProvider(getActivity()).get(app.viewmodel.RouteViewModel.class);
        stepsModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        // Bundle.getInt gives 0 when the key is absent, but getArguments itself must not be null.
        position =getArguments().getInt("position");
        iconView = view.findViewById(R.id.legicon);
        textView = view.findViewById(R.id.stepinfo);

        // If the step list is missing, no icon or text is set and the inflated layout is returned
        // as is.
        if(stepsModel  != null  &&  stepsModel.steps !=null) {
            // position must lie within the list; a RouteStep of none of the three classes tested
            // below leaves both views untouched.
            RouteStep step = (RouteStep) stepsModel.steps.get(position);
            // In right-to-left locales the icon is turned 180 degrees so it follows the reading
            // direction.
            int dir = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            if(dir==View.LAYOUT_DIRECTION_RTL) {
                iconView.setRotation(180f);
            }
            if(step instanceof StartLegStep) {
                Service service = new Service(((StartLegStep) step).serviceInfo);
    
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.walk, null));
    
                // Start sentence, a blank line, then a second sentence: the walk form when the
                // step mode is "WALK" or the service reports walking, otherwise the line form that
                // embeds service.code.
                String text = getString(R.string.routedesc_template_start, ((StartLegStep)step).getStartName())  +
                                "\n\n"  +
                                (("WALK".equals(((StartLegStep)step).mode) || service.isWalk()) ?
                                        getString(R.string.routedesc_template_start_walk, ((StartLegStep) step).getEndName())
                                        : getString(R.string.routedesc_template_start_line, service.code, ((StartLegStep) step).getEndName()));
    
            SpannableStringBuilder serviceInfo = new SpannableStringBuilder(text);

            // The badge is placed only when the code is non-empty and present in the text, which
            // the walk sentence need not contain.
            if(service.code!=null  &&  service.code.length()>0 && text.contains(service.code)) {
                if(!service.isWalk() && !"WALK".equals(((StartLegStep) step).mode)) {
                    // The badge bitmap is drawn at 10dp; bounds must be set before wrapping, since
                    // ImageSpan measures the drawable by its bounds and would otherwise draw
                    // nothing.
                    Bitmap b = LineView.toBitmap(getActivity(), service, (int) DeviceUtils.dpToPx(10));
                    Drawable d = new BitmapDrawable(getResources(), b);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                    // The search starts after the start sentence so a code that also occurs in the
                    // start name is not covered there; for example, a 20-character start sentence
                    // makes the search begin at index 20.
                    int l = text.indexOf(service.code, getString(R.string.routedesc_template_start, ((StartLegStep)step).getStartName()).length());
                    int r = l + service.code.length();
                    // The ImageSpan covers exactly the code characters, so the badge is shown in
                    // their place while the text still holds them.
                    serviceInfo.setSpan(span, l, r, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    
                    // Line height is scaled to 1.1 times normal once a badge is present.
                    textView.setLineSpacing(0, 1.1f);
                }
                
            }
    
            // Bold spans cover the first occurrence of each name; if the start and end names are
            // equal, both spans cover the same characters.
            StyleSpan startSpan = new StyleSpan(Typeface.BOLD);
            serviceInfo.setSpan(startSpan, text.indexOf(((StartLegStep) step).getStartName()),
                                text.indexOf(((StartLegStep) step).getStartName()) + ((StartLegStep) step).getStartName().length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            StyleSpan endSpan = new StyleSpan(Typeface.BOLD);
            serviceInfo.setSpan(endSpan, text.indexOf(((StartLegStep) step).getEndName()),
                                text.indexOf(((StartLegStep) step).getEndName()) + ((StartLegStep) step).getEndName().length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    
                textView.setText(serviceInfo);
    
                // Same text with service.getLocalizedName() in place of the code, so screen
                // readers announce a name instead of the characters hidden under the badge.
                String cText = getString(R.string.routedesc_template_start, ((StartLegStep)step).getStartName())  +
                                "\n\n"  +
                                        (("WALK".equals(((StartLegStep)step).mode) || service.isWalk()) ?
                                        getString(R.string.routedesc_template_start_walk, ((StartLegStep) step).getEndName())
                                        : getString(R.string.routedesc_template_start_line,
                                                  service.getLocalizedName(), ((StartLegStep) step).getEndName()));
                textView.setContentDescription(cText);
    
            } else if(step instanceof TransitLegStep) {
                // Transit legs differ from start legs only in the ride template for the first
                // sentence and the subway icon.
                Service service = new Service(((TransitLegStep) step).serviceInfo);

            String text = getString(R.string.routedesc_template_ride, ((TransitLegStep)step).getStartName())  +
                            "\n\n"  +
                            (("WALK".equals(((TransitLegStep)step).mode) || service.isWalk()) ?
                                    getString(R.string.routedesc_template_start_walk, ((TransitLegStep) step).getEndName())
                                    : getString(R.string.routedesc_template_start_line, service.code, ((TransitLegStep) step).getEndName()));

            SpannableStringBuilder serviceInfo = new SpannableStringBuilder(text);

            iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_glyph_subway, null));
                if(service.code!=null  &&  service.code.length()>0 && text.contains(service.code)) {
                    if(!service.isWalk() && !"WALK".equals(((TransitLegStep) step).mode)) {
                        Bitmap b = LineView.toBitmap(getActivity(), service, (int) DeviceUtils.dpToPx(10));
                        Drawable d = new BitmapDrawable(getResources(), b);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                        // Offset is the length of the ride sentence, mirroring the start-leg case
                        // so only the second sentence's code is covered.
                        int l = text.indexOf(service.code, getString(R.string.routedesc_template_ride, ((TransitLegStep)step).getStartName()).length());
                        int r = l + service.code.length();
                        serviceInfo.setSpan(span, l, r, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setLineSpacing(0, 1.1f);
                    }
                }
                StyleSpan startSpan = new StyleSpan(Typeface.BOLD);
                serviceInfo.setSpan(startSpan, text.indexOf(((TransitLegStep) step).getStartName()),
                                    text.indexOf(((TransitLegStep) step).getStartName()) + ((TransitLegStep) step).getStartName().length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                StyleSpan endSpan = new StyleSpan(Typeface.BOLD);
                serviceInfo.setSpan(endSpan, text.indexOf(((TransitLegStep) step).getEndName()),
                                    text.indexOf(((TransitLegStep) step).getEndName()) + ((TransitLegStep) step).getEndName().length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(serviceInfo);

                // Content description for the transit leg, again using the localized service name
                // rather than the code.
                String cText = getString(R.string.routedesc_template_ride, ((TransitLegStep)step).getStartName())  +
                                "\n\n"  +
                                        (("WALK".equals(((TransitLegStep)step).mode) || service.isWalk()) ?
                                        getString(R.string.routedesc_template_start_walk, ((TransitLegStep) step).getEndName())
                                        : getString(R.string.routedesc_template_start_line,
                                                  service.getLocalizedName(), ((TransitLegStep) step).getEndName()));

                textView.setContentDescription(cText);
            } else if(step instanceof FinalLegStep) {
                // Final legs have one sentence, no service badge, and no content description set
                // here.
                String text = getString(R.string.routedesc_template_end, ((FinalLegStep)step).getEndName());
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.time_1, null));

                SpannableStringBuilder serviceInfo = new SpannableStringBuilder(text);

                StyleSpan startSpan = new StyleSpan(Typeface.BOLD);
                serviceInfo.setSpan(startSpan, text.indexOf(((FinalLegStep) step).getEndName()),
                                    text.indexOf(((FinalLegStep) step).getEndName()) + ((FinalLegStep) step).getEndName().length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                textView.setText(serviceInfo);
            }
        }

    return view;
    }
    
    
}
