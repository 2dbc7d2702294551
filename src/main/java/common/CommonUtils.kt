/*
 * Groups two kinds of helpers. The abstract members take the FutureState or WaiterNode they act on
 * as an argument, so a subclass decides how listener, value and waiter fields are swapped or
 * taken, and one instance can serve any number of futures. The companion holds static helpers for
 * optional Parcel values, null checks on component results, a dependency-cycle check over Firebase
 * components, supplier memoization, drawable resizing and tinting, and event logging. Its only
 * shared state is the two mutable fields, and eventHandler is the one that steers logEvent.
 */
package common

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.graphics.drawable.DrawableCompat
import com.google.firebase.components.DependencyCycleException
import com.melvovio.analytics.AnalyticsManager
import com.google.firebase.components.Component
import components.ApiMetadataTask
import components.MapClearTask
import concurrent.FutureState
import concurrent.ListenerNode
import concurrent.WaiterNode
import events.EventHandler
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import logging.AppLog
import com.google.common.base.Supplier
import suppliers.Memoizer
import suppliers.SerializableMemoizer

abstract class CommonUtils {

    /**
     * None of the seven abstract members has a body here. The Boolean results of the three
     * compare-and-set members are left to the subclass to define.
     */
    abstract fun compareAndSetListeners(future: FutureState, expect: ListenerNode?, update: ListenerNode?): Boolean

    abstract fun compareAndSetValue(future: FutureState, expect: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiters(future: FutureState, expect: WaiterNode?, update: WaiterNode?): Boolean

    abstract fun takeListeners(future: FutureState): ListenerNode?

    abstract fun takeWaiters(future: FutureState): WaiterNode?

    abstract fun setNext(waiter: WaiterNode, next: WaiterNode?)

    abstract fun setThread(waiter: WaiterNode, thread: Thread?)

    companion object {
        @JvmField
        var names: Array<String>? = null

        // Only whether this is null is read, by logEvent, to choose between the AnalyticsManager
        // path and the direct Firebase path.
        @JvmField
        var eventHandler: EventHandler? = null

        @JvmStatic
        fun readOptionalParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // An int marker precedes the value: any nonzero marker lets the creator read the
            // object from the same parcel, and zero yields null. Reads must follow the same order
            // as the writes.
            return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
        }

        @JvmStatic
        fun writeOptionalBundle(parcel: Parcel, bundle: Bundle?, flags: Int) {
            // Writes 1 and then the bundle, or only 0, which is the marker readOptionalParcelable
            // checks.
            if (bundle != null) {
                parcel.writeInt(1)
                bundle.writeToParcel(parcel, flags)
            } else {
                parcel.writeInt(0)
            }
        }

        @JvmStatic
        fun checkComponentResult(value: Any?) {
            // A non-null value passes silently. Null throws NullPointerException with a message
            // naming the kind of method that returned it.
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable component method")
            }
        }

