/*
 * Coroutine body that sets a station card's text line from a Route. create copies the captured
 * view model, card, route, text view and context into a fresh instance. invoke runs that copy at
 * once with Unit. The body never suspends, and it changes the text only while the map title is
 * station and the card is visible.
 */
package app.map2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.transit.Route;
import app.viewmodel.StateViewModel;

public final class StationTextUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final MaterialCardView card;
    public final Route route;
    public final StateViewModel viewModel;
    public final TextView textView;

    public StationTextUpdater(final StateViewModel viewModel, final MaterialCardView card, final Route route, final TextView textView, final Context context, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.card = card;
        this.route = route;
        this.textView = textView;
        this.context = context;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new StationTextUpdater(this.viewModel, this.card, this.route, this.textView, this.context, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((StationTextUpdater)this.create(o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with one instead of a value.
        ResultKt.throwOnFailure(o);
        // Only shown while a station is displayed and its card is visible
        if ("station".equals(this.viewModel.getMapTitle().getValue()) && this.card.getVisibility() == View.VISIBLE) {
            // The number comes from getDurationMins. Zero hides the text view and any other value
            // shows it, and the text is set either way: 0 is formatted into the hidden view, while
            // 5 is formatted and shown.
            final int stationCount = this.route.getDurationMins();
            if (stationCount == 0) {
                this.textView.setVisibility(View.GONE);
            }
            else {
                this.textView.setVisibility(View.VISIBLE);
            }
            // The number is boxed and passed as the single format argument of the string resource.
            this.textView.setText((CharSequence)this.context.getString(2131951877, new Object[] { stationCount }));
        }
        return Unit.INSTANCE;
    }
}
