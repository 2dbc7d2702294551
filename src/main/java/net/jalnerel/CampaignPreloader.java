/*
 * Fixes the shared wrapper's adapter to BouncyCastle's, so socket matching and TLS setup go
 * through it.
 */
package net.jalnerel;

import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;

/**
 * Platform wrapper for BouncyCastle JSSE sockets, through OkHttp's BouncyCastleSocketAdapter.
 */
public final class CampaignPreloader extends ApiMetadataTask {
    public CampaignPreloader() {
        super(new BouncyCastleSocketAdapter());
    }
}
