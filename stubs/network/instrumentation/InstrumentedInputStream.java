package network.instrumentation;

import com.google.firebase.perf.util.Timer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import metrics.NetworkEventMetrics;

/** Stand-in for Firebase Performance's instrumented response stream: counts bytes, records them on end or close. */
public final class InstrumentedInputStream extends FilterInputStream {
    public final NetworkEventMetrics metrics;
    public final Timer timer;
    public long bytesRead;
    public boolean recorded;

    public InstrumentedInputStream(InputStream in, NetworkEventMetrics metrics, Timer timer) {
        super(in);
        this.metrics = metrics;
        this.timer = timer;
    }

    @Override
    public int read() throws IOException {
        // A read that throws records nothing here; Firebase's instrumented stream sets the
        // completion time and builds the metric before rethrowing.
        int b = super.read();
        if (b == -1) {
            record();
        } else {
            bytesRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n == -1) {
            record();
        } else {
            bytesRead += n;
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        super.close();
        record();
    }

    private void record() {
        if (!recorded) {
            recorded = true;
            metrics.setContentLength(bytesRead);
            metrics.setTimeToResponseCompleted(timer.c());
            metrics.build();
        }
    }
}
