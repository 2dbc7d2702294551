/*
 * Shows an SVG map inside a WebView, sends commands to the page's script through
 * evaluateJavascript, and paints native route markers on top of the web content. Every constructor
 * calls initWebView, which sets up JavaScript, zoom, the "MapView" bridge object, the web view
 * client, the gesture detectors and the paints. loadMap runs a MapLoadTask on a background
 * executor, and onMapLoadedFromFile takes the SVG text, adds a hidden fader group and passes
 * loading on to an OtaUpdater. The marker methods measure label text, store the marker and
 * invalidate, so onDraw repaints all markers in content coordinates from the current scale.
 * Zooming clamps the target scale between minScale and maxScale times the screen density and
 * animates scroll and scale together, while the pan and move methods post tasks to the view's
 * message queue.
 */
package com.melvovio.svg.library

import app.async.IntUtils
import app.debug.DebugFlags
import app.dispatch.ContentWebViewClient
import app.util.EventCounter
import logging.AppLog
import app.galsatro.ActionListener
import app.galsatro.GestureListener
import app.galsatro.InteractionListener
import app.galsatro.JsBridge
import app.galsatro.JsResultCallback
import app.galsatro.LoadListener
import app.galsatro.MapFileListener
import app.galsatro.Marker2
import app.galsatro.MoveToPointTask
import app.galsatro.OtaUpdater
import app.galsatro.PanAlongPathTask
import app.galsatro.PanToPointTask
import app.galsatro.ScaleGestureListener
import app.galsatro.ScrollChangeListener
import data.CallbackHolder
import app.async2.MapLoadTask
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.annotation.Keep
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * mapWidth and mapHeight hold the map size in unscaled map units, and the centring, clamping and
 * nearest-station code all depend on them.
 */
open class MelvovioMapView : WebView, MapFileListener {
    /**
     * The single start and end markers, replaced on each add; onDraw paints them after the
     * interchange markers, so they sit on top.
     */
    @JvmField var fromMarker: Marker2? = null
    @JvmField var toMarker: Marker2? = null
    /**
     * A route as an array of cluster objects; panAlongClusters matches its entries by their "code"
     * value.
     */
    @JvmField var routeInfo: JSONArray? = null
    @JvmField var gestureDetector: GestureDetector? = null
    @JvmField var scaleDetector: ScaleGestureDetector? = null
    @JvmField var loadListener: LoadListener? = null
    @JvmField var actionListener: ActionListener? = null
    @JvmField var interactionListener: InteractionListener? = null
    /**
     * Map size in unscaled units; scaleToAnimated multiplies these by the target scale to find the
     * largest scroll offset.
     */
    @JvmField var mapWidth = 0
    @JvmField var mapHeight = 0
    @JvmField var mapSvg: String? = null
    @JvmField var debugCommonJs: String? = null
    /**
     * minScale and maxScale are zoom limits per unit of screen density, so the real scale limits
     * are these values times displayMetrics.density.
     */
    @JvmField val minScale = 1
    @JvmField var maxScale = 10
    @JvmField val initialScale = 1
    /**
     * Reset to 0 by every constructor and incremented by stopAnyAnimations.
     */
    @JvmField var animationCount = 0
    @JvmField val maxItems = 200
    /**
     * When true, the next touch event skips both gesture detectors and clears the flag, so it
     * suppresses only one event.
     */
    @JvmField var suppressTouch = false
    @JvmField var showBackground = false
    @JvmField var darkmode = false
    /**
     * Taken from scale when the view is built, then kept up to date by the web view client's
     * onScaleChanged; getNearestStation divides by this value.
     */
    @JvmField var currentScale: Float = scale
    /**
     * greenPaint and redPaint are vals set up in place by initWebView; the other paints are
     * replaced there with new Paint objects.
     */
    @JvmField val greenPaint = Paint()
    @JvmField val redPaint = Paint()
    @JvmField var shadowPaint = Paint()
    @JvmField var highlightPaint = Paint()
    @JvmField var boldTextPaint = Paint()
    @JvmField var textPaint = Paint()
    @JvmField var bitmapPaint = Paint()
    /**
     * Drawn in insertion order before the start and end markers; duplicates are kept until
     * clearInterchangeMarkers empties the list.
     */
    @JvmField val interchangeMarkers = ArrayList<Marker2>()
    /**
     * Built during field initialisation with this view, before any constructor body runs;
     * initWebView installs it with setWebViewClient.
     */
    @JvmField val webViewClient: ContentWebViewClient = ContentWebViewClient(this, 1)

    /**
     * Each constructor resets animationCount and calls initWebView, and any new constructor must
     * do the same or the view stays unconfigured.
     */
    constructor(context: Context) : super(context) {
        animationCount = 0
        initWebView()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        animationCount = 0
        initWebView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        animationCount = 0
        initWebView()
    }

