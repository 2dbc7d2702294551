/*
 * Completes one request's metrics before handing the response to the wrapped handler. It records
 * the completion time and status code, adds content length and type when the headers provide them,
 * and then builds the metrics.
 */
package network.instrumentation;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import metrics.NetworkEventMetrics;

public final class InstrumentedResponseHandler implements ResponseHandler {
  public final ResponseHandler delegate;
  public final NetworkEventMetrics metrics;
  public final Timer timer;

  public InstrumentedResponseHandler(ResponseHandler delegate,
      Timer timer, NetworkEventMetrics metrics) {
    this.delegate = delegate;
    this.timer = timer;
    this.metrics = metrics;
  }

  @Override
  public final Object handleResponse(HttpResponse response) throws IOException {
    metrics.setTimeToResponseCompleted(timer.c());
    metrics.setResponseCode(response.getStatusLine().getStatusCode());
    Long contentLength;
    if ((contentLength = ResponseHeaders.getContentLength(response)) != null) {
      metrics.setContentLength(contentLength.longValue());
    }

    String contentType;
    if ((contentType = ResponseHeaders.getContentType(response)) != null) {
      metrics.setContentType(contentType);
    }

    metrics.build();
    // The metrics are built before the delegate runs, so neither the delegate's own time nor any
    // exception it throws is recorded.
    return delegate.handleResponse(response);
  }
}
