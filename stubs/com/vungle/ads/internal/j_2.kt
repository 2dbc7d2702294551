// Stand-in for the minified Vungle type j_2 (an impression listener told with the ad's view).
package com.vungle.ads.internal

import android.view.View

interface j_2 {
    fun onImpression(v: View?)
}