    /**
     * These overloads set the bitmap that drawMarker scales into the marker box, then delegate to
     * the single-argument add method.
     */
    fun addFromMarker(marker: Marker2, bitmap: Bitmap?) {
        marker.icon = bitmap
        addFromMarker(marker)
    }

    fun addInterchangeMarker(marker: Marker2, bitmap: Bitmap?) {
        marker.icon = bitmap
        addInterchangeMarker(marker)
    }

    fun addToMarker(marker: Marker2, bitmap: Bitmap?) {
        marker.icon = bitmap
        addToMarker(marker)
    }

    /**
     * Converts the centre of the visible area into map units. Example: scrollX 300 and width 1000
     * give xCentre 800, and a currentScale of 2 gives xPos 400, which is truncated to an Int for
     * the script call.
     */
    fun getNearestStation() {
        AppLog.debug(TAG, "getNearestStation viewW[$width] viewH[$height]")
        val xStart = scrollX.toFloat()
        val yStart = scrollY.toFloat()
        AppLog.debug(TAG, "getNearestStation xStart[$xStart] yStart[$yStart]")
        val xCentre = xStart + (width / 2).toFloat()
        val yCentre = yStart + (height / 2).toFloat()
        AppLog.debug(TAG, "getNearestStation xCentre[$xCentre] yECentre[$yCentre]")
        val viewScale = currentScale
        val xPos = xCentre / viewScale
        val yPos = yCentre / viewScale
        AppLog.debug(TAG, "onScrollChange mapW[$mapWidth] mapH[$mapHeight]")
        AppLog.debug(TAG, "getNearestStation xPos[$xPos] yPos[$yPos]")
        getNearestStation(xPos.toInt(), yPos.toInt())
    }

    /**
     * Uses a default animation length of 800 ms.
     */
    fun scaleToAnimated(newScale: Float, x: Int, y: Int) {
        scaleToAnimated(newScale, x, y, 800)
    }

    /**
     * Clamps newScale in density units. With density 2, minScale 1 and maxScale 10, a request of
     * 1.5 gives 0.75, which is below 1, so the scale becomes 2. A request of 25 gives 12.5, which
     * is above 10, so the scale becomes 20.
     */
    fun scaleToAnimated(newScale: Float, x: Int, y: Int, duration: Int) {
        var targetScale = newScale
        AppLog.debug(TAG, "scaleToAnimated new scale = $targetScale, current = $scale")
        val deviceScale = targetScale / this.resources.displayMetrics.density
        val min = this.minScale
        if (deviceScale < min) {
            targetScale = this.resources.displayMetrics.density * min.toFloat()
            AppLog.debug(
                TAG,
                "scaleToAnimated new < min, reset to [" + min.toFloat() * this.resources.displayMetrics.density + "]"
            )
        }
        if (targetScale / this.resources.displayMetrics.density > this.maxScale) {
            AppLog.debug(
                TAG,
                "scaleToAnimated new > max, reset to [" + this.maxScale * this.resources.displayMetrics.density + "]"
            )
            targetScale = this.maxScale.toFloat() * this.resources.displayMetrics.density
        }
        AppLog.debug(
            TAG,
            "scaleToAnimated scale current[" + scale + "] new[" + targetScale + "] min[" + min + "] max[" + this.maxScale + "] calc[" + targetScale / this.resources.displayMetrics.density + "]"
        )
        // Picks a scroll offset that centres map point (x, y) at the target scale. Example: x 500,
        // scale 4 and width 1000 give 2000 − 500 = 1500.
        var scrollToX = (x.toFloat() * targetScale) - (width / 2).toFloat()
        var scrollToY = (y.toFloat() * targetScale) - (height / 2).toFloat()
        if (scrollToX < 0.0f) {
            scrollToX = 0.0f
        }
        if (scrollToY < 0.0f) {
            scrollToY = 0.0f
        }
        // The upper limit is applied after the zero limit. Example: mapWidth 600 at scale 4 with
        // width 1000 allows at most 1400, so 1500 is cut to 1400. When the scaled map is narrower
        // than the view, this limit is negative and wins.
        if (scrollToX > this.mapWidth * targetScale - width.toFloat()) {
            AppLog.debug(TAG, "scaleToAnimated cut x[$scrollToX] to[" + (this.mapWidth * targetScale - width.toFloat()) + "]")
            scrollToX = (this.mapWidth * targetScale) - width.toFloat()
        }
        if (scrollToY > this.mapHeight * targetScale - height.toFloat()) {
            AppLog.debug(TAG, "scaleToAnimated cut y[$scrollToY] to[" + (this.mapHeight * targetScale - height.toFloat()) + "]")
            scrollToY = (this.mapHeight * targetScale) - height.toFloat()
        }
        AppLog.debug(TAG, "scaleToAnimated scale[$targetScale] xScrollTo[$scrollToX] yScrollTo[$scrollToY]")
        AppLog.debug(TAG, "scaleToAnimated current scale[$scale] X[$scrollX] Y[$scrollY]")
        // Three separate animators share one duration. The scroll animators use View's scrollX and
        // scrollY setters, and "scaleOfView" resolves by reflection to setScaleOfView.
        val scrollXAnimator: ObjectAnimator = ObjectAnimator.ofInt(this, "scrollX", *intArrayOf(this.scrollX, scrollToX.toInt()))
        val scrollYAnimator: ObjectAnimator = ObjectAnimator.ofInt(this, "scrollY", *intArrayOf(this.scrollY, scrollToY.toInt()))
        val scaleAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleOfView", *floatArrayOf(scale, targetScale))
        val durationMs = duration.toLong()
        scrollXAnimator.duration = durationMs
        scrollYAnimator.duration = durationMs
        scaleAnimator.duration = durationMs
        // The animators start one after another with no link between them, so nothing cancels them
        // except the animation framework.
        scaleAnimator.start()
        scrollXAnimator.start()
        scrollYAnimator.start()
    }

