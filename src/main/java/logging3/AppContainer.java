/*
 * Static singletons built when the class is first loaded, so every caller shares one OkHttpClient
 * with the logging interceptor attached.
 */
package logging3;

import okhttp3.OkHttpClient;

/**
 * Process-wide holder of the app's HTTP client, whose requests LogInterceptor records, and of the
 * user agent the application sets at start.
 */
public final class AppContainer {
    public static final AppContainer instance = new AppContainer();
    public static final LogInterceptor logInterceptor = new LogInterceptor();
    public static final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(logInterceptor).build();

    /**
     * Null until the application assigns it.
     */
    public String userAgent;
}