        @JvmStatic
        fun checkProvidesResult(value: Any?) {
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        // Throws when two value components provide the same interface or the components depend on each other in a cycle.
        @JvmStatic
        fun checkForCycles(dependencyRegistrations: ArrayList<Component<*>>) {
            val size = dependencyRegistrations.size
            // Keys pair an interface with whether it may have several providers, and each key maps
            // to the set of nodes providing it.
            val edges: MutableMap<MapClearTask, MutableSet<ApiMetadataTask>> = HashMap(size)
            for (registration in dependencyRegistrations) {
                // One node per registration is shared by every interface that registration
                // provides, so each component appears once in the graph.
                val edge = ApiMetadataTask(registration)
                for (`interface` in registration.providedInterfaces) {
                    val isDirectDependency = registration.isValue
                    // Non-value components get the flag true. Any number of them may then share a
                    // key for the same interface.
                    val target = MapClearTask(`interface`, !isDirectDependency)
                    if (!edges.containsKey(target)) {
                        edges[target] = HashSet()
                    }
                    val edgeSet: MutableSet<ApiMetadataTask> = edges[target]!!
                    // A second value provider for an interface finds the set already filled and
                    // throws. Sets under the other flag accept any number of providers.
                    if (edgeSet.isNotEmpty() && isDirectDependency) {
                        throw IllegalArgumentException(
                            "Multiple components provide " + `interface` + "."
                        )
                    }
                    edgeSet.add(edge)
                }
            }
            // Links each direct-injection dependency both ways: the consumer's dependencies gain
            // the provider, and the provider's dependents gain the consumer.
            for (edgeSet in edges.values) {
                for (edge in edgeSet) {
                    for (dependency in edge.component.dependencies) {
                        if (dependency.isDirectInjection) {
                            val wantsProvider = dependency.isSet
                            val dep: MutableSet<ApiMetadataTask> =
                                edges[MapClearTask(dependency.getInterface(), wantsProvider)] ?: continue
                            for (other: ApiMetadataTask in dep) {
                                edge.dependencies.add(other)
                                other.dependents.add(edge)
                            }
                        }
                    }
                }
            }
            val allEdges: MutableSet<ApiMetadataTask> = HashSet()
            for (edgeSet in edges.values) {
                allEdges.addAll(edgeSet)
            }
            // Starts from nodes that nothing depends on.
            val ready: MutableSet<ApiMetadataTask> = HashSet()
            for (edge in allEdges) {
                if (edge.dependents.isEmpty()) {
                    ready.add(edge)
                }
            }
            var visited = 0
            // Each node taken is removed from the dependents of the nodes it needs, and a node
            // becomes ready when its last dependent is gone. Example: A needs B only, so A is
            // ready and B follows, giving visited 2. If A and B need each other, nothing is ready
            // and visited stays 0.
            while (ready.isNotEmpty()) {
                val edge: ApiMetadataTask = ready.iterator().next()
                ready.remove(edge)
                visited++
                for (dependent in edge.dependencies) {
                    dependent.dependents.remove(edge)
                    if (dependent.dependents.isEmpty()) {
                        ready.add(dependent)
                    }
                }
            }
            // Every node was removed, so the graph has no cycle.
            if (visited == dependencyRegistrations.size) {
                return
            }
            val cyclic = ArrayList<Component<*>>()
            for (edge in allEdges) {
                // Only nodes with both links left are reported. A node that a cycle needs but that
                // needs nothing itself keeps dependents, has no dependencies, and is left out.
                if (edge.dependents.isNotEmpty() && edge.dependencies.isNotEmpty()) {
                    cyclic.add(edge.component)
                }
            }
            throw DependencyCycleException(cyclic)
        }

        @JvmStatic
        fun getMessagingPreferences(context: Context): SharedPreferences {
            val applicationContext = context.applicationContext
            // Falls back to the given context when applicationContext is null, so the same
            // preferences file is opened either way.
            return (applicationContext ?: context)
                .getSharedPreferences("com.google.firebase.messaging", 0)
        }

        @JvmStatic
        fun performanceConsoleUrl(projectId: String?, packageName: String?): String {
            // Plain concatenation, so a null argument shows up in the URL as the text null.
            return "https://console.firebase.google.com/project/" + projectId + "/performance/app/android:" + packageName
        }

        @JvmStatic
        fun invariant(type: TypeReference): KTypeProjection {
            return KTypeProjection(KVariance.INVARIANT, type)
        }

        // Wraps the supplier so its value is computed once, unless it is already wrapped.
        @JvmStatic
        fun memoize(supplier: Supplier<*>): Supplier<*> {
            // Suppliers that are already wrapped come back unchanged, so memoizing twice adds no
            // second layer.
            if (supplier !is Memoizer && supplier !is SerializableMemoizer) {
                val result: Supplier<*>
                // A Serializable supplier gets the serializable wrapper so the result stays
                // serializable. Others get a Memoizer whose delegate is set after construction.
                if (supplier is Serializable) {
                    result = SerializableMemoizer(supplier)
                } else {
                    val memoizer = Memoizer()
                    result = memoizer
                    memoizer.delegate = supplier
                }
                return result
            }
            return supplier
        }

        // Renders the drawable into a bitmap of the given size when both dimensions are given.
        @JvmStatic
        fun scaleDrawable(drawable: Drawable, context: Context, width: Int?, height: Int?): Drawable {
            var result = drawable
            // If either size is null, the same drawable object is returned untouched.
            if (width != null && height != null) {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Sets the bounds on the passed drawable itself, so the caller's drawable keeps
                // them afterwards. A width and height of 24 give a 24 by 24 ARGB_8888 bitmap of
                // 2304 bytes at four bytes per pixel.
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
                result = BitmapDrawable(context.resources, bitmap)
            }
            return result
        }

        @JvmStatic
        fun logEvent(context: Context?, name: String?, bundle: Bundle?) {
            if (eventHandler != null) {
                AnalyticsManager.getInstance().logEvent(name, bundle)
            } else {
                AppLog.error("a", "Handler null, try to call directly")
                // Without a handler, Firebase is initialised on demand when a context is given. If
                // that context is null and Firebase was never initialised, the event is dropped.
                if (!AnalyticsManager.getInstance().isFirebaseInitialised() && context != null) {
                    AnalyticsManager.getInstance().initFirebase(context)
                }
                if (AnalyticsManager.getInstance().isFirebaseInitialised()) {
                    AnalyticsManager.getInstance().logEventToFirebase(name, bundle)
                }
            }
        }

        @JvmStatic
        fun tint(drawable: Drawable, color: Int?) {
            // A null color leaves the drawable as it is. Otherwise a single-color tint list
            // applies the color in every state.
            if (color != null) {
                DrawableCompat.setTintList(DrawableCompat.wrap(drawable), ColorStateList.valueOf(color))
            }
        }
    }
}
