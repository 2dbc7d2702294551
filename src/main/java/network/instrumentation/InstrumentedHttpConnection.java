/*
 * Wraps an HttpURLConnection and records request data into a NetworkEventMetrics as the caller
 * uses the connection. Whichever of connect or recordRequestMethod runs first stamps the request
 * start from the shared Timer. getResponseCode and getResponseMessage stamp the time the response
 * began, once. Body accessors wrap streams in instrumented streams that carry the metrics and
 * timer onward, while non-stream content finishes the metrics at once. Most IOExceptions are
 * passed to NetworkErrorHandler before being rethrown.
 */
package network.instrumentation;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import metrics.NetworkEventMetrics;
import app.misc.PerfLogger;

public final class InstrumentedHttpConnection {
  public final HttpURLConnection connection;
  public final NetworkEventMetrics metrics;
  public final Timer timer;
  /**
   * -1 means not yet stamped. Both start paths check it, so the start is recorded only once.
   */
  public long connectStartTime = -1L;
  /**
   * -1 until the first getResponseCode or getResponseMessage call stores the timer's reading.
   */
  public long responseTimeUs = -1L;
  public static final PerfLogger LOGGER = PerfLogger.getInstance();

  public InstrumentedHttpConnection(HttpURLConnection connection, Timer timer,
      NetworkEventMetrics metrics) {
    this.connection = connection;
    this.metrics = metrics;
    this.timer = timer;
    // The URL is recorded at construction, so it is set even if the request never connects.
    metrics.setUrl(connection.getURL().toString());
  }

  // Marks the request start once and records the HTTP method, falling back to POST or GET.
  public final void recordRequestMethod() {
    if (connectStartTime == -1L) {
      Timer requestTimer = this.timer;
      requestTimer.f();
      long startTime = requestTimer.b;
      connectStartTime = startTime;
      metrics.setRequestStartTime(startTime);
    }
    String requestMethod;
    // A method reported by the connection is used as is. Without one, doOutput decides; for
    // example, a connection opened for writing is logged as POST.
    if ((requestMethod = this.connection.getRequestMethod()) != null) {
      metrics.setHttpMethod(requestMethod);
    } else if (this.connection.getDoOutput()) {
      metrics.setHttpMethod("POST");
    } else {
      metrics.setHttpMethod("GET");
    }

  }

  /**
   * Stamps the start if no earlier call has, then connects. A failed connect is recorded as an
   * error and the same exception is rethrown.
   */
  public final void connect() throws IOException {
    if (this.connectStartTime == -1L) {
      Timer requestTimer = this.timer;
      requestTimer.f();
      this.connectStartTime = requestTimer.b;
      this.metrics.setRequestStartTime(this.connectStartTime);
    }

    try {
      this.connection.connect();
    } catch (IOException e) {
      NetworkErrorHandler.recordError(this.timer, this.metrics, this.metrics);
      throw e;
    }
  }

  /**
   * The method and response code are recorded before the content is read, so an IOException from
   * getResponseCode propagates without reaching the error recorder. A stream result is wrapped and
   * carries the metrics onward. Other content records its type, length and completion time, and
   * the metrics are built here.
   */
  public final Object getContent() throws IOException {
    Timer timer = this.timer;
    this.recordRequestMethod();
    int responseCode = this.connection.getResponseCode();
    this.metrics.setResponseCode(responseCode);

    Object content;
    try {
      content = this.connection.getContent();
    } catch (IOException e) {
      NetworkErrorHandler.recordError(timer, this.metrics, this.metrics);
      throw e;
    }

    if (content instanceof InputStream) {
      this.metrics.setContentType(this.connection.getContentType());
      content = new InstrumentedInputStream((InputStream) content, this.metrics,
          timer);
    } else {
      this.metrics.setContentType(this.connection.getContentType());
      this.metrics.setContentLength(this.connection.getContentLength());
      this.metrics.setTimeToResponseCompleted(timer.c());
      this.metrics.build();
    }

    return content;
  }

  /**
   * Works like getContent, but passes the accepted classes to the connection's getContent.
   */
  public final Object getContentWithTypes(Class[] type) throws IOException {
    Timer requestTimer = timer;
    recordRequestMethod();
    int responseCode = this.connection.getResponseCode();
    metrics.setResponseCode(responseCode);

    Object content;
    try {
      content = this.connection.getContent(type);
    } catch (IOException e) {
      NetworkErrorHandler.recordError(requestTimer, metrics, metrics);
      throw e;
    }

    if (content instanceof InputStream) {
      metrics.setContentType(connection.getContentType());
      content = new InstrumentedInputStream((InputStream) content, metrics, requestTimer);
    } else {
      metrics.setContentType(connection.getContentType());
      metrics.setContentLength(connection.getContentLength());
      metrics.setTimeToResponseCompleted(requestTimer.c());
      metrics.build();
    }

    return content;
  }

