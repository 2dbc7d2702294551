package metrics;

import android.util.Log;

/** Stand-in for Firebase Performance's network request metric builder: keeps the values and logs them on build. */
public final class NetworkEventMetrics {
    public final RequestData requestData = new RequestData();
    public String url;
    public String httpMethod;
    public long requestStartTime = -1L;
    public int responseCode = -1;
    public String contentType;
    public long contentLength = -1L;
    public long timeToResponseCompleted = -1L;

    public static final class RequestData {
        public long timeToResponseInitiated = -1L;

        public void setTimeToResponseInitiated(long micros) {
            timeToResponseInitiated = micros;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpMethod(String method) {
        this.httpMethod = method;
    }

    public void setRequestStartTime(long micros) {
        this.requestStartTime = micros;
    }

    public void setResponseCode(int code) {
        this.responseCode = code;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    public void setContentLength(long length) {
        this.contentLength = length;
    }

    public void setTimeToResponseCompleted(long micros) {
        this.timeToResponseCompleted = micros;
    }

    /**
     * Firebase Performance's builder hands the finished metric to its transport, but this stub
     * only writes a debug log line and returns itself.
     */
    public NetworkEventMetrics build() {
        Log.d("FirebasePerformance", httpMethod + " " + url + " -> " + responseCode + " in " + timeToResponseCompleted + " us");
        return this;
    }
}
