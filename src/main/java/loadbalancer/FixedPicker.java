/*
 * Picker whose every pick returns one result fixed at construction: either a given non-null
 * PickResult (mode 1) or, when built from a Throwable, a drop carrying an UNKNOWN status with that
 * throwable as its cause (mode 0). The mode only changes what toString prints.
 */
package loadbalancer;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import io.grpc.LoadBalancer.PickResult;
import io.grpc.LoadBalancer.PickSubchannelArgs;
import io.grpc.LoadBalancer.SubchannelPicker;
import io.grpc.Status;

/**
 * A picker that either always picks a fixed result, or always fails due to panic.
 */
public final class FixedPicker extends SubchannelPicker {
    public final PickResult result;
    public final int mode;

    public FixedPicker(PickResult result) {
        mode = 1;
        Preconditions.checkNotNull(result, "result");
        this.result = result;
    }

    public FixedPicker(Throwable t) {
        mode = 0;
        Status status = Status.UNKNOWN.withDescription("Panic! This is a bug!").withCause(t);
        // UNKNOWN is never an OK status, so this check does not throw here.
        Preconditions.checkArgument(!status.isOk(), "drop status shouldn't be OK");
        this.result = PickResult.withDrop(status);
    }

    @Override
    public final PickResult pickSubchannel(PickSubchannelArgs args) {
        // Both branches return the same field, so args are never read.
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
                // Prints for example FixedPicker{panicPickResult=...}, while mode 1 prints
                // FixedResultPicker(...).
                MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(
                        FixedPicker.class.getSimpleName());
                helper.add("panicPickResult", result);
                return helper.toString();
            default:
                return "FixedResultPicker(" + result + ")";
        }
    }
}
