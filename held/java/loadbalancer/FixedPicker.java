package loadbalancer;

import com.bumptech.glide.manager.n_2;

import logging.PickResult;
import logging.Status;
import logging.SubchannelPicker;

import pool.AnalyticsHelper;

/**
 * A picker that either always picks a fixed result, or always fails due to panic.
 */
public final class FixedPicker extends SubchannelPicker {
    public final PickResult result;
    public final int mode;

    public FixedPicker(PickResult result) {
        mode = 1;
        AnalyticsHelper.checkNotNull(result, "result");
        this.result = result;
    }

    /**
     * Panic mode: every pick yields an UNKNOWN status with t as its cause.
     */
    public FixedPicker(Throwable t) {
        mode = 0;
        Status status = Status.UNKNOWN.withDescription("Panic! This is a bug!").withCause(t);
        // The stored result must carry a failing status.
        AnalyticsHelper.checkArgument("drop status shouldn't be OK", !status.isOk());
        this.result = new PickResult(null, null, status, true);
    }

    @Override
    public final PickResult pick(PickArgs args) {
        // Both modes return the stored result; mode only changes toString.
        switch (mode) {
            case 0:
                return result;
            default:
                return result;
        }
    }

    @Override
    public final String toString() {
        switch (mode) {
            case 0:
                n_2 helper = new n_2(
                        FixedPicker.class.getSimpleName());
                helper.e(result, "panicPickResult");
                return helper.toString();
            default:
                return "FixedResultPicker(" + result + ")";
        }
    }
}
