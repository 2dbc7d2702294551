/*
 * An empty final class with no members.
 */
package com.melvovio.analytics;

public final class AnalyticsResources {
}
