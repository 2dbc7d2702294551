package com.melvovio.healthcheck;

import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * The health check's observer of the whole process lifecycle (registered on
 * ProcessLifecycleOwner).
 */
public final class AppStateObserver implements DefaultLifecycleObserver {
}