    /**
     * Text is measured before the marker is stored, so nameBounds is ready when invalidate
     * triggers onDraw. A null marker clears the start marker.
     */
    fun addFromMarker(marker: Marker2?) {
        measureMarkerText(marker)
        fromMarker = marker
        invalidate()
    }

    /**
     * Appends without checking for duplicates.
     */
    fun addInterchangeMarker(marker: Marker2) {
        measureMarkerText(marker)
        interchangeMarkers.add(marker)
        invalidate()
    }

    fun addToMarker(marker: Marker2?) {
        measureMarkerText(marker)
        toMarker = marker
        invalidate()
    }

    /**
     * Coordinates are in map units and are put straight into the script text; passing a null
     * callback means any return value is dropped here.
     */
    fun getNearestStation(x: Int, y: Int) {
        this.evaluateJavascript("Melvovio.Map.getNearestStation($x,$y)", null)
    }

    /**
     * Only markers with style 1 and a non-null label are measured. nameBounds comes from the bold
     * paint, and transBounds is set only when trans exists and differs from the label, so
     * drawMarker's two-line path depends on that case.
     */
    fun measureMarkerText(marker: Marker2?) {
        if (marker != null && IntUtils.isEqual(marker.style, 1)) {
            val rect = Rect()
            val name = marker.label
            if (name != null) {
                boldTextPaint.getTextBounds(name, 0, name.length, rect)
                marker.nameBounds = rect
                val trans = marker.trans
                if ((trans != null) && (trans != marker.label)) {
                    val transRect = Rect()
                    textPaint.getTextBounds(trans, 0, trans.length, transRect)
                    marker.transBounds = transRect
                }
            }
        }
    }

    /**
     * The JSON text is placed inside a JavaScript template literal; the start and end variants
     * differ only in the "from"/"to" argument and the JsResultCallback code.
     */
    fun addFromMarkerToCluster(jSONObjectStr: String) {
        this.evaluateJavascript("javascript:Melvovio.Map.addMarker(`$jSONObjectStr`,`from`)", JsResultCallback(0))
    }

    fun addToMarkerToCluster(jSONObjectStr: String) {
        this.evaluateJavascript("javascript:Melvovio.Map.addMarker(`$jSONObjectStr`,`to`)", JsResultCallback(2))
    }

