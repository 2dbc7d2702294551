/*
 * Adds extension aliases so home-screen code can call helpers by other names. Each alias forwards
 * straight to the existing member with the same arguments, except showUpsell, which turns unknown
 * bar heights into 0.
 */
package com.melvovio.isubway.app

import androidx.fragment.app.FragmentActivity
import app.async2.AdConfigNames
import app.billing2.SubscriptionManager
import app.map.MapManager
import app.migration.AdManagerHolder

// Names the home shell (HomeActivity, HomeStepRunner) uses for members its helpers have under
// other names.

/** The ad config (consent) name of a GdprConsent status. */
fun AdConfigNames.nameOf(status: Int): String = consentTypeName(status)

/** Connects billing with the app's key (state 1 -> 2, STATE_REQUESTED). */
fun SubscriptionManager.Companion.connect(activity: HomeActivity, key: String) = initBilling(activity, key)

/** The language the map's names are shown in (the device's, set by HomeActivity.onCreate). */
var MapManager.Companion.language: String?
    get() = mapLanguage
    set(value) {
        mapLanguage = value
    }

/**
 * MapManager.language is backed by this single file-level field, not by MapManager itself, so the
 * value is process-wide and starts null.
 */
private var mapLanguage: String? = null

/** The upsell with bar heights that may not be known yet (0 then). */
fun AdManagerHolder.showUpsell(activity: FragmentActivity?, statusBarHeight: Int?, navigationBarHeight: Int?, source: String?) =
    showUpsell(activity, statusBarHeight ?: 0, navigationBarHeight ?: 0, source)
