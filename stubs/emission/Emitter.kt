// Stand-in for io.reactivex FlowableEmitter (rx is not on the class path).
package emission

interface Emitter<T> {
    fun onNext(value: T)
}
