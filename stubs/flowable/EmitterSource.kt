// Stand-in for io.reactivex FlowableOnSubscribe (rx is not on the class path).
package flowable

import emission.Emitter

interface EmitterSource<T> {
    fun setListener(emitter: Emitter<T>)
}
