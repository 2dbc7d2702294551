/*
 * Handles an exception that escaped the channel's synchronization context: it is always logged at
 * SEVERE, and on the first such exception the channel enters panic. The pending resolve task is
 * stopped, the name resolver shut down, a FixedPicker that drops every pick with this throwable as
 * cause is installed, and the state is set to TRANSIENT_FAILURE. The panicked flag makes later
 * exceptions log only.
 */
package loadbalancer;

import io.grpc.ConnectivityState;

import java.util.concurrent.Future;
import java.util.logging.Level;

public final class SyncContextExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final ChannelImpl channel;

    public SyncContextExceptionHandler(ChannelImpl channelImpl) {
        this.channel = channelImpl;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        ChannelImpl.LOG.log(
                Level.SEVERE,
                "[" + channel.logId + "] Uncaught exception in the SynchronizationContext. Panic!",
                e);
        ChannelImpl channelImpl = channel;
        if (!channelImpl.panicked) {
            channelImpl.panicked = true;
            // Disable and cancel the pending resolve task
            ScheduledTask resolveTask = channelImpl.resolveTask;
            resolveTask.enabled = false;
            Future future = resolveTask.future;
            if (future != null) {
                // cancel(false) does not interrupt a run already under way.
                future.cancel(false);
                resolveTask.future = null;
            }
            channelImpl.shutdownNameResolver(false);
            channelImpl.panicPicker = new FixedPicker(e);
            channelImpl.pickerWrapper.setPicker(channelImpl.panicPicker);
            channelImpl.subchannelStateManager.update(null);
            channelImpl.channelLogger.log(4, "PANIC! Entering TRANSIENT_FAILURE");
            channelImpl.stateListener.setState(ConnectivityState.TRANSIENT_FAILURE);
        }
    }
}