  /**
   * Never throws: a failure to read the response code is only logged. An error stream is wrapped,
   * and null is returned as is.
   */
  public final InputStream getErrorStream() {
    HttpURLConnection httpConnection = this.connection;
    NetworkEventMetrics requestMetrics = this.metrics;
    this.recordRequestMethod();

    try {
      requestMetrics.setResponseCode(httpConnection.getResponseCode());
    } catch (IOException e) {
      LOGGER.log("IOException thrown trying to obtain the response code");
    }

    InputStream errorStream;
    return (errorStream = httpConnection.getErrorStream()) != null
        ? new InstrumentedInputStream(errorStream, requestMetrics, this.timer)
        : errorStream;
  }

  /**
   * The content type is recorded before the body is opened, and a null stream is returned
   * unwrapped.
   */
  public final InputStream getInputStream() throws IOException {
    Timer requestTimer = this.timer;
    this.recordRequestMethod();
    int responseCode = this.connection.getResponseCode();
    this.metrics.setResponseCode(responseCode);
    this.metrics.setContentType(this.connection.getContentType());

    InputStream inputStream;
    try {
      if ((inputStream = this.connection.getInputStream()) != null) {
        inputStream = new InstrumentedInputStream(inputStream, this.metrics, requestTimer);
      }
    } catch (IOException e) {
      NetworkErrorHandler.recordError(requestTimer, this.metrics, this.metrics);
      throw e;
    }

    return inputStream;
  }

  /**
   * Records no method or start time. It only wraps the request body stream and records connection
   * errors.
   */
  public final OutputStream getOutputStream() throws IOException {
    Timer requestTimer = this.timer;
    NetworkEventMetrics requestMetrics = this.metrics;

    OutputStream outputStream;
    try {
      return (outputStream = this.connection.getOutputStream()) != null
          ? new InstrumentedOutputStream(outputStream, requestMetrics, requestTimer)
          : outputStream;
    } catch (IOException e) {
      NetworkErrorHandler.recordError(requestTimer, requestMetrics, requestMetrics);
      throw e;
    }
  }

  /**
   * The first call stores the timer reading as the time the response began, and later calls keep
   * that value. Unlike in getContent, a failing response code here goes through the error
   * recorder.
   */
  public final int getResponseCode() throws IOException {
    recordRequestMethod();
    long responseTime = this.responseTimeUs;
    Timer requestTimer = this.timer;
    NetworkEventMetrics requestMetrics = this.metrics;
    if (responseTime == -1L) {
      responseTime = this.responseTimeUs = requestTimer.c();
      requestMetrics.requestData.setTimeToResponseInitiated(responseTime);
    }

    try {
      int responseCode = this.connection.getResponseCode();
      requestMetrics.setResponseCode(responseCode);
      return responseCode;
    } catch (IOException e) {
      NetworkErrorHandler.recordError(requestTimer, requestMetrics, requestMetrics);
      throw e;
    }
  }

  public final String getResponseMessage() throws IOException {
    HttpURLConnection httpConnection = this.connection;
    recordRequestMethod();
    long responseTime = this.responseTimeUs;
    Timer requestTimer = this.timer;
    NetworkEventMetrics requestMetrics = this.metrics;
    if (responseTime == -1L) {
      responseTime = this.responseTimeUs = requestTimer.c();
      requestMetrics.requestData.setTimeToResponseInitiated(responseTime);
    }

    String responseMessage;
    try {
      responseMessage = httpConnection.getResponseMessage();
      // The response code is recorded after the message is read.
      requestMetrics.setResponseCode(httpConnection.getResponseCode());
      return responseMessage;
    } catch (IOException e) {
      NetworkErrorHandler.recordError(requestTimer, requestMetrics, requestMetrics);
      throw e;
    }
  }

  /**
   * Hash, equality and text come from the wrapped connection, so equals compares obj with that
   * connection, not with another wrapper.
   */
  @Override
  public final int hashCode() {
    return this.connection.hashCode();
  }

  @Override
  public final boolean equals(Object obj) {
    return this.connection.equals(obj);
  }

  @Override
  public final String toString() {
    return this.connection.toString();
  }
}
