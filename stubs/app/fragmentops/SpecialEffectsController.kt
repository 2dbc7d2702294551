// Stand-in for androidx.fragment's SpecialEffectsController (internal to the library): an
// operation whose cancel listener cancels it.
package app.fragmentops

class SpecialEffectsController {
    class Operation {
        @JvmField var cancelled = false

        companion object {
            @JvmStatic fun a(operation: Operation) {
                operation.cancelled = true
            }
        }
    }
}