    /**
     * Multiplies the marker's map position by scale and centres a MARKER_WIDTH × MARKER_HEIGHT box
     * on it. Example: scale 2 and x 100 give screenX 200, and a 60 px marker gives left 170 and
     * right 230.
     */
    fun drawMarker(canvas: Canvas, marker: Marker2) {
        val posX = marker.x
        val posY = marker.y
        val screenX: Float = scale * posX
        val screenY: Float = scale * posY
        AppLog.debug(TAG, "drawMarker name[" + marker.label + "] trans[" + marker.trans + "]")
        AppLog.debug(TAG, "drawMarker Draw pos[$posX][$posY]")
        AppLog.debug(TAG, "drawMarker Draw getScale[" + scale + "]")
        val left = screenX - MARKER_WIDTH / 2.0f
        val right = MARKER_WIDTH + left
        val top = screenY - MARKER_HEIGHT / 2.0f
        val bottom = MARKER_HEIGHT + top
        AppLog.debug(
            TAG,
            "drawMarker Draw left[$left] right [$right] top[$top] bottom[$bottom]"
        )
        val rectF = RectF(left, top, right, bottom)

        // Only style 1 gets a rounded label box; for any other style only the icon is drawn, and
        // marker.bounds is left unchanged.
        if (IntUtils.isEqual(marker.style, 1)) {
            val name = marker.label
            // With no label, the box is just the marker rect plus a shadow SHADOW_WIDTH larger on
            // each side. bounds grows by BOX_PADDING and is the area logged as touch points.
            if (name == null) {
                val shadowRect = RectF(
                    rectF.left - SHADOW_WIDTH,
                    rectF.top - SHADOW_WIDTH,
                    rectF.right + SHADOW_WIDTH,
                    rectF.bottom + SHADOW_WIDTH
                )
                canvas.drawRoundRect(shadowRect.left, shadowRect.top, shadowRect.right, shadowRect.bottom,
                    CORNER_RADIUS, CORNER_RADIUS, shadowPaint)
                canvas.drawRoundRect(rectF.left, rectF.top, rectF.right, rectF.bottom,
                    CORNER_RADIUS, CORNER_RADIUS, bitmapPaint)
                marker.bounds = RectF(
                    rectF.left - BOX_PADDING, rectF.top - BOX_PADDING, rectF.right + BOX_PADDING, rectF.bottom + BOX_PADDING)
            } else {
                val trans = marker.trans
                // A single line is used when the translation is missing, empty or the same as the
                // name.
                if ((trans == null) || trans == name || (trans.length == 0)) {
                    // single line label: the name only
                    val nameWidth: Float = marker.nameBounds.width().toFloat()
                    // Subtracting the centre of the text bounds, which is measured from the
                    // baseline, centres the text vertically on the marker. Example: bounds top −20
                    // and bottom 4 give centerY −8, so the baseline is at screenY + 8.
                    val textY: Float = screenY - marker.nameBounds.centerY()
                    val side = marker.side
                    // A null or "right" side puts the label to the right of the icon; any other
                    // value puts it on the left.
                    if (side == null || side == "right") {
                        // The text starts half a marker width plus LABEL_GAP right of the centre,
                        // and the box extends 0.8 corner radius past the end of the text.
                        val textX = rectF.width() / 2.0f + screenX + LABEL_GAP
                        val textEnd = (rectF.width() / 2.0f + screenX + LABEL_GAP + nameWidth).toDouble()
                        val boxRight = (CORNER_RADIUS * 0.8 + textEnd).toFloat()
                        val shadowRadius = CORNER_RADIUS + SHADOW_WIDTH
                        canvas.drawRoundRect(rectF.left - SHADOW_WIDTH, rectF.top - SHADOW_WIDTH, boxRight + SHADOW_WIDTH,
                            rectF.bottom + SHADOW_WIDTH, shadowRadius, shadowRadius, shadowPaint)
                        canvas.drawRoundRect(rectF.left, rectF.top, boxRight, rectF.bottom,
                            CORNER_RADIUS, CORNER_RADIUS, bitmapPaint)
                        canvas.drawText(name, textX, textY, boldTextPaint)
                        marker.bounds = RectF(rectF.left - BOX_PADDING, rectF.top - BOX_PADDING,
                            boxRight + BOX_PADDING, rectF.bottom + BOX_PADDING)
                    } else {
                        // On the left, the text ends LABEL_GAP before the marker box, and the box
                        // begins 0.8 corner radius before the text.
                        val textX = screenX - rectF.width() / 2.0f - LABEL_GAP - nameWidth
                        val boxLeft = (textX.toDouble() - CORNER_RADIUS * 0.8).toFloat()
                        val shadowRadius = CORNER_RADIUS + SHADOW_WIDTH
                        canvas.drawRoundRect(boxLeft - SHADOW_WIDTH, rectF.top - SHADOW_WIDTH, rectF.right + SHADOW_WIDTH,
                            rectF.bottom + SHADOW_WIDTH, shadowRadius, shadowRadius, shadowPaint)
                        canvas.drawRoundRect(boxLeft, rectF.top, rectF.right, rectF.bottom,
                            CORNER_RADIUS, CORNER_RADIUS, bitmapPaint)
                        canvas.drawText(name, textX, textY, boldTextPaint)
                        marker.bounds = RectF(boxLeft,
                            rectF.top - BOX_PADDING, rectF.right + BOX_PADDING, rectF.bottom + BOX_PADDING)
                    }
                } else {
                    // two line label: the name above its translation
                    val nameWidth: Float = marker.nameBounds.width().toFloat()
                    // The name's baseline offset is reused for both lines: the name is raised and
                    // the translation lowered by LINE_SPACING plus half the name height.
                    val textY: Float = screenY - marker.nameBounds.centerY()
                    val transWidth: Float = marker.transBounds.width().toFloat()
                    val side = marker.side
                    if (side == null || side == "right") {
                        val textX = rectF.width() / 2.0f + screenX + LABEL_GAP
                        val nameEnd = (rectF.width() / 2.0f + screenX + LABEL_GAP + nameWidth).toDouble()
                        val cornerInset = CORNER_RADIUS * 0.8
                        val nameBoxRight = (nameEnd + cornerInset).toFloat()
                        // The box is sized to the wider of the two lines: the larger of the name
                        // and translation right edges is kept.
                        var boxRight = (cornerInset + (rectF.width() / 2.0f + screenX + LABEL_GAP + transWidth)).toFloat()
                        if (!(boxRight > nameBoxRight)) {
                            boxRight = nameBoxRight
                        }
                        val shadowRadius = CORNER_RADIUS + SHADOW_WIDTH
                        canvas.drawRoundRect(
                            rectF.left - SHADOW_WIDTH, rectF.top - BOX_PADDING - SHADOW_WIDTH,
                            boxRight + SHADOW_WIDTH, rectF.bottom + SHADOW_WIDTH + BOX_PADDING,
                            shadowRadius, shadowRadius, shadowPaint)
                        // The two-line box grows vertically by BOX_PADDING above and below the
                        // marker rect, so it can hold both lines.
                        canvas.drawRoundRect(rectF.left, rectF.top - BOX_PADDING, boxRight,
                            rectF.bottom + BOX_PADDING, CORNER_RADIUS, CORNER_RADIUS, bitmapPaint
                        )
                        canvas.drawText(
                            name,
                            textX,
                            textY - (LINE_SPACING + marker.nameBounds.height() / 2),
                            boldTextPaint
                        )
                        canvas.drawText(
                            trans,
                            textX,
                            LINE_SPACING + marker.nameBounds.height() / 2 + textY, textPaint
                        )
                        marker.bounds = RectF(
                            rectF.left - BOX_PADDING,
                            rectF.top - BOX_PADDING,
                            boxRight + BOX_PADDING,
                            rectF.bottom + BOX_PADDING
                        )
                    } else {
                        val nameX = screenX - rectF.width() / 2.0f - LABEL_GAP - nameWidth
                        // Both lines share one left-aligned x, which is the further left of the
                        // two start positions, so the longer line sets the box edge.
                        var textX = screenX - rectF.width() / 2.0f - LABEL_GAP - transWidth
                        if (!(textX < nameX)) {
                            textX = nameX
                        }
                        val boxLeft = (textX.toDouble() - CORNER_RADIUS * 0.8).toFloat()
                        val shadowRadius = CORNER_RADIUS + SHADOW_WIDTH
                        canvas.drawRoundRect(
                            boxLeft - SHADOW_WIDTH, rectF.top - BOX_PADDING - SHADOW_WIDTH,
                            rectF.right + SHADOW_WIDTH, rectF.bottom + SHADOW_WIDTH + BOX_PADDING,
                            shadowRadius, shadowRadius, shadowPaint)
                        canvas.drawRoundRect(boxLeft, rectF.top - BOX_PADDING, rectF.right, rectF.bottom + BOX_PADDING,
                            CORNER_RADIUS, CORNER_RADIUS, bitmapPaint
                        )
                        canvas.drawText(
                            name,
                            textX,
                            textY - (LINE_SPACING + marker.nameBounds.height() / 2),
                            boldTextPaint
                        )
                        canvas.drawText(
                            trans,
                            textX,
                            LINE_SPACING + marker.nameBounds.height() / 2 + textY, textPaint
                        )
                        marker.bounds = RectF(boxLeft, rectF.top - BOX_PADDING, rectF.right + BOX_PADDING, rectF.bottom + BOX_PADDING)
                    }
                }
            }
        }
        // The icon is drawn last, over the label box, and scaled into the marker rect; a null
        // source rect takes the whole bitmap.
        canvas.drawBitmap(marker.icon, null as Rect?, rectF, bitmapPaint)
        AppLog.debug(TAG, "drawMarker touch points [" + marker.bounds + "]")
    }

