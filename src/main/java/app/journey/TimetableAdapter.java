/*
 * Shows a planned route as a scrolling list of timetable rows. setRoute turns the route's legs
 * into a flat list of IntRange rows, each holding a view type (first) and the index of the leg it
 * shows (second). getItemViewType reports that type to RecyclerView, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills it from the leg, its Service and the
 * RoutingGraph in lookup. The route, lookup and items fields are shared state, so route and lookup
 * must be set before rows are bound; a null route makes binding do nothing.
 */
package app.journey;

import com.melvovio.isubway.R;
import android.view.LayoutInflater;
import app.async2.AdConfigNames;
import app.util2.DeviceUtils;
import app.theme.ThemeColors;
import app.transit.Route;
import app.transit.RouteLeg;
import routing.Cluster;
import routing.RoutingGraph;
import routing.Service;


import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.view.LineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public final class TimetableAdapter
extends RecyclerView.Adapter {
    /**
     * Rows built by setRoute, one IntRange per list entry; getItemCount, getItemViewType and
     * getTripIndex all read this list, so it must stay in step with route.
     */
    public ArrayList items;
    public JourneyResultFragment dataSource;
    /**
     * Graph used to resolve station names, services looked up by code and the clusters matched
     * against intermediate stop names; binding reads it without a null check.
     */
    public RoutingGraph lookup;
    /**
     * Leg whose icon data is copied into service rows, and only once it reports isLoaded(); while
     * it is null or not loaded, service rows show no icon data.
     */
    public RouteLeg activeTrip;
    /**
     * Route the rows were built from; when null, onBindViewHolder returns at once and leaves each
     * row as it was.
     */
    public Route route;

    public static void highlightTwoTerms(TextView outputField, String term2, String term1, boolean isArrival) {
        // The arrival flag picks one of two format resources, and the arguments go in as term1
        // then term2, so the callers pass the date label as the first argument and the time text
        // as the second.
        String terms = outputField.getContext().getString(isArrival ? 2131951741 : 2131952178, term1, term2);
        // Each term's position is found with indexOf, so only its first occurrence in the
        // formatted text is highlighted.
        int term2start = terms.indexOf(term2);
        int term2end = terms.indexOf(term2) + term2.length();
        int term1start = terms.indexOf(term1);
        int term1end = terms.indexOf(term1) + term1.length();
        SpannableStringBuilder boldString = new SpannableStringBuilder(terms);
        // A term that does not occur gives -1, so its spans are skipped and the text is still
        // shown, just without highlighting.
        if (term2start >= 0 && term2end >= term2start) {
            // StyleSpan(1) is bold, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
            // either edge does not pick up the style; the colour comes from the view's theme
            // attribute.
            boldString.setSpan(new StyleSpan(1), term2start, term2end, 33);
            boldString.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(outputField, R.attr.attr_7f040152)), term2start, term2end, 33);
        }
        if (term1start >= 0 && term1end >= term1start) {
            boldString.setSpan(new StyleSpan(1), term1start, term1end, 33);
            boldString.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(outputField, R.attr.attr_7f040152)), term1start, term1end, 33);
        }
        outputField.setText(boldString);
        // The content description gets the plain string, so screen readers read the same words
        // without span markup.
        outputField.setContentDescription(terms);
    }

    public static void highlightOneTerm(TextView outputField, String term, boolean isArrival) {
        // Single-term form of highlightTwoTerms; here the arrival flag picks between two other
        // format resources, which take only the time text.
        String terms = outputField.getContext().getString(isArrival ? 2131951740 : 2131952177, term);
        int term1start = terms.indexOf(term);
        int term1end = terms.indexOf(term) + term.length();
        SpannableStringBuilder boldString = new SpannableStringBuilder(terms);
        if (term1start >= 0 && term1end >= term1start) {
            boldString.setSpan(new StyleSpan(1), term1start, term1end, 33);
            boldString.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(outputField, R.attr.attr_7f040152)), term1start, term1end, 33);
        }
        outputField.setText(boldString);
        outputField.setContentDescription(terms);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A position past the end of the list is reported as type 2 rather than reading outside
        // items.
        if (position >= this.items.size()) {
            return 2;
        }
        // The row's view type is its IntRange's first value, as set in setRoute;
        // onCreateViewHolder must handle every type that setRoute produces.
        return ((IntRange)this.items.get((int)position)).first;
    }

    /**
     * Maps a row to the index of the route leg it draws, as stored in its IntRange.
     */
    public final int getTripIndex(int position) {
        return ((IntRange)this.items.get((int)position)).second;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderRaw, int position) {
        if (this.route == null) {
            return;
        }
        RouteLeg leg = this.route.getLeg(this.getTripIndex(position));
        // The service comes from the leg's own "service" object when there is one; otherwise it is
        // looked up in the graph by the leg's service code. Either way a Service is built before
        // the switch, even for row types that never use it.
        JSONObject serviceData = leg.json.optJSONObject("service");
        if (serviceData == null) {
            serviceData = this.lookup.findService(leg.getServiceCode()).json;
        }
        Service service = new Service(serviceData);
        switch (holderRaw.getItemViewType()) {
            case 1: {
                PlainDurationHolder startHolder = (PlainDurationHolder)holderRaw;
                TextView timeView = startHolder.titleView;
                String departureText = leg.getStartTimeText(timeView.getContext());
                // The first-leg header uses selector 0 with the leg, while the service row further
                // down uses selector 1.
                startHolder.itemView.setOnClickListener(new SelectionClickListener(0, leg, this));
                // With no start time text, the row shows a fixed string instead of a highlighted
                // time.
                if (departureText != null && departureText.length() != 0) {
                    Date departure = leg.getStartTime();
                    if (departure == null) {
                        TimetableAdapter.highlightOneTerm(timeView, departureText, false);
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(departure);
                        // The date is only spelled out when it is not today's day of the month
                        if (Calendar.getInstance().get(5) == calendar.get(5)) {
                            TimetableAdapter.highlightOneTerm(timeView, departureText, false);
                        } else {
                            TimetableAdapter.highlightTwoTerms(timeView, departureText, JourneyTimeViewModel.formatDateLabel(timeView.getContext(), departure, true), false);
                        }
                    }
                } else {
                    timeView.setText(timeView.getContext().getString(2131952176));
                    timeView.setContentDescription(timeView.getContext().getString(2131952176));
                }
                // Visibility 8 is GONE, so the unused subtitle takes no space in this row.
                startHolder.subtitleView.setVisibility(8);
                break;
            }
            case 2: {
                PlainTextHolder connectionHolder = (PlainTextHolder)holderRaw;
                String stationName = leg.getEndName(this.lookup);
                // The station name goes into a format string and is then found again by indexOf,
                // so only that name is made bold and coloured.
                String text = connectionHolder.titleView.getContext().getString(2131951768, stationName);
                int start = text.indexOf(stationName);
                int end = stationName.length() + text.indexOf(stationName);
                // Each row type passes its own code to StepClickListener (0 to 7 in this method),
                // together with the row position.
                connectionHolder.itemView.setOnClickListener(new StepClickListener(this, position, 5));
                SpannableStringBuilder boldString = new SpannableStringBuilder(text);
                if (start >= 0 && end >= start) {
                    boldString.setSpan(new StyleSpan(1), start, end, 33);
                    boldString.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(connectionHolder.titleView, R.attr.attr_7f040152)), start, end, 33);
                }
                connectionHolder.titleView.setText(boldString);
                connectionHolder.titleView.setContentDescription(text);
                connectionHolder.subtitleView.setVisibility(8);
                break;
            }
            case 10: 
            case 7: {
                SchematicTimeHolder holder = (SchematicTimeHolder)holderRaw;
                // The returned cluster name is not used; the title below is set from the leg's
                // start name.
                this.lookup.getClusterName(this.route.getLeg(this.getTripIndex(position)).getStartCode(), this.route.getLeg(this.getTripIndex(position)).getStartName(this.lookup));
                String stationName = this.route.getLeg(this.getTripIndex(position)).getStartName(this.lookup);
                holder.titleView.setText(stationName);
                holder.titleView.setContentDescription(holder.titleView.getContext().getString(2131952147, this.route.getLeg(this.getTripIndex(position)).getStartName(this.lookup)));
                // Type 7 is the first leg's start row and gets segment kind 1; type 10 is a later
                // leg's boarding row and gets kind 2.
                int segmentKind = holderRaw.getItemViewType() == 7 ? 1 : 2;
                holder.schematicView.setSegment(service, segmentKind);
                holder.itemView.setOnClickListener(new StepClickListener(this, position, 4));
                String departureText = leg.getStartTimeText(holder.titleView.getContext());
                // Visibility 0 is VISIBLE; when there is no time, visibility 4 (INVISIBLE) hides
                // it but keeps its space in the layout.
                if (departureText != null && departureText.length() > 0) {
                    holder.timeView.setText(departureText);
                    holder.timeView.setVisibility(0);
                    break;
                }
                holder.timeView.setVisibility(4);
                break;
            }
            case 5: {
                SchematicHolder stopsHolder = (SchematicHolder)holderRaw;
                IntRange item = (IntRange)this.items.get(position);
                // The stop count is the number of intermediate stops on this row's leg, and it
                // drives both the plural text and the number in the description.
                int stopCount = this.route.getLeg(item.second).getIntermediateStops().length;
                // The next row always exists here, because setRoute always follows a stops row
                // with an end row (8) or an alighting row (11); its type picks which text and icon
                // set the label uses.
                int nextType = ((IntRange)this.items.get(position + 1)).first;
                TextView stopsText = stopsHolder.labelView;
                if (nextType == 6) {
                    stopsText.setText(stopsText.getContext().getResources().getQuantityText(2131820548, stopCount));
                    stopsText.setContentDescription(stopsText.getContext().getString(2131951657, stopCount));
                    // In a right-to-left layout the icon goes in the right-hand drawable slot
                    // instead of the left, so it stays on the reading-start side.
                    if (DeviceUtils.isRtlLayout()) {
                        stopsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231022, 0);
                    }
                    else {
                        stopsText.setCompoundDrawablesWithIntrinsicBounds(2131231022, 0, 0, 0);
                    }
                } else {
                    // Here the quantity text is used as a format pattern and filled with the stop
                    // count; for example, 3 stops picks the plural form for 3 and puts 3 into it.
                    stopsText.setText(String.format(String.valueOf(stopsText.getContext().getResources().getQuantityText(2131820549, stopCount)), stopCount));
                    stopsText.setContentDescription(stopsText.getContext().getString(2131951658, stopCount));
                    if (DeviceUtils.isRtlLayout()) {
                        stopsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231011, 0);
                    }
                    else {
                        stopsText.setCompoundDrawablesWithIntrinsicBounds(2131231011, 0, 0, 0);
                    }
                }
                // The click listener is on the label itself, not on the whole row, and gets this
                // row's IntRange.
                stopsText.setOnClickListener(new TaggedClickListener(5, this, item));
                // Segment kind 3 is also used by the service row, so the schematic line runs on
                // through the stops row.
                stopsHolder.schematicView.setSegment(service, 3);
                break;
            }
            case 12: {
                TimedHolder titleHolder = (TimedHolder)holderRaw;
                String startStation = leg.getStartName(this.lookup);
                TextView title = titleHolder.titleView;
                title.setText(startStation);
                title.setContentDescription(leg.getStartName(this.lookup));
                titleHolder.itemView.setOnClickListener(new StepClickListener(this, position, 2));
                // The same start time text is put in durationView unformatted, and then in
                // timeView with highlighting.
                String formattedTripTimes = leg.getStartTimeText(title.getContext());
                titleHolder.durationView.setText(formattedTripTimes);
                String departureText = leg.getStartTimeText(title.getContext());
                TextView timeView = titleHolder.timeView;
                if (departureText != null && departureText.length() != 0) {
                    Date departure = leg.getStartTime();
                    if (departure == null) {
                        TimetableAdapter.highlightOneTerm(timeView, departureText, false);
                        break;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(departure);
                    // Only the day of the month is compared. For example, a departure on the 14th
                    // while today is the 15th goes to highlightTwoTerms with a date label; a
                    // departure on the 15th shows the time alone.
                    if (Calendar.getInstance().get(5) == calendar.get(5)) {
                        TimetableAdapter.highlightOneTerm(timeView, departureText, false);
                        break;
                    }
                    TimetableAdapter.highlightTwoTerms(timeView, departureText, JourneyTimeViewModel.formatDateLabel(timeView.getContext(), departure, true), false);
                    break;
                }
                timeView.setText(timeView.getContext().getString(2131952176));
                timeView.setContentDescription(timeView.getContext().getString(2131952176));
                break;
            }
            case 13: {
                TimedSchematicHolder arrivalHolder = (TimedSchematicHolder)holderRaw;
                String endStation = leg.getEndName(this.lookup);
                TextView title = arrivalHolder.titleView;
                title.setText(endStation);
                title.setContentDescription(leg.getEndName(this.lookup));
                arrivalHolder.itemView.setOnClickListener(new StepClickListener(this, position, 3));
                // Mirror of the title row: end station, end time text and the arrival formats
                // (isArrival true) are used instead of the start values.
                String formattedTripTimes = leg.getEndTimeText(title.getContext());
                arrivalHolder.durationView.setText(formattedTripTimes);
                String arrivalText = leg.getEndTimeText(title.getContext());
                TextView timeView = arrivalHolder.timeView;
                if (arrivalText != null && arrivalText.length() != 0) {
                    Date arrival = leg.getEndTime();
                    if (arrival == null) {
                        TimetableAdapter.highlightOneTerm(timeView, arrivalText, true);
                        break;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(arrival);
                    if (Calendar.getInstance().get(5) == calendar.get(5)) {
                        TimetableAdapter.highlightOneTerm(timeView, arrivalText, true);
                        break;
                    }
                    TimetableAdapter.highlightTwoTerms(timeView, arrivalText, JourneyTimeViewModel.formatDateLabel(timeView.getContext(), arrival, true), true);
                    break;
                }
                // No arrival time known: show the total journey duration instead
                ArrayList bold = new ArrayList();
                bold.add(new StyleSpan(1));
                bold.add(new ForegroundColorSpan(ThemeColors.resolveViewColor(timeView, R.attr.attr_7f040152)));
                // The total comes from the whole route, not this leg. For example, 135 minutes
                // gives hours 2 and minutes 15, and uses the hours-and-minutes format; 120 gives
                // minutes 0 and uses the hours-only format.
                int totalMinutes = this.route.getDurationMins();
                String text;
                SpannableStringBuilder boldString;
                if (totalMinutes >= 60) {
                    int hours = totalMinutes / 60;
                    int minutes = totalMinutes % 60;
                    if (minutes == 0) {
                        String hoursText = timeView.getContext().getResources().getString(2131952267, hours);
                        text = timeView.getContext().getString(2131951742, hoursText);
                        boldString = new SpannableStringBuilder(text);
                        CallbackHolder.setSpans(boldString, hoursText, bold);
                    } else {
                        // The hour and minute figures as strings are passed to setSpansAt to mark
                        // which parts of the formatted text get highlighted.
                        String prettyDurationHour = AdConfigNames.concatInt(hours, "");
                        String prettyDurationMin = AdConfigNames.concatInt(minutes, "");
                        String timeHrsMins = timeView.getResources().getString(2131952268, hours, minutes);
                        text = timeView.getContext().getString(2131951742, timeHrsMins);
                        boldString = new SpannableStringBuilder(text);
                        CallbackHolder.setSpansAt(boldString, prettyDurationHour, bold, false);
                        // Fresh span objects are built for the minutes, because attaching a span
                        // object that is already on the text moves it instead of adding a second
                        // copy.
                        ArrayList bold2 = new ArrayList();
                        bold2.add(new StyleSpan(1));
                        bold2.add(new ForegroundColorSpan(ThemeColors.resolveViewColor(timeView, R.attr.attr_7f040152)));
                        CallbackHolder.setSpansAt(boldString, prettyDurationMin, bold2, true);
                    }
                } else {
                    // Below an hour, a quantity string chooses the plural form by minute count;
                    // for example, 45 minutes picks the form for 45 and inserts 45.
                    String minutesText = timeView.getContext().getResources().getQuantityString(2131820553, this.route.getDurationMins(), this.route.getDurationMins());
                    text = timeView.getContext().getString(2131951742, minutesText);
                    boldString = new SpannableStringBuilder(text);
                    CallbackHolder.setSpans(boldString, minutesText, bold);
                }
                timeView.setText(boldString);
                timeView.setContentDescription(text);
                break;
            }
            case 14: {
                TimedHolderWithMark waitHolder = (TimedHolderWithMark)holderRaw;
                String stationName = leg.getEndName(this.lookup);
                TextView textView = waitHolder.titleView;
                String stationName2 = textView.getContext().getString(2131951768, stationName);
                int start = stationName2.indexOf(stationName);
                int end = stationName.length() + stationName2.indexOf(stationName);
                SpannableStringBuilder boldString = new SpannableStringBuilder(stationName2);
                if (start >= 0 && end >= start) {
                    boldString.setSpan(new StyleSpan(1), start, end, 33);
                    boldString.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(textView, R.attr.attr_7f040152)), start, end, 33);
                }
                waitHolder.itemView.setOnClickListener(new StepClickListener(this, position, 6));
                textView.setText(boldString);
                textView.setContentDescription(stationName2);
                // The wait row has no duration line; its time field shows the wait instead.
                waitHolder.durationView.setVisibility(8);
                // The row after a wait row is always the boarding row (10) of the next leg,
                // because setRoute adds a wait row only when the next leg is not a walk. So
                // getTripIndex(position + 1) is n + 1, and the wait comes from that leg's
                // "internal_wait_time", which defaults to 0.
                int waitMinutes = this.route.getLeg(this.getTripIndex(position + 1)).json.optInt("internal_wait_time", 0);
                TextView waitText = waitHolder.timeView;
                Context context = waitText.getContext();
                // The minutes go in as a string through String.valueOf, so the format resource
                // receives text, not a number.
                waitText.setText(context.getString(2131952257, String.valueOf(waitMinutes)));
                break;
            }
            case 9: {
                ThreeLineHolder transferHolder = (ThreeLineHolder)holderRaw;
                String startStation = leg.getStartName(this.lookup);
                String endStationName = leg.getEndName(this.lookup);
                transferHolder.itemView.setOnClickListener(new StepClickListener(this, position, 1));
                TextView endStation = transferHolder.titleView;
                String text = endStation.getContext().getString(2131952258, startStation, endStationName);
                SpannableStringBuilder boldString = new SpannableStringBuilder(text);
                // The start name is found with indexOf and the end name with lastIndexOf, so when
                // both names are the same each occurrence gets its own highlight.
                int startIndex = text.indexOf(startStation);
                int startEnd = startStation.length() + startIndex;
                boldString.setSpan(new StyleSpan(1), text.indexOf(startStation), startEnd, 33);
                boldString.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(endStation, R.attr.attr_7f040152)), text.indexOf(startStation), startEnd, 33);
                int endIndex = text.lastIndexOf(endStationName);
                int endEnd = endStationName.length() + endIndex;
                boldString.setSpan(new StyleSpan(1), text.lastIndexOf(endStationName), endEnd, 33);
                boldString.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(endStation, R.attr.attr_7f040152)), text.lastIndexOf(endStationName), endEnd, 33);
                endStation.setText(boldString);
                // A transfer leg with a duration of 0 minutes or less has its subtitle hidden
                // (GONE) rather than showing a zero time.
                int durationMinutes = this.route.getLeg(this.getTripIndex(position)).getDurationMins();
                if (durationMinutes > 0) {
                    String transferTime = String.format(endStation.getContext().getResources().getQuantityString(2131820550, durationMinutes, durationMinutes), durationMinutes);
                    transferHolder.subtitleView.setText(transferTime);
                    transferHolder.subtitleView.setVisibility(0);
                } else {
                    transferHolder.subtitleView.setVisibility(8);
                }
                transferHolder.detailView.setVisibility(8);
                break;
            }
            case 6: {
                SchematicDetailHolder listItem = (SchematicDetailHolder)holderRaw;
                RangeWithExtra mapFileStore = (RangeWithExtra)this.items.get(position);
                // The row's extra value picks which intermediate stop of the leg this row shows.
                String string = this.route.getLeg(this.getTripIndex(position)).getIntermediateStops()[mapFileStore.extra];
                Cluster[] clusters = this.lookup.clusters;
                int clusterNum = clusters.length;
                Cluster match = null;
                // This is a linear search for the first cluster whose name exactly matches the
                // stop string; if none matches, the raw stop string is shown.
                for (int index = 0; index < clusterNum; index++) {
                    if (string.equals(clusters[index].name)) {
                        match = clusters[index];
                        break;
                    }
                }
                if (match != null) {
                    string = match.getDisplayName();
                }
                listItem.itemView.setOnClickListener(new StepClickListener(this, position, 0));
                listItem.timeView.setText(string);
                TextView textView = listItem.timeView;
                textView.setContentDescription(textView.getContext().getString(2131952146, string));
                listItem.schematicView.setSegment(service, 4);
                int stopCount = this.route.getLeg(mapFileStore.second).getIntermediateStops().length;
                // The stop index is kept on the holder in lastPosition.
                listItem.lastPosition = mapFileStore.extra;
                break;
            }
            case 11: 
            case 8: {
                // Any exception while binding an end or alighting row is printed, and the row
                // keeps whatever it showed before.
                try {
                    SchematicDurationHolder stepHolder = (SchematicDurationHolder)holderRaw;
                    stepHolder.titleView.setText(this.route.getLeg(this.getTripIndex(position)).getEndName(this.lookup));
                    TextView textView = stepHolder.titleView;
                    textView.setContentDescription(textView.getContext().getString(2131952145, this.route.getLeg(this.getTripIndex(position)).getEndName(this.lookup)));
                    // Type 8 is the last leg's end row and gets segment kind 6; type 11 is an
                    // alighting row before another leg and gets kind 5.
                    int segmentKind = holderRaw.getItemViewType() == 8 ? 6 : 5;
                    stepHolder.schematicView.setSegment(service, segmentKind);
                    // Unlike the other step rows, the click listener here gets the row position
                    // together with the leg itself.
                    stepHolder.itemView.setOnClickListener(new RowClickListener(position, leg, this));
                    String arrivalText = leg.getEndTimeText(stepHolder.titleView.getContext());
                    if (arrivalText != null && arrivalText.length() > 0) {
                        stepHolder.durationView.setText(arrivalText);
                        stepHolder.durationView.setVisibility(0);
                        break;
                    }
                    stepHolder.durationView.setVisibility(4);
                    break;
                }
                catch (Exception exception_arg) {
                    exception_arg.printStackTrace();
                    break;
                }
            }
            case 3: {
                TextView text = ((SingleTextHolder)holderRaw).textView;
                String arrivalText = leg.getEndTimeText(text.getContext());
                // The final arrival row shows the arrival time, highlighted and with a date label
                // when the day differs; without one it falls back to the route's total duration,
                // using the same steps as the arrival row (13).
                holderRaw.itemView.setOnClickListener(new StepClickListener(this, position, 7));
                if (arrivalText != null && arrivalText.length() != 0) {
                    Date arrival = leg.getEndTime();
                    if (arrival == null) {
                        TimetableAdapter.highlightOneTerm(text, arrivalText, true);
                        break;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(arrival);
                    // For example, arriving on the 1st after leaving on the 31st means the days of
                    // the month differ, so the date label is added next to the time.
                    if (Calendar.getInstance().get(5) == calendar.get(5)) {
                        TimetableAdapter.highlightOneTerm(text, arrivalText, true);
                        break;
                    }
                    TimetableAdapter.highlightTwoTerms(text, arrivalText, JourneyTimeViewModel.formatDateLabel(text.getContext(), arrival, true), true);
                    break;
                }
                // No arrival time known: show the total journey duration instead
                ArrayList bold = new ArrayList();
                bold.add(new StyleSpan(1));
                bold.add(new ForegroundColorSpan(ThemeColors.resolveViewColor(text, R.attr.attr_7f040152)));
                int totalMinutes = this.route.getDurationMins();
                String durationText;
                SpannableStringBuilder boldString;
                // For example, 60 minutes gives hours 1 and minutes 0, which uses the hours-only
                // format; 61 gives 1 and 1, which uses the hours-and-minutes format.
                if (totalMinutes >= 60) {
                    int hours = totalMinutes / 60;
                    int minutes = totalMinutes % 60;
                    if (minutes == 0) {
                        String hoursText = text.getContext().getResources().getString(2131952267, hours);
                        durationText = text.getContext().getString(2131951742, hoursText);
                        boldString = new SpannableStringBuilder(durationText);
                        CallbackHolder.setSpans(boldString, hoursText, bold);
                    } else {
                        String prettyDurationHour = AdConfigNames.concatInt(hours, "");
                        String prettyDurationMin = AdConfigNames.concatInt(minutes, "");
                        String timeHrsMins = text.getResources().getString(2131952268, hours, minutes);
                        durationText = text.getContext().getString(2131951742, timeHrsMins);
                        boldString = new SpannableStringBuilder(durationText);
                        CallbackHolder.setSpansAt(boldString, prettyDurationHour, bold, false);
                        ArrayList bold2 = new ArrayList();
                        bold2.add(new StyleSpan(1));
                        bold2.add(new ForegroundColorSpan(ThemeColors.resolveViewColor(text, R.attr.attr_7f040152)));
                        CallbackHolder.setSpansAt(boldString, prettyDurationMin, bold2, true);
                    }
                } else {
                    String minutesText = text.getContext().getResources().getQuantityString(2131820553, this.route.getDurationMins(), this.route.getDurationMins());
                    durationText = text.getContext().getString(2131951742, minutesText);
                    boldString = new SpannableStringBuilder(durationText);
                    CallbackHolder.setSpans(boldString, minutesText, bold);
                }
                text.setText(boldString);
                text.setContentDescription(durationText);
                break;
            }
            case 4: {
                LineHolder trainHolder = (LineHolder)holderRaw;
                RouteLeg activeLeg = this.activeTrip;
                LineView lineView = trainHolder.lineView;
                // Icon data is copied only when the active trip exists and is loaded, and it is
                // chosen by the service code or its base code.
                if (activeLeg != null && activeLeg.isLoaded()) {
                    lineView.setIconData(this.activeTrip.getImageDataForServiceOrBase(service.code, service.getBaseCode()));
                }
                trainHolder.itemView.setOnClickListener(new SelectionClickListener(1, leg, this));
                // The line badge gets a 16 dp corner radius, and its width is set to the
                // LineView's desired width after it has been measured.
                lineView.setRadiusPixels(DeviceUtils.dpToPx(16.0f));
                lineView.setService(service);
                lineView.measure(-2, -2);
                lineView.getLayoutParams().width = lineView.getDesiredWidth();
                lineView.requestLayout();
                // This is the leg's own duration. For example, 75 minutes gives "1" and "15" in
                // the two-value format, 120 gives the one-value format with 2, and 40 gives the
                // quantity string for 40.
                int durationMinutes = this.route.getLeg(this.getTripIndex(position)).getDurationMins();
                TextView textView = trainHolder.durationView;
                String durationText;
                if (durationMinutes >= 60) {
                    int hours = durationMinutes / 60;
                    int minutes = durationMinutes % 60;
                    if (minutes == 0) {
                        durationText = textView.getContext().getResources().getString(2131951850, hours);
                    } else {
                        durationText = textView.getContext().getResources().getString(2131951851, hours, minutes);
                    }
                    textView.setText(durationText);
                } else {
                    durationText = String.format(textView.getContext().getResources().getQuantityString(2131820550, durationMinutes, durationMinutes), durationMinutes);
                    textView.setText(durationText);
                }
                TextView subtitleView = trainHolder.timeView;
                // A walking service shows a fixed label, and its spoken description adds the
                // duration text to a fixed phrase.
                if (service.isWalk()) {
                    subtitleView.setText(subtitleView.getContext().getString(2131952259));
                    subtitleView.setContentDescription(subtitleView.getContext().getString(2131952148) + " " + durationText);
                } else {
                    // optString returns an empty string when the key is missing, and parsing that
                    // fails, so the catch below leaves the text colour as it was.
                    String lineColor = service.json.optString("line_background_color");
                    subtitleView.setText(service.getLocalizedName());
                    subtitleView.setContentDescription(service.getLocalizedName());
                    // Color.parseColor throws for an empty or malformed value, so a service
                    // without line_background_color keeps the current text color.
                    try {
                        subtitleView.setTextColor(Color.parseColor(lineColor));
                    } catch (IllegalArgumentException | IndexOutOfBoundsException exception_arg) {
                        // keep the current text color
                    }
                }
                String headsign = leg.json.optString("headsign");
                // The headsign line is shown only for a non-empty headsign; otherwise it is GONE.
                if (headsign.length() > 0) {
                    String headsignText = textView.getContext().getString(2131952162, headsign);
                    trainHolder.stopView.setVisibility(0);
                    int start = headsignText.indexOf(headsign);
                    int end = headsign.length() + headsignText.indexOf(headsign);
                    SpannableStringBuilder boldString = new SpannableStringBuilder(headsignText);
                    if (start >= 0 && end >= start) {
                        boldString.setSpan(new StyleSpan(1), start, end, 33);
                        boldString.setSpan(new ForegroundColorSpan(ThemeColors.resolveViewColor(trainHolder.stopView, R.attr.attr_7f040152)), start, end, 33);
                    }
                    trainHolder.stopView.setText(boldString);
                } else {
                    trainHolder.stopView.setVisibility(8);
                }
                trainHolder.schematicView.setSegment(service, 3);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object view3;
        // Types 8 and 11 share a layout and holder, and so do 7 and 10, which matches the paired
        // cases in onBindViewHolder.
        switch (viewType) {
            case 8: 
            case 11: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558632, parent, false);
                return new SchematicDurationHolder((View)view3);
            }
            case 9: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558635, parent, false);
                return new ThreeLineHolder((View)view3);
            }
            case 14: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558627, parent, false);
                return new TimedHolderWithMark((View)view3);
            }
            case 12: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558638, parent, false);
                return new TimedHolder((View)view3);
            }
            case 13: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558637, parent, false);
                return new TimedSchematicHolder((View)view3);
            }
            case 1: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558634, parent, false);
                return new PlainDurationHolder((View)view3);
            }
            case 7: 
            case 10: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558633, parent, false);
                return new SchematicTimeHolder((View)view3);
            }
            case 3: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558628, parent, false);
                SingleTextHolder viewHolder = new SingleTextHolder((View)view3);
                // Only the single-text holder has its TextView looked up here, after the holder is
                // constructed.
                viewHolder.textView = (TextView)((View)view3).findViewById(2131362590);
                return viewHolder;
            }
            case 2: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558626, parent, false);
                return new PlainTextHolder((View)view3);
            }
            case 5: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558629, parent, false);
                return new SchematicHolder((View)view3);
            }
            case 6: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558630, parent, false);
                return new SchematicDetailHolder((View)view3);
            }
            case 4: {
                view3 = LayoutInflater.from(parent.getContext()).inflate(2131558631, parent, false);
                return new LineHolder((View)view3);
            }
        }
        // A view type not listed above gets no holder.
        return null;
    }

    /**
     * Rebuilds the row list from the route's legs, one IntRange per visible row, each tagged with a
     * view type and the leg index it renders. A transfer leg gives a transfer row (9), preceded by
     * a title row (12) when it is the first leg and followed by an arrival row (13) when it is the
     * last. A riding leg gives a start block (1 and 7) when first, or a boarding row (10)
     * otherwise, then a service row (4), a stops row (5) only if it has stops, and either the end
     * pair (8 and 3) when last or an alighting row (11) followed by a wait row (14) or a
     * connection row (2). A null route leaves the list empty.
     */
    public final void setRoute(Route route) {
        this.route = route;
        // The list is cleared in place, so the same list instance is kept.
        ArrayList arrayList = this.items;
        arrayList.clear();
        if (route == null) {
            this.notifyDataSetChanged();
            return;
        }
        // For example, a walk, then a ride with stops, then a final ride with no stops gives 12/0,
        // 9/0, 10/1, 4/1, 5/1, 11/1, 2/1 (when the third leg has no has_wait), 10/2, 4/2, 8/2 and
        // 3/2, which is 11 rows.
        int n = 0;
        while (n < route.getLegCount()) {
            if (route.getLeg(n).isWalkService()) {
                if (n == 0) {
                    IntRange rowItem = new IntRange(12, n);
                    arrayList.add(rowItem);
                }
                IntRange rowItem = new IntRange(9, n);
                arrayList.add(rowItem);
                if (n == route.getLegCount() - 1) {
                    IntRange rowItem2 = new IntRange(13, n);
                    arrayList.add(rowItem2);
                }
            } else {
                if (n == 0) {
                    IntRange rowItem3 = new IntRange(1, n);
                    arrayList.add(rowItem3);
                    IntRange rowItem = new IntRange(7, n);
                    arrayList.add(rowItem);
                } else {
                    IntRange rowItem5 = new IntRange(10, n);
                    arrayList.add(rowItem5);
                }
                IntRange rowItem4 = new IntRange(4, n);
                arrayList.add(rowItem4);
                String[] stops = route.getLeg(n).getIntermediateStops();
                // A null or empty stops array adds no stops row, so the service row leads straight
                // to the end or alighting row.
                if (stops != null && stops.length > 0) {
                    IntRange rowItem6 = new IntRange(5, n);
                    arrayList.add(rowItem6);
                }
                if (n == route.getLegCount() - 1) {
                    IntRange rowItem7 = new IntRange(8, n);
                    arrayList.add(rowItem7);
                    IntRange rowItem8 = new IntRange(3, n);
                    arrayList.add(rowItem8);
                } else {
                    IntRange rowItem9 = new IntRange(11, n);
                    arrayList.add(rowItem9);
                    int t = n + 1;
                    // When the next leg is a walk, neither a wait row nor a connection row is
                    // added, because that walk's own transfer row follows.
                    if (!route.getLeg(t).isWalkService()) {
                        // optBoolean defaults to false, so a leg without "has_wait" gets a
                        // connection row (2) and not a wait row (14).
                        if (route.getLeg(t).json.optBoolean("has_wait", false)) {
                            IntRange rowItem10 = new IntRange(14, n);
                            arrayList.add(rowItem10);
                        } else {
                            IntRange rowItem11 = new IntRange(2, n);
                            arrayList.add(rowItem11);
                        }
                    }
                }
            }
            ++n;
        }
        // A single full refresh follows the rebuild, so RecyclerView rebinds every row against the
        // new list.
        this.notifyDataSetChanged();
    }
}
