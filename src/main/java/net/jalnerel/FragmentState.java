/*
 * The same shared wrapper with its adapter fixed to Conscrypt's, used for socket matching and TLS
 * setup.
 */
package net.jalnerel;

import okhttp3.internal.platform.android.ConscryptSocketAdapter;

/**
 * Platform wrapper for Conscrypt sockets, through OkHttp's ConscryptSocketAdapter.
 */
public final class FragmentState extends ApiMetadataTask {
    public FragmentState() {
        super(new ConscryptSocketAdapter());
    }
}
