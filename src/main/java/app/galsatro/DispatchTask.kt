/*
 * Carries out deferred work as a Runnable for the map screen, in-app messages, bottom sheets, the
 * RPC channel and its transports, billing setup, an onboarding pager and a task scheduler. Each
 * constructor call pairs one target object with a kind number, and run() casts target to the type
 * that kind expects, so a mismatched pair fails with a ClassCastException when the task runs. Most
 * kinds read and write fields on their target and call its own methods. A few kinds post further
 * work with Handler delays, on an executor or through a sync context. Kind 28 reposts itself and
 * the default kind loops until its scheduler has no work left.
 */
package app.galsatro

import logging.AppLog

import app.billing.BillingResults
import app.billing.BillingServiceConnection
import app.billing.PlayBillingClient
import app.callbacks.SwitchCallback
import app.channel.BackoffCounter
import app.channel.BackoffScheduler
import app.channel.BackoffState
import app.channel.CallStarter
import app.channel.ChannelHelper
import app.channel.ChannelTask
import app.channel.IdleExitTask
import app.channel.PendingCallRunner
import app.channel.RetriableCall
import app.channel.RpcChannel
import app.channel.StreamStarter
import app.channel.Subchannel
import app.channel.SubchannelWrapper
import app.channel.SubstreamTask
import app.channel.TransportRunner
import data.DefaultData
import app.inappmessage.MessageShowTask
import permissions.PermissionHelper as LocationPermissions
import app.map.MapManager
import app.async2.MapLoadTask
import app.map2.MapFragment
import app.map2.MapOpenPointTask
import app.messagebinding.BannerBinding
import app.messageui.MessageLog
import app.messageui.MessageWindowManager
import app.messageui.PopupSwipeDismissListener
import app.messageui.SlideInListener
import app.messageui.SwipeDismissListener
import app.migration.MigrationFragmentState as PagerFragment
import app.viewmodel.ClusterState
import app.rpc.CallStatus
import app.rpc.ConnectionState
import app.rpc.RpcCall
import app.setup.SetupListener
import app.rx.bridge.ValueHolder
import app.sheet.SheetSettlingTracker
import app.support.MultiRoleHandler
import app.tasks.TaskScheduler
import tracing.Tracing
import app.transport.QueuedSink
import app.transport.SocketTransport
import app.transport.StreamState
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.applovin.impl.mediation.ads.e_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.perf.metrics.AppStartTrace
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import com.melvovio.isubway.app.HomeActivity
import java.io.IOException
import java.util.logging.Level
import java.util.concurrent.ThreadPoolExecutor