    /**
     * In the layout editor the method returns at once, and the paints keep their field defaults.
     */
    fun initWebView() {
        if (isInEditMode) {
            return
        }
        val settings = this.settings
        if (DebugFlags.webDebuggingEnabled) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // JavaScript must be on for every evaluateJavascript command. Built-in zoom with hidden
        // controls allows pinch zoom without the on-screen buttons.
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        this.isScrollbarFadingEnabled = true
        this.isVerticalScrollBarEnabled = false
        this.isHorizontalScrollBarEnabled = false
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        this.scrollBarStyle = 0
        // The bridge is registered under the name "MapView" so the page's script can call back
        // into this view.
        val jsBridge = JsBridge()
        jsBridge.mapView = this
        this.addJavascriptInterface(jsBridge, "MapView")
        setWebViewClient(this.webViewClient)
        AppLog.debug(TAG, "UA: " + this.settings.userAgentString)
        CallbackHolder.webViewPackageInfo = this.currentWebViewPackageInfo
        // Both detectors are fed from onTouchEvent; the listeners receive this view.
        this.gestureDetector = GestureDetector(context, GestureListener(this))
        this.scaleDetector = ScaleGestureDetector(context, ScaleGestureListener(this))
        this.setOnScrollChangeListener(ScrollChangeListener())
        val parseColor = Color.parseColor("#33d396")
        greenPaint.color = parseColor
        greenPaint.alpha = 255
        greenPaint.isAntiAlias = true
        val parseColor2 = Color.parseColor("#DE2408")
        redPaint.color = parseColor2
        redPaint.alpha = 255
        redPaint.isAntiAlias = true
        this.shadowPaint = Paint()
        shadowPaint.alpha = 160
        shadowPaint.color = -3355444
        // A 2 dp blur radius and a 2 dp x and y offset, all converted through dpToPixel.
        shadowPaint.setShadowLayer(
            dpToPixel(2.0f),
            dpToPixel(2.0f),
            dpToPixel(2.0f),
            Color.GRAY
        )
        shadowPaint.isAntiAlias = true
        this.highlightPaint = Paint()
        highlightPaint.alpha = 255
        highlightPaint.color = -65536
        highlightPaint.isAntiAlias = true
        this.boldTextPaint = Paint()
        boldTextPaint.alpha = 255
        boldTextPaint.color = -16777216
        // Typeface style 1 is BOLD; the translation paint below uses 0, which is NORMAL.
        boldTextPaint.typeface = Typeface.create(Typeface.DEFAULT, 1)
        boldTextPaint.isAntiAlias = true
        boldTextPaint.textSize = dpToPixel(14.0f)
        this.textPaint = Paint()
        textPaint.alpha = 255
        textPaint.color = -16777216
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, 0)
        textPaint.isAntiAlias = true
        textPaint.textSize = dpToPixel(13.0f)
        this.bitmapPaint = Paint()
        bitmapPaint.alpha = 255
        bitmapPaint.isFilterBitmap = true
        bitmapPaint.isDither = true
        bitmapPaint.color = -1
    }

    /**
     * Uses half the map size in map units; the move runs later through a posted task.
     */
    fun centreMap() {
        AppLog.debug(TAG, "centreMap")
        this.moveToPoint((this.mapWidth / 2).toFloat(), (this.mapHeight / 2).toFloat())
    }

    fun clearAllOverlays() {
        this.evaluateJavascript("javascript:Melvovio.Map.clear()", null)
    }

    fun clearInterchangeMarkers() {
        this.interchangeMarkers.clear()
        this.invalidate()
    }

    /**
     * Picks the largest scale at which the box still fits in the map size on both axes. Example:
     * map 1000×800 and box (0,0)-(250,400) give ratios 4 and 2, so the scale is 2 and the centre
     * is (125, 200). A zero-width box gives an infinite ratio, so min takes the other one.
     */
    fun scaleToBoundingBox(left: Int, top: Int, right: Int, bottom: Int) {
        val boxWidth = (right - left).toFloat()
        val boxHeight = (bottom - top).toFloat()
        val widthRatio = this.mapWidth.toFloat() / boxWidth
        val heightRatio = this.mapHeight.toFloat() / boxHeight
        var newScale = Math.min(widthRatio, heightRatio)
        // If the width ratio falls below minScale in density units, the scale becomes density
        // itself; scaleToAnimated then clamps again against both limits.
        if (widthRatio / this.resources.displayMetrics.density < this.minScale) {
            newScale = this.resources.displayMetrics.density
            AppLog.debug(TAG, "scaleToBoundingBox new < min, reset to [$newScale]")
        }
        AppLog.debug(TAG, "scaleToBoundingBox widthOfBox[$boxWidth] heightOfBox[$boxHeight]")
        AppLog.debug(TAG, "scaleToBoundingBox mapWidth[" + this.mapWidth + "] mapHeight[" + this.mapHeight + "]")
        AppLog.debug(TAG, "scaleToBoundingBox needed widthRatio[$widthRatio] heightRatio[$heightRatio]")
        val midXFloat = right.toFloat() - (boxWidth / 2.0f)
        val midYFloat = bottom.toFloat() - (boxHeight / 2.0f)
        val midX = midXFloat.toInt()
        val midY = midYFloat.toInt()
        AppLog.debug(TAG, "scaleToBoundingBox midX[$midX] midY[$midY]")
        AppLog.debug(TAG, "scaleToBoundingBox right[$right] bottom[$bottom]")
        this.scaleToAnimated(newScale, midX, midY)
    }

    /**
     * Only stores the flag that isDarkmodeEnabled returns; setDarkmode is the call that changes
     * the page.
     */
    fun enableDarkmode(enabled: Boolean) {
        this.darkmode = enabled
        this.isDarkmodeEnabled
    }

    fun enableShowBackground(enabled: Boolean) {
        this.showBackground = enabled
        this.isShowBackgroundEnabled
    }

    /**
     * Every script command in this class passes through here, so each one is logged before it
     * runs.
     */
    override fun evaluateJavascript(str: String, valueCallback: ValueCallback<String>?) {
        AppLog.debug(TAG, "evalulateJavascript $str")
        super.evaluateJavascript(str, valueCallback)
    }

    fun getActionListener(): ActionListener? {
        return this.actionListener
    }

    /**
     * Returns the scrollable content width, which grows with the current scale.
     */
    override fun getContentWidth(): Int {
        return this.computeHorizontalScrollRange()
    }

    /**
     * Gives the WebView provider's package name and version, or the user agent string when the
     * platform reports no package.
     */
    val currentWebViewPackageInfo: String
        get() {
            val currentWebViewPackage = WebView.getCurrentWebViewPackage()
            return if (currentWebViewPackage != null) {
                currentWebViewPackage.packageName + "[" + currentWebViewPackage.versionName + "]"
            } else {
                "Unknown[" + this.settings.userAgentString + "]"
            }
        }

    /**
     * Uses the same density units as minScale and maxScale.
     */
    fun getMapZoomAtDeviceDensity(): Float {
        return this.scale / this.resources.displayMetrics.density
    }

    fun getMapZoomLevel(): Float {
        return this.scale
    }

    fun getRouteInfo(): JSONArray? {
        return this.routeInfo
    }

    fun highlightLegOnRoute(leg: Int) {
        this.evaluateJavascript("javascript:Melvovio.Map.showLeg('$leg')", null)
    }

    val isDarkmodeEnabled: Boolean
        get() = this.darkmode

    val isShowBackgroundEnabled: Boolean
        get() = this.showBackground

    /**
     * Stores the listener and creates the shared EventCounter once, with 4. MapLoadTask then runs
     * on a new single-thread executor, away from the main thread.
     */
    fun loadMap(loadListener: LoadListener?) {
        this.loadListener = loadListener
        if (EventCounter.instance == null) {
            EventCounter.instance = EventCounter(4)
        }
        val context = this.context
        val executor = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor.execute(MapLoadTask(5, context, this))
    }

    /**
     * The station text is placed inside single quotes in the script.
     */
    fun locateStation(str: String?) {
        this.evaluateJavascript("javascript:Melvovio.Map.locateStation('$str')", null)
    }

    /**
     * Posting defers the move until the main thread handles its queue, after any pending layout.
     */
    fun moveToPoint(x: Float, y: Float) {
        this.post(MoveToPointTask(this, x, y))
    }

    /**
     * super.onDraw paints the web content first, so markers appear above the map; the end marker
     * is drawn last and ends up on top.
     */
    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) {
            return
        }
        if (interchangeMarkers.size > 0) {
            val it = interchangeMarkers.iterator()
            while (it.hasNext()) {
                drawMarker(canvas, it.next())
            }
        }
        if (fromMarker != null) {
            drawMarker(canvas, fromMarker!!)
        }
        if (toMarker != null) {
            drawMarker(canvas, toMarker!!)
        }
    }

    /**
     * A null SVG is ignored. The fader group goes in just before the first closing svg tag; if
     * there is no closing tag, the text is stored unchanged.
     */
    override fun onMapLoadedFromFile(svg: String?) {
        if (svg != null) {
            AppLog.debug(TAG, "onMapLoadedFromFile")
            this.mapSvg = svg
            val endTagIndex = svg.indexOf("</svg>")
            if (endTagIndex != -1) {
                // add a hidden fader layer just before the closing svg tag
                this.mapSvg = svg.substring(
                        0,
                        endTagIndex) + "<g id=\"FADER\" class=\"fader-hidden\"><rect width=\"24000\" height=\"24000\" style=\"fill:rgba(255,255,255,0.8);\"></rect></g>" + svg.substring(
                    endTagIndex
                )
            }
            // The OtaUpdater holds this view only through a WeakReference. The debug branch also
            // passes the debug script.
            val debugJs = debugCommonJs
            if (debugJs != null) {
                val otaUpdater = OtaUpdater()
                otaUpdater.version = "10.0"
                otaUpdater.viewRef = WeakReference(this)
                otaUpdater.debugJs = debugJs
                otaUpdater.load(this.context)
            } else {
                val otaUpdater = OtaUpdater()
                otaUpdater.version = "10.0"
                otaUpdater.viewRef = WeakReference(this)
                // This replaces the version set above with maxScale plus ".0"; for example,
                // maxScale 10 gives "10.0".
                otaUpdater.version = maxScale.toString() + ".0"
                otaUpdater.load(this.context)
            }
        }
    }

    /**
     * The scale detector sees every event. If the gesture detector consumes one, the method
     * returns true and the WebView's own handling is skipped; otherwise the event reaches
     * super.onTouchEvent, including a suppressed one.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        try {
            if (!this.suppressTouch) {
                if (this.scaleDetector != null) {
                    this.scaleDetector!!.onTouchEvent(motionEvent)
                }
                if (this.gestureDetector != null) {
                    val onTouchEvent = this.gestureDetector!!.onTouchEvent(motionEvent)
                    AppLog.debug(TAG, "gestured event = $onTouchEvent")
                    AppLog.debug(TAG, "event action[" + motionEvent.action + "] " + motionEvent.toString())
                    if (onTouchEvent) {
                        return true
                    }
                }
            } else {
                this.suppressTouch = false
            }
        } catch (e: Exception) {
            // gesture errors fall through to the default touch handling
        }
        AppLog.debug(TAG, "super onTouchEvent")
        return super.onTouchEvent(motionEvent)
    }

    /**
     * For each input cluster in order, adds every routeInfo entry whose "code" matches regardless
     * of case, so repeats are kept. When routeInfo is null, nothing is panned.
     */
    fun panAlongClusters(clusters: ArrayList<JSONObject>, panFactor: Float) {
        val matchedClusters = ArrayList<JSONObject>()
        if (this.routeInfo != null) {
            val it = clusters.iterator()
            while (it.hasNext()) {
                val code = it.next().optString("code")
                for (index in 0 until this.routeInfo!!.length()) {
                    val cluster = this.routeInfo!!.optJSONObject(index)
                    if (cluster.optString("code").equals(code, ignoreCase = true)) {
                        AppLog.debug(TAG, "panAlongClusters matched cluster [$code]")
                        matchedClusters.add(cluster)
                    }
                }
            }
            this.panAlongPath(matchedClusters, panFactor)
        }
    }

    /**
     * A null path is ignored; otherwise the pan runs later as a posted task.
     */
    fun panAlongPath(path: ArrayList<JSONObject>?, panFactor: Float) {
        if (path != null) {
            this.post(PanAlongPathTask(this, path, panFactor))
        }
    }

    @Deprecated("Deprecated in Java")
    fun panBetweenClustersOnRoute(from: String?, to: String?) {
        AppLog.debug(TAG, "panBetweenClustersOnRoute from[$from] to[$to]")
        val clustersInRange = JSONArray()
        val route = this.routeInfo
        if (route != null && from != null && to != null) {
            var inRange = false
            for (index in 0 until route.length()) {
                if (from == route.optJSONObject(index).optString("id")) {
                    inRange = true
                }
                if (inRange) {
                    clustersInRange.put(route.optJSONObject(index))
                }
                if (to == route.optJSONObject(index).optString("id")) {
                    inRange = false
                }
            }
        }
    }

    /**
     * Centres on half the map size, using integer division.
     */
    fun panToCentre() {
        this.panToPoint(this.mapWidth / 2, this.mapHeight / 2)
    }

    fun panToPoint(x: Int, y: Int) {
        this.post(PanToPointTask(this, x, y))
    }

    fun returnToRoute() {
        this.evaluateJavascript("javascript:Melvovio.Map.returnToRoute()", null)
    }

    fun setActionListener(actionListener: ActionListener?) {
        this.actionListener = actionListener
    }

    fun setDarkmode(enabled: Boolean) {
        this.evaluateJavascript("javascript:Melvovio.Map.setDarkmode($enabled)", null)
    }

    fun setDebugCommongJs(js: String?) {
        AppLog.debug(TAG, "debug common js set")
        this.debugCommonJs = js
    }

    fun setInteractionListener(interactionListener: InteractionListener?) {
        this.interactionListener = interactionListener
    }

    /**
     * Changes the upper clamp in scaleToAnimated and the OtaUpdater version string built when a
     * map is loaded.
     */
    fun setMaxScale(maxScale: Int) {
        this.maxScale = maxScale
    }

    fun setRouteInfo(routeInfo: JSONArray?) {
        this.routeInfo = routeInfo
    }

    // target of the "scaleOfView" property animation
    @Keep
    fun setScaleOfView(newScale: Float) {
        // zoomBy takes a relative factor, so dividing by the current scale reaches an absolute
        // target. Example: scale 2 and newScale 3 give zoomBy(1.5).
        this.zoomBy(newScale / this.scale)
    }

    fun showBackground(show: Boolean) {
        this.evaluateJavascript("javascript:Melvovio.Map.showBackground($show)", null)
    }

    /**
     * The route text goes in single quotes, and the result goes to JsResultCallback with code 1.
     */
    fun showRoute(route: String?) {
        AppLog.debug(TAG, "showRoute start [$route]")
        this.evaluateJavascript("javascript:Melvovio.Map.showRoute('$route')", JsResultCallback(1))
    }

    fun stopAnyAnimations() {
        // Only increments animationCount; it does not cancel the ObjectAnimators started by
        // scaleToAnimated.
        this.animationCount++
    }

    fun toggleDebug(enabled: Boolean) {
        this.evaluateJavascript("javascript:Melvovio.Map.debugMode($enabled)", null)
    }

    companion object {
        private const val TAG = "com.melvovio.svg.library.MelvovioMapView"

        @JvmField val MARKER_WIDTH: Float = dpToPixel(30.0f)
        @JvmField val MARKER_HEIGHT: Float = dpToPixel(30.0f)
        @JvmField val LABEL_GAP: Float = dpToPixel(4.0f)
        @JvmField val LINE_SPACING: Float
        @JvmField val BOX_PADDING: Float
        @JvmField val SHADOW_WIDTH: Float
        @JvmField val CORNER_RADIUS: Float

        @JvmStatic
        fun dpToPixel(dp: Float) = Resources.getSystem().displayMetrics.densityDpi / 160.0f * dp

        init {
            dpToPixel(2.0f)
            LINE_SPACING = dpToPixel(2.0f)
            BOX_PADDING = dpToPixel(4.0f)
            SHADOW_WIDTH = dpToPixel(1.0f)
            CORNER_RADIUS = dpToPixel(20.0f)
        }
    }
}
