/*
 * An OkHttp interceptor that records a timestamped line for each request URL in a bounded
 * in-memory queue, then passes the request on unchanged.
 */
package logging3;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class LogInterceptor implements Interceptor {
	public final SimpleDateFormat timeFormat;
	public final LinkedList messages;

	public LogInterceptor() {
		this.messages = new LinkedList();
		this.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	}

	@Override
	public final Response intercept(Interceptor.Chain state) throws IOException {
		Request request = state.request();
		// Produces the time as hours, minutes and seconds, then a dash, then the URL, such as
		// 14:03:07 - followed by the request URL.
		String message = String.format("%s - %s", Arrays.copyOf(new Object[] {timeFormat.format(Long.valueOf(System.currentTimeMillis())), request.url()}, 2));
		// Keep only the ten most recent entries.
		synchronized (messages) {
			// Removing the oldest entry before adding keeps the queue at ten or fewer entries.
			if (messages.size() >= 10) messages.poll();
			messages.offer(message);
		}
		// The entry is stored before the request proceeds, so requests that later fail are still
		// recorded.
		return state.proceed(request);
	}
}
