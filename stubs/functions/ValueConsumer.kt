// Stand-in for io.reactivex Consumer (a value consumer; rx is not on the class path).
package functions

interface ValueConsumer<T> {
    fun accept(value: T)
}
