package loadbalancer;

import java.util.logging.Logger;

import io.grpc.ConnectivityState;
import io.grpc.LoadBalancer.SubchannelPicker;

/**
 * Stand-in for gRPC's ManagedChannelImpl, whose panic state and collaborators are private there:
 * the fields and calls SyncContextExceptionHandler uses when the channel panics.
 */
public abstract class ChannelImpl {
    public static final Logger LOG = Logger.getLogger(ChannelImpl.class.getName());

    public interface PickerWrapper {
        void setPicker(SubchannelPicker picker);
    }

    public interface SubchannelStateManager {
        void update(Object state);
    }

    public interface ChannelLog {
        void log(int level, String message);
    }

    public interface StateListener {
        void setState(ConnectivityState state);
    }

    public Object logId;
    public boolean panicked;
    public ScheduledTask resolveTask;
    public SubchannelPicker panicPicker;
    public PickerWrapper pickerWrapper;
    public SubchannelStateManager subchannelStateManager;
    public ChannelLog channelLogger;
    public StateListener stateListener;

    public abstract void shutdownNameResolver(boolean verifyNotRunning);
}
