/*
 * One shared counter carries search requests, so a change in its value is the signal.
 */
package search

import androidx.lifecycle.MutableLiveData

/** Search requests raised outside the search screen (e.g. "get me here" with no nearby station). */
class SearchEvents {
    /** Counts the requests; observers open the search when it changes. */
    class Trigger : MutableLiveData<Int>(0) {
        /**
         * Starting from 0, the first call posts 1; postValue delivers on the main thread from any
         * caller.
         */
        fun trigger() = postValue((value ?: 0) + 1)
    }

    @JvmField val requests = Trigger()

    companion object {
        @JvmField val shared = SearchEvents()
    }
}