// Runs one of several small tasks, chosen by kind, against target.
class DispatchTask(
    val target: Any,
    val kind: Int,
) : Runnable {

    /**
     * Builds the kind 27 task for client, which reports a billing setup timeout when run; listener
     * is not stored.
     */
    constructor(client: PlayBillingClient, listener: SetupListener) : this(client, 27)

    override fun run() {
        when (kind) {
            0 -> {
                val bridge = target as JsBridge
                // Runs only when the map view still has a listener, which this branch expects to
                // be a MapFragment.
                if (bridge.mapView.actionListener != null) {
                    val frag = bridge.mapView.actionListener as MapFragment
                    AppLog.info("H", "onMapCleared")
                    AppLog.debug("H", "onMapCleared active fragment = " + (frag.viewModel.currentFragment().value as String?))
                    val mapView = frag.mapView

                    // Removes the interchange markers from the fragment's map view after logging
                    // which fragment is active.
                    mapView.clearInterchangeMarkers()
                }
            }
            1 -> {
                BundleRepository.getInstance()
                val context = target as Context
                // Copies the bundled map out of assets only when no map is installed yet, so a
                // later run with an installed map does nothing.
                if (!BundleRepository.isInstalled(context)) {
                    AppLog.log("Y0.e", "loadBundledMap no map, so copy from assets")
                    BundleRepository.getInstance()
                    BundleRepository.install(context)
                }
            }
            2 -> {
                val loadTask = target as MapLoadTask
                val loadListener = loadTask.loader.loadListener
                // With no load listener, the finished load is ignored.
                if (loadListener != null) {
                    val fragment = loadListener as MapFragment
                    AppLog.info("H", "load complete")
                    // The load trace may be null, so stopping it is skipped rather than failing.
                    fragment.mapLoadTrace?.stop()
                    // Everything after this depends on the fragment still having an activity; a
                    // detached fragment only gets its trace stopped.
                    if (fragment.activity != null) {
                        fragment.routeModel.load(fragment.context)
                        val handler = Handler(Looper.myLooper()!!)
                        val globalLayoutListener = MapOpenPointTask(fragment, 0)
                        // MapOpenPointTask kind 0 runs 100 ms later on the current thread's
                        // looper; myLooper() must be non-null, so this kind has to run on a looper
                        // thread.
                        handler.postDelayed(globalLayoutListener, 100)

                        // A restored state marks a return after a configuration change, and the
                        // saved route state is reused instead of starting empty.
                        if (fragment.routeModel.restoredState().value != null) {
                            AppLog.info("H", "restore from a config change")
                            val clusterState = fragment.routeModel.routeState().value as ClusterState
                            if (clusterState.origin != null) {
                                // Origin and destination keep their places but lose their marker
                                // references.
                                clusterState.origin!!.marker = null
                            }
                            if (clusterState.destination != null) {
                                clusterState.destination!!.marker = null
                            }
                            // With no destination the fragment records that none is set, and no
                            // route is shown.
                            if (clusterState.destination == null) {
                                fragment.hasDestination = false
                            }
                            if (clusterState.destination != null) {
                                fragment.showRoute()
                                // If the map title is the step-through screen, a back press leaves
                                // it and the navigation state is reset to the default initial
                                // state.
                                if ("stepthrough" == fragment.viewModel.getMapTitle().value) {
                                    AppLog.debug("H", "reset step through")
                                    fragment.activity!!.onBackPressed()
                                    fragment.viewModel.navigationState().setValue(DefaultData.initialState())
                                }
                                val handler = Handler(Looper.myLooper()!!)
                                val globalLayoutListener = MapOpenPointTask(fragment, 1)
                                // MapOpenPointTask kind 1 is posted after 200 ms, later than the
                                // 100 ms kind 0 task posted above.
                                handler.postDelayed(globalLayoutListener, 200)
                            }
                        }
                        // Checked again because the back press above can run before this point.
                        if (fragment.activity != null) {
                            val mapBundle = Bundle()
                            mapBundle.putString(
                                "city_data_version",
                                MapManager.getInstance().getCityDataVersion(fragment.activity!!),
                            )
                            val locationPermissions = LocationPermissions.getInstance(fragment.activity!!)
                            mapBundle.putString(
                                "location_permissions",
                                if (locationPermissions.isGranted(fragment.activity!!)) "allowed" else "denied",
                            )
                            AnalyticsManager.getInstance().logEvent("AppLaunch_Versions", mapBundle)
                            // Two events are sent: one with the city data version and permission
                            // bundle, and one plain map view event.
                            AnalyticsManager.getInstance().logEvent("MapView_Main")
                        }
                    }
                }
            }
            3 -> {
                val tracker = target as SheetSettlingTracker
                // Cleared first so that a new settle step can be posted while this one runs.
                tracker.settlingPosted = false
                val dragHelper = tracker.dragHelper

                // While the drag helper still reports settling, settleTo is called again with the
                // same target state.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    tracker.settleTo(tracker.targetState)
                } else {
                    val behaviour = tracker.behavior as BottomSheetBehavior<*>
                    // Once settling has ended, a sheet still in STATE_SETTLING is moved straight
                    // to the target state; any other state is left alone.
                    if (behaviour.state == BottomSheetBehavior.STATE_SETTLING) {
                        behaviour.state = tracker.targetState
                    }
                }
            }
            4 -> {
                val showTask = target as MessageShowTask

                val messageWindowManager = showTask.display.windowManager
                val activeBinding = messageWindowManager.currentBinding
                // A message counts as active only if a binding is stored and its root view is
                // shown, so a stored but hidden binding does not block a new one.
                val currentFiamIsActive = if (activeBinding == null) false else activeBinding.rootView().isShown
                val binding = showTask.bindingWrapper
                if (currentFiamIsActive) {
                    MessageLog.log("Fiam already active. Cannot show new Fiam.")
                } else {
                    val activity = showTask.activity
                    // A finishing or destroyed activity cannot take a new window, so the message
                    // is logged and not added.
                    if (activity.isFinishing || activity.isDestroyed) {
                        MessageLog.log("Activity is finishing or does not have valid window token. Cannot show FIAM.")
                    } else {
                        val layoutConfig = binding.config()

                        val params = WindowManager.LayoutParams(
                            layoutConfig.windowWidth,
                            layoutConfig.windowHeight,
                            WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                            layoutConfig.windowFlag,
                            PixelFormat.TRANSLUCENT,
                        )

                        val insets = MessageWindowManager.getInsets(activity)

                        // The top inset is applied only when the gravity has all TOP bits; for
                        // example TOP or CENTER_HORIZONTAL sets y to insets.top, while BOTTOM
                        // leaves y at 0.
                        if (layoutConfig.windowGravity and Gravity.TOP == Gravity.TOP) {
                            params.y = insets.top
                        }
                        params.dimAmount = 0.3f
                        params.gravity = layoutConfig.windowGravity
                        params.windowAnimations = 0

                        val windowManager =
                            activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                        // Adds the message root view as a separate attached dialog window over the
                        // activity, dimmed by 0.3.
                        windowManager.addView(binding.rootView(), params)

                        // Insets are read again after adding the view and logged in two pairs.
                        val actualInsets = MessageWindowManager.getInsets(activity)
                        MessageLog.logValues(
                            "Inset (top, bottom)",
                            actualInsets.top,
                            actualInsets.bottom,
                        )
                        MessageLog.logValues("Inset (left, right)", actualInsets.left, actualInsets.right)

                        if (binding is BannerBinding) {
                            // Swiping a banner away calls SwitchCallback kind 13 on the binding.
                            val dismissCallback = SwitchCallback(binding, 13)

                            val touchListener: SwipeDismissListener
                            // A full-width banner gets the plain swipe listener; a narrower one
                            // gets the popup listener, which also receives the window params and
                            // window manager.
                            if (layoutConfig.windowWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                                touchListener = SwipeDismissListener(binding.dialogView(), dismissCallback)
                            } else {
                                touchListener = PopupSwipeDismissListener(
                                    binding.dialogView(),
                                    dismissCallback,
                                    params,
                                    windowManager,
                                    binding,
                                )
                            }

                            binding.dialogView().setOnTouchListener(touchListener)
                        }
                        // Recorded as the current binding, so the active-message check at the top
                        // blocks the next message while this one is shown.
                        messageWindowManager.currentBinding = binding
                    }
                }
                if (binding.config().animate) {
                    // Start the message above its final place, hidden; the listener slides it in.
                    val rootView = binding.rootView()
                    rootView.alpha = 0.0f
                    rootView.measure(-2, -2)
                    // Example: a measured height of 120 gives a start offset of (0, -120), placing
                    // the view fully above its final position.
                    val startPoint = Point(0, rootView.measuredHeight * -1)
                    rootView.animate().translationX(startPoint.x.toFloat()).translationY(startPoint.y.toFloat())
                        .setDuration(1L)
                        .setListener(SlideInListener(rootView, 0, showTask.display.application))
                }
            }
            5 -> {
                val streamState = target as StreamState
                try {
                    Tracing.startTask()
                    try {
                        // Delivery runs between linkTask and endTask of a tracing task.
                        Tracing.impl.linkTask()
                        val deframer = streamState.deframer
                        if (!deframer.isClosed()) {
                            // Adds two pending deliveries before delivering, and only while the
                            // deframer is open.
                            deframer.pendingDeliveries += 2L
                            deframer.deliver()
                        }
                    } catch (th: Throwable) {
                        try {
                            // endTask still runs when delivery throws; a second failure there is
                            // attached to the first as suppressed, so the first stays the one
                            // rethrown.
                            Tracing.impl.endTask()
                        } catch (th1: Throwable) {
                            th.addSuppressed(th1)
                        }
                        throw th
                    }
                    Tracing.impl.endTask()
                } catch (th2: Throwable) {
                    // Any failure, whether from delivery or tracing, is passed to the stream state
                    // rather than escaping run().
                    streamState.onDeframeFailed(th2)
                }
            }
            6 -> {
                val runner = target as PendingCallRunner
                // Hands the queued calls of the pending call to drainPendingCalls.
                runner.pendingCall.drainPendingCalls()
            }
            7 -> {
                val starter = target as StreamStarter
                val stream = starter.stream
                // Starts the stream held by the starter.
                stream.start()
            }
            8 -> {
                val channelTask = target as ChannelTask
                val subchannel = channelTask.target as Subchannel
                val transport = subchannel.closingTransport
                // Both fields are cleared before the shutdown, so the subchannel no longer holds
                // the closing transport or its task; transport must be non-null here.
                subchannel.closingTask = null
                subchannel.closingTransport = null
                // The old transport is shut down with an unavailable status that names the address
                // change.
                transport!!.shutdown(CallStatus.unavailable.withDescription("InternalSubchannel closed transport due to address change"))
            }
            9 -> {
                val holder = target as ValueHolder
                (holder.value as RpcChannel).exitIdleMode()
            }
            10 -> {
                val channel = target as RpcChannel

                // Without a balancer helper nothing is done.
                if (channel.balancerHelper != null) {
                    channel.shutdownResolver(true)
                    val pendingCallsMarker = channel.pendingCallsMarker
                    val delayedTransport = channel.delayedTransport
                    // The resolver is shut down and the delayed transport is reprocessed with null
                    // before the state is set to IDLE.
                    delayedTransport.reprocess(null)
                    channel.channelLogger.log(2, "Entering IDLE state")
                    channel.stateManager.gotoState(ConnectionState.IDLE)
                    val inUseObjects = channel.inUseTracker.inUseObjects as Set<*>
                    // If pending calls or the delayed transport are still in use, the channel
                    // leaves IDLE again at once.
                    if (inUseObjects.contains(pendingCallsMarker) || inUseObjects.contains(delayedTransport)) {
                        channel.exitIdleMode()
                    }
                }
            }
            11 -> {
                val helper = target as ChannelHelper
                val channel = helper.channel
                // Must run in the channel's sync context; checkInContext checks this first.
                channel.syncContext.checkInContext()
                // A resolver that was never started is not refreshed.
                if (channel.resolverStarted) {
                    channel.nameResolver.refresh()
                }
            }
            12 -> {
                val idleExitTask = target as IdleExitTask
                // Exits idle mode on the channel owned by the idle exit task.
                idleExitTask.channel.exitIdleMode()
            }
            13 -> {
                val wrapper = target as SubchannelWrapper
                val subchannel = wrapper.subchannel
                val shutdownStatus = RpcChannel.shutdownStatus
                val task = ChannelTask(15, subchannel, shutdownStatus)
                // The shutdown is not run inline: ChannelTask kind 15 with the channel's shutdown
                // status is queued on the subchannel's own sync context.
                subchannel.syncContext.execute(task)
            }
            14 -> {
                val scheduler = target as BackoffScheduler

                // Cleared before reconnecting, so the scheduler shows no pending task once this
                // one has fired.
                scheduler.pendingTask = null

                // A reconnect happens only while the backoff state is active; otherwise the fired
                // task just ends.
                if (scheduler.state.isActive()) {
                    scheduler.reconnect()
                }
            }
            15 -> {
                val starter = target as CallStarter
                val call = starter.call as RpcCall
                // Drains the pending work queued on the call, which must be an RpcCall.
                call.drainPending()
            }
            16 -> {
                val call = target as RetriableCall
                // A cancelled call does not get onReady.
                if (!call.cancelled) {
                    call.streamListener.onReady()
                }
            }
            17 -> {
                val substreamTask = target as SubstreamTask

                val owner = substreamTask.owner

                val call = (owner.call as RetriableCall)
                // Drains the given substream on the owner's call.
                call.drain(substreamTask.substream)
            }
            18 -> {
                (target as TransportRunner).runPending()
            }
            19 -> {
                val queuedSink = target as QueuedSink
                try {
                    // Buffered bytes are written only when a sink exists and the buffer is not
                    // empty.
                    if (queuedSink.sink != null && queuedSink.buffer.size > 0L) {
                        queuedSink.sink!!.write(queuedSink.buffer, queuedSink.buffer.size)
                    }
                } catch (e: IOException) {
                    queuedSink.transport.onException(e)
                }
                try {
                    if (queuedSink.sink != null) {
                        queuedSink.sink!!.close()
                    }
                } catch (e: IOException) {
                    queuedSink.transport.onException(e)
                }
                try {
                    if (queuedSink.socket != null) {
                        queuedSink.socket!!.close()
                    }
                } catch (e: IOException) {
                    queuedSink.transport.onException(e)
                }
            }
            20 -> {
                val state = target as BackoffState
                val savedValue = state.savedValue
                // Doubles the saved delay; when doubling overflows to a negative number, max keeps
                // the saved value, so the value never shrinks. Example: 5 becomes 10.
                val nextMaxDelayNanos = Math.max(2L * savedValue, savedValue)
                val counter = state.owner as BackoffCounter
                // The raise applies only if no other thread changed the value since it was saved,
                // and only a raise that applies is logged.
                if (counter.value.compareAndSet(savedValue, nextMaxDelayNanos)) {
                    BackoffCounter.logger.log(
                        Level.WARNING,
                        "Increased {0} to {1}",
                        arrayOf<Any?>(counter.name, nextMaxDelayNanos),
                    )
                }
            }
            21 -> {
                val transport = target as SocketTransport
                // The frame handler is handed to the transport's executor before the lock is
                // taken.
                transport.executor.execute(transport.frameHandler)
                synchronized(transport.lock) {
                    // Under the transport lock the stream limit is lifted to Integer.MAX_VALUE,
                    // then queued streams are started.
                    transport.maxConcurrentStreams = Integer.MAX_VALUE
                    transport.startPendingStreams()
                }
            }
            22 -> {
                // Glide's RequestManager joins its lifecycle; target pairs the two, as
                // RequestManager.lifecycle is not public.
                val (lifecycle, requestManager) = target as Pair<com.bumptech.glide.manager.Lifecycle, com.bumptech.glide.RequestManager>
                // Registers the request manager as a listener on the paired lifecycle.
                lifecycle.addListener(requestManager)
            }
            23 -> {
                val view = MultiRoleHandler.getInstance()
                // Attaches the home activity, its splash loading layout, startup state and both
                // listeners to the shared handler instance.
                view.attach(
                    target as HomeActivity,
                    (target as HomeActivity).findViewById<View>(R.id.splash_loading_layout),
                    (target as HomeActivity).startupState,
                    (target as HomeActivity).contentListener,
                    (target as HomeActivity).closeListener,
                )
            }
            24 -> {
                run {
                    val layout = target as TextInputLayout
                    val endIconView = layout.findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
                    // Simulates a tap on the end icon, then jumps its drawables to the current
                    // state so no state-change animation plays.
                    endIconView.performClick()
                    endIconView.jumpDrawablesToCurrentState()
                }
            }
            25 -> {
                val appStartTrace = target as AppStartTrace
                if (appStartTrace.l == null) {
                    appStartTrace.u = true
                }
            }
            26 -> {
                val connection = target as BillingServiceConnection
                val client = connection.client
                // Sets the client's connection state to 0, then logs and delivers the timeout
                // result to the setup listener.
                client.setConnectionState(0)
                val result = BillingResults.timeoutResult
                client.logResult(24, 6, result)
                connection.notifySetupFinished(result)
            }
            27 -> {
                val client = target as PlayBillingClient
                val result = BillingResults.timeoutResult
                // Logs the timeout result for the client, then delivers it through SetupListener.
                client.logResult(24, 3, result)
                SetupListener.deliver(result)
            }
            28 -> {
                // Advances the pager to the next page, wrapping to the first, and reschedules itself.
                val fragment = target as PagerFragment
                if (fragment.activity != null) {
                    val crtPosition: Int? = fragment.binding?.viewPager?.currentItem
                    // An empty page list gives -1 here.
                    val lastPosition = fragment.pageSource.getPages(fragment.requireContext()).size - 1
                    val nextPosition: Int? =
                        if (crtPosition == null || crtPosition != lastPosition) {
                            // Example with 4 pages, so the last index is 3: position 1 moves to 2,
                            // position 3 wraps to 0, and a missing binding or pager gives null.
                            if (crtPosition == null) null else crtPosition + 1
                        } else {
                            0
                        }
                    if (nextPosition != null) {
                        val viewPager = fragment.binding?.viewPager
                        if (viewPager != null) {
                            viewPager.currentItem = nextPosition
                        }
                    }
                    val handler = fragment.handler
                    // Reposts this same task every 2500 ms while the fragment has an activity;
                    // once it is detached the cycle stops.
                    handler.postDelayed(this, 2500)
                }
            }
            else -> {
                while (true) {
                    val scheduler = target as TaskScheduler
                    // The next task is taken while holding the scheduler's lock; null means no
                    // work remains, and this runner ends.
                    val task = synchronized(scheduler) { scheduler.awaitNextTask() }
                    if (task == null) {
                        return
                    }

                    val taskQueue = task.queue!!
                    // Timing and logging happen only when FINE is loggable; otherwise startNs
                    // stays at -1 and is not read.
                    val loggable = TaskScheduler.logger.isLoggable(Level.FINE)
                    val startNs: Long
                    if (loggable) {
                        startNs = System.nanoTime()
                        DefaultData.logTask(task, taskQueue, "starting")
                    } else {
                        startNs = -1L
                    }

                    try {
                        TaskScheduler.runTask(scheduler, task)
                    } catch (e: Throwable) {
                        try {
                            // keep the runner alive on another thread before rethrowing
                            (scheduler.backend.executor as ThreadPoolExecutor).execute(this)
                            throw e
                        } finally {
                            if (loggable) DefaultData.logTask(
                                task,
                                taskQueue,
                                "failed a run in " + DefaultData.formatDuration(System.nanoTime() - startNs),
                            )
                        }
                    }

                    // Logs the elapsed time only after a run that did not throw.
                    if (loggable) DefaultData.logTask(
                        task,
                        taskQueue,
                        "finished run in " + DefaultData.formatDuration(System.nanoTime() - startNs),
                    )
                }
            }
        }
    }
}
