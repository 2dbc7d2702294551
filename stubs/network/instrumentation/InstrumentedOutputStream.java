package network.instrumentation;

import com.google.firebase.perf.util.Timer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import metrics.NetworkEventMetrics;

/** Stand-in for Firebase Performance's instrumented request stream: counts the bytes written. */
public final class InstrumentedOutputStream extends FilterOutputStream {
    public final NetworkEventMetrics metrics;
    public final Timer timer;
    /**
     * Never handed to metrics here; Firebase's stream sets it as the request payload size.
     */
    public long bytesWritten;

    public InstrumentedOutputStream(OutputStream out, NetworkEventMetrics metrics, Timer timer) {
        super(out);
        this.metrics = metrics;
        this.timer = timer;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        bytesWritten++;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        bytesWritten += length;
    }
}
