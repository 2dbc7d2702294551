/*
 * Small helpers for views, JSON building, okio streams, TLS handshakes, serial descriptors, device
 * and network checks, orientation and store links, plus a compact chained hash table. The
 * hash-table helpers work as a set: newHashTable picks the narrowest array for the bucket table,
 * getArrayValue and setArrayValue read and write it as unsigned values, findEntryIndex walks a
 * bucket's chain and unlinks a match, and mergeBits rewrites the chain link packed into an entry's
 * hash word. Stored entry positions are one-based so that NONE (zero) can mark an empty bucket or
 * the end of a chain. The other functions stand alone and share no state, apart from the lazily
 * created consent singleton.
 */
@file:JvmName("DeviceUtils")

package app.util2

import navigation.AppHolder

import consent.GdprConsent

import app.map.ui.AppServices

import permissions.PermissionHelper
import firebase.sessions.state.HelpDialogTask

import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel

import logging.AppLog

import com.melvovio.isubway.R

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive

import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.TlsVersion
import okhttp3.internal.immutableListOf

import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

import serialization.SerialDescriptorBuilder
import serialization.SerializerDescriptor

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.Socket
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

@JvmField
var debugEnabled: AtomicBoolean? = null

fun View.pulseView() {
    // Scales the view to 1.2 on both axes; REVERSE makes each cycle grow and then shrink back, and
    // INFINITE means the pulse never stops on its own.
    ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat("scaleX", 1.2f),
        PropertyValuesHolder.ofFloat("scaleY", 1.2f)
    ).apply {
        duration = context.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.REVERSE
        interpolator = FastOutSlowInInterpolator()
        start()
    }
}

fun JsonObjectBuilder.putBoolean(
    key: String,
    value: Boolean?,
) {
    // A null Boolean is written as an explicit JSON null rather than leaving the key out.
    put(key, if (value == null) JsonNull else JsonPrimitive(value))
}

fun JsonObjectBuilder.putEncodedString(
    key: String,
    value: String?,
) {
    put(key, AppServices.ofNullableString(value))
}

/**
 * Finds the entry matching key (and value, when a values array is given), unlinks it from its
 * bucket chain and returns its zero-based position, or -1 if nothing matches. Each hashes word
 * packs the hash bits outside mask with a link in the bits inside mask, which is the next entry's
 * position plus one, or NONE at the chain's end. The removed entry's own slots in hashes, keys and
 * values are left as they are.
 */
fun findEntryIndex(key: Any?, value: Any?, mask: Int, `table`: Any, hashes: IntArray, keys: Array<Any?>, values: Array<Any?>?): Int
{
    val hash: Int = AppServices.hashOf(key)
    val slot: Int = hash and mask
    var index: Int = getArrayValue(slot, `table`)
    if (index == NONE) return -1
    val hashPrefix: Int = hash and mask.inv()
    var lastIndex = -1
    do {
        index-- // Index in tables is +1
        val current: Int = hashes[index]
        // The cheap prefix comparison runs first, so keys whose upper hash bits differ never reach
        // equals.
        if (current and mask.inv() == hashPrefix && key == keys[index]) {
            if (values == null || value == values[index]) {
                val next: Int = current and mask
                // If the match is the chain head, the bucket now points past it; otherwise the
                // predecessor's link bits are rewritten so it skips the match.
                if (lastIndex == -1) {
                    setArrayValue(slot, next, `table`)
                } else {
                    hashes[lastIndex] = mergeBits(hashes[lastIndex], next, mask)
                }
                return index
            }
        }
        val next: Int = current and mask
        if (next == NONE) return -1
        lastIndex = index
        index = next
    } while (true)
}

fun rotateDrawable(
    resources: Resources,
    drawable: Drawable,
    angle: Int
): BitmapDrawable {
    // A BitmapDrawable is rotated from its own bitmap; any other drawable is first drawn into a
    // new ARGB bitmap at its intrinsic size, which must be positive or createBitmap throws.
    val arrowBitmap = (if (drawable is BitmapDrawable) {
        drawable.bitmap
    } else {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        bitmap
    })

    val matrix = Matrix()
    matrix.postRotate(angle.toFloat())
    // The matrix rotates about the origin and createBitmap sizes the result to fit, so angles
    // other than multiples of 90 give a larger bitmap; true turns on filtering to smooth the
    // edges.
    val rotated = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.width, arrowBitmap.height, matrix, true)

    return BitmapDrawable(resources, rotated)
}

/**
 * Clamps out-of-range values before rounding because Math.round on a Double returns a Long: 3e9
 * gives Int.MAX_VALUE, 2.5 gives 3 and -2.5 gives -2, since halves round up.
 */
fun Double.roundToIntSaturated(): Int {
    require(!isNaN()) { "Cannot round NaN value." }
    return when {
        this > Int.MAX_VALUE -> Int.MAX_VALUE
        this < Int.MIN_VALUE -> Int.MIN_VALUE
        else -> Math.round(this).toInt()
    }
}

fun Float.roundToIntSaturated(): Int {
    require(!isNaN()) { "Cannot round NaN value." }
    // Math.round on a Float already returns an Int and clamps to the Int range, so only NaN needs
    // checking.
    return Math.round(this)
}

@Throws(IOException::class)
fun Socket.socketSink(): Sink {
    return sink()
}

@Throws(FileNotFoundException::class)
fun File.fileSink(): Sink {
    // Opened with append set to false, so an existing file is truncated; appendingFileSink is the
    // variant that keeps the contents.
    val stream = FileOutputStream(this, false)
    return stream.sink()
}

fun InputStream.inputStreamSource(): Source {
    return source()
}

@Throws(IOException::class)
fun Socket.socketSource(): Source {
    return source()
}

fun useDarkNavigationIcons(window: Window) {
    AppLog.log("g", "switchToDarkNavigationIcons")
    val sdkInt = Build.VERSION.SDK_INT
    // Only devices below Android R get the legacy flag
    if (sdkInt < Build.VERSION_CODES.S && sdkInt < Build.VERSION_CODES.R) {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }
}

fun useDarkStatusIcons(window: Window) {
    AppLog.log("g", "switchToDarkStatusIcons")
    val sdkInt = Build.VERSION.SDK_INT
    // Only devices below Android R get the legacy flag
    if (sdkInt < Build.VERSION_CODES.S && sdkInt < Build.VERSION_CODES.R) {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

/**
 * Zero means an empty bucket or the end of a chain, because stored positions are offset by one.
 */
const val NONE = 0

fun getArrayValue(i: Int, `table`: Any): Int
{
    // Bytes and shorts are masked so they read as unsigned: a stored byte 0xC8 reads as 200, not
    // -56.
    return when (`table`) {
        is ByteArray -> `table`[i].toInt() and 0xFF
        is ShortArray -> `table`[i].toInt() and 0xFFFF
        else -> (`table` as IntArray)[i]
    }
}

fun setArrayValue(i: Int, value: Int, `table`: Any)
{
    // The value is narrowed to the table's element type; values above 255 in a ByteArray or 65535
    // in a ShortArray lose their high bits.
    when (`table`) {
        is ByteArray -> `table`[i] = value.toByte()
        is ShortArray -> `table`[i] = value.toShort()
        else -> (`table` as IntArray)[i] = value
    }
}

@Throws(IOException::class)
fun StringBuilder.appendValue(value: Any?, transform: ((Any?) -> CharSequence)?) {
    when {
        // A transform, when given, wins even for null values. Otherwise null is appended as the
        // text "null", and a Char is appended as a single character.
        transform != null -> append(transform(value))
        value == null || value is CharSequence -> append(value as CharSequence?)
        value is Char -> append(value)
        else -> append(value.toString())
    }
}

@Throws(FileNotFoundException::class)
fun File.appendingFileSink(): Sink {
    val stream = FileOutputStream(this, true)
    return stream.sink()
}

fun Source.toBufferedSource(): BufferedSource {
    return buffer()
}

fun Sink.toBufferedSink(): BufferedSink {
    return buffer()
}

fun buildClassDescriptor(
    serialName: String,
    vararg typeParameters: SerializerDescriptor,
    builder: SerialDescriptorBuilder.() -> Unit
): n5.h_2
{
    // The builder lambda runs before the descriptor is made, so the element count passed along is
    // however many elements it added.
    require(!serialName.isBlank())
    { "Blank serial names are prohibited" }
    val sdBuilder = SerialDescriptorBuilder(serialName)
    sdBuilder.builder()
    return n5.h_2(
        serialName,
        n5.k_2.b,
        sdBuilder.elementNames.size,
        typeParameters.toList(),
        sdBuilder
    )
}

fun buildDescriptor(
    serialName: String,
    kind: AppServices,
    vararg typeParameters: SerializerDescriptor,
    builder: SerialDescriptorBuilder.() -> Unit
): n5.h_2
{
    require(!serialName.isBlank())
    { "Blank serial names are prohibited" }
    // Only the kind that buildClassDescriptor always passes is rejected here; every other kind
    // goes through the same construction.
    require(kind != n5.k_2.b)
    { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
    val sdBuilder = SerialDescriptorBuilder(serialName)
    sdBuilder.builder()
    return n5.h_2(
        serialName,
        kind,
        sdBuilder.elementNames.size,
        typeParameters.toList(),
        sdBuilder
    )
}


fun checkRange(fromIndex: Int, toIndex: Int, size: Int)
{
    // Bounds are checked before order, so (5, 3, size 2) throws IndexOutOfBoundsException. An
    // equal from and to is allowed and means an empty range.
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    }
    if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }
}
fun newHashTable(arraySize: Int): Any
{
    // Power of two from 2 to 2^30: for 12 highestOneBit gives 8, so it fails; 512 passes.
    require(arraySize >= 2 && arraySize <= (1 shl 30) && Integer.highestOneBit(arraySize) == arraySize)
    { "must be power of 2 between 2^1 and 2^30: $arraySize" }
    // Picks the narrowest element type that the size fits in: 256 gives a ByteArray, 512 a
    // ShortArray and 131072 an IntArray.
    return when {
        arraySize <= (1 shl 8) -> ByteArray(arraySize)
        arraySize <= (1 shl 16) -> ShortArray(arraySize)
        else -> IntArray(arraySize)
    }
}

fun Float.dpToPx(): Float
{
    // Uses the system display metrics, not a particular context's, and 160 dpi is the baseline: on
    // a 480 dpi screen 10f becomes 30f.
    val density = Resources.getSystem().displayMetrics.densityDpi
    return this * (density / 160f)
}

@Throws(IOException::class)
fun handshakeFrom(session: SSLSession): Handshake {
    val emptyCertificates = emptyList<java.security.cert.Certificate>()
    // A session with no cipher suite or protocol throws IllegalStateException, while the null
    // cipher suites and protocol NONE throw IOException.
    val cipherSuiteString = session.cipherSuite ?: throw IllegalStateException("cipherSuite == null")
    if (cipherSuiteString == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteString == "SSL_NULL_WITH_NULL_NULL")
        throw IOException("cipherSuite == $cipherSuiteString")
    val cipherSuite = CipherSuite.forJavaName(cipherSuiteString)
    val tlsVersionString = session.protocol ?: throw IllegalStateException("tlsVersion == null")
    if ("NONE" == tlsVersionString) throw IOException("tlsVersion == NONE")
    val tlsVersion = TlsVersion.forJavaName(tlsVersionString)

    // An unverified peer yields an empty certificate list instead of failing the whole handshake.
    val peerCertificates = try {
        val certificates = session.peerCertificates
        if (certificates != null) immutableListOf(*certificates) else emptyCertificates
    } catch (e: SSLPeerUnverifiedException) {
        emptyCertificates
    }

    val localCertificates = session.localCertificates
    return Handshake.get(
        tlsVersion,
        cipherSuite,
        peerCertificates,
        if (localCertificates != null) immutableListOf(*localCertificates) else emptyCertificates,
    )
}


@SuppressLint("InlinedApi")
fun checkLocationAndSearch(
    activity: FragmentActivity,
    sharedViewModel: StateViewModel,
    networkViewModel: RouteViewModel
) {
    val permissionHelperFactory = PermissionHelper.PermissionHelperFactory

    // The permission request with the HelpDialogTask runs only when permission is granted and
    // location is enabled; every other case falls through to opening search.
    if (permissionHelperFactory.get(activity).hasLocationPermission(activity)) {
        if (permissionHelperFactory.get(activity).isLocationEnabled(activity)) {
            permissionHelperFactory.get(activity).requestPermission(activity, HelpDialogTask(networkViewModel, 28))
            return
        }
    }

    AppLog.log("g", "location allowed but not enabled, open search")
    // Throws if AppHolder.instance has not been set.
    AppHolder.instance!!.navigator.openSearch()
}


val sharedGdprConsent: GdprConsent
    get() {
        // The first read creates the shared instance and later reads return the same one.
        if (GdprConsent.instance == null) GdprConsent.instance = GdprConsent()
        return GdprConsent.instance!!
    }

@Throws(IOException::class)
fun FileInputStream.readStreamFully(): String
{
    try {
        // readLine drops line terminators and nothing is added back, so "a\nb" reads as "ab"; an
        // empty file gives "".
        InputStreamReader(this).use { inputStream ->
            BufferedReader(inputStream).use { reader ->
                var line: String? = reader.readLine()
                val result: StringBuilder = StringBuilder()
                while (line != null) {
                    result.append(line)
                    line = reader.readLine()
                }
                return result.toString()
            }
        }
    } finally {
        close()
    }
}


/**
 * Returns (total length - edit distance) / total length, after cutting away the shared prefix and
 * suffix. For "abc" and "abd" only "c" and "d" remain, "c" is not found in "d", so the distance is
 * 2 and the result is 4/6. Two empty strings give 0/0, which is NaN.
 */
fun similarity(str1: String, str2: String): Double
{
    val totalLength = str2.length + str1.length

    var longerChar: CharArray = str1.toCharArray()
    var shorterChar: CharArray = str2.toCharArray()

    var lengthLonger1 = str1.length
    var lengthShorter1 = str2.length
    var found = 0
    var shift1 = 0 // m_offset
    var shift2 = 0 // s_offset
    // Skip the common prefix
    while (lengthLonger1 > 0 && lengthShorter1 > 0 && longerChar[shift1] == shorterChar[shift2]) {
        --lengthLonger1
        --lengthShorter1
        ++shift1
        ++shift2
    }
    // Skip the common suffix
    while (lengthLonger1 > 0 && lengthShorter1 > 0 && longerChar[shift1 + lengthLonger1 - 1] == shorterChar[shift2 + lengthShorter1 - 1]) {
        --lengthLonger1
        --lengthShorter1
    }

    // If either middle part is empty, the distance is simply the other part's length.
    if (lengthLonger1 == 0) {
        lengthLonger1 = lengthShorter1
    } else if (lengthShorter1 != 0) {
        // After this step lengthLonger1 holds the smaller remaining length and pairs with
        // shorterChar and shift2, while lengthShorter1 holds the larger one and pairs with
        // longerChar and shift1.
        if (lengthLonger1 > lengthShorter1) {
            val t: Int = lengthShorter1
            lengthShorter1 = lengthLonger1
            lengthLonger1 = t
        } else {
            val bb: CharArray = shorterChar
            shorterChar = longerChar
            longerChar = bb

            val i: Int = shift2
            shift2 = shift1
            shift1 = i
        }

        if (lengthLonger1 == 1) {
            // A single remaining character saves two edits when it occurs in the other part
            val distance = lengthShorter1 + 1
            val ch = shorterChar[shift2]
            if (lengthShorter1 != 0) {
                var pos = 0
                do {
                    if (longerChar[shift1 + pos] == ch) {
                        found = 1
                        break
                    }
                    pos++
                } while (--lengthShorter1 != 0)
            }
            // Without a match the single character costs one deletion plus insertions for the
            // whole longer part; a match cancels two of those edits.
            lengthLonger1 = distance - found * 2
        } else {
            // Edit distance over the remaining middle parts, one row at a time
            val rows = lengthLonger1 + 1
            val columns = lengthShorter1 + 1
            // Only one row of the distance table is kept and is updated in place, so memory grows
            // with the longer middle part alone.
            val dist = IntArray(columns)
            for (k in 0 until columns) {
                dist[k] = k
            }

            for (i in 1 until rows) {
                val chM: Char = shorterChar[shift2 + i - 1]
                var left = i
                var diagonal = left
                var posM = shift1
                var posJ = 1
                while (posJ <= lengthShorter1) {
                    if (chM == longerChar[posM]) {
                        diagonal--
                    } else {
                        diagonal = left + 1
                    }
                    val up = dist[posJ] + 1
                    left = if (diagonal > up) up else diagonal
                    dist[posJ] = left
                    posJ++
                    diagonal = up
                    posM++
                }
            }

            // The last cell of the final row is the distance between the two middle parts.
            lengthLonger1 = dist[lengthShorter1]
        }
    }

    return (totalLength - lengthLonger1).toDouble() / totalLength
}


fun Context.buildUserAgent(): String {
    // A missing version name or http.agent property shows up as "null" in the string.
    return "seoulProduction " + getVersionName() + "(" + getVersionCode() + ") " + System.getProperty(
        "http.agent"
    ) + " OkHttp4.12.0"
}

fun Context.getVersionCode(): Long {
    var result: Long = 0L
    try {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // longVersionCode on newer releases also includes the major version, so it can differ from
        // the plain versionCode for the same package.
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // On failure the code stays 0; getVersionName likewise returns "" on failure, and it may
        // return null if the package sets no version name.
        e.printStackTrace()
    }
    return result
}

fun Context.getVersionName(): String? {
    var result: String? = ""

    try {
        result = packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return result
}


fun vibrateShort(activity: FragmentActivity?) {
    if (activity == null) return
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibratorManager =
            activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        vibratorManager.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    // A 400 ms pulse at amplitude 10, on the platform's scale of 1 to 255. A null activity makes
    // the whole call do nothing.
    val vibrationEffect = VibrationEffect.createOneShot(400, 10)
    vibrator.vibrate(vibrationEffect)
}

fun AssertionError.isGetsocknameError(): Boolean {
    // True only when the error has a cause and its message contains the socket text; a null
    // message counts as no match.
    return (cause != null && message?.contains(
        "getsockname failed"
    ) == true)
}

fun isEmulator(): Boolean {

    // Any single match among these build-field checks is enough to report an emulator.
    @Suppress("DEPRECATION") return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith(
        "generic"
    ) || Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith(
        "unknown"
    ) || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains(
        "google_sdk"
    ) || Build.MODEL.contains("Emulator") || Build.MODEL.contains(
        "Android SDK built for x86"
    ) || Build.MANUFACTURER.contains("Genymotion") || Build.PRODUCT.contains(
        "sdk_google"
    ) || Build.PRODUCT.contains("google_sdk") || Build.PRODUCT.contains(
        "sdk"
    ) || Build.PRODUCT.contains("sdk_x86") || Build.PRODUCT.contains("sdk_gphone64_arm64") || Build.PRODUCT.contains(
        "vbox86p"
    ) || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator")
}

fun Context?.isNetworkAvailable(): Boolean {
    if (this == null) return false
    val connectivityManager =
        this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (connectivityManager != null) {
        // A null active network yields null capabilities and so false. Only cellular, Wi-Fi and
        // Ethernet transports count, so a network with any other transport also reads as
        // unavailable.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (capabilities != null) {
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    return true
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    return true
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    return true
                }
            }
        }
    }

    if(AppLog.enabled) Log.i("isNetworkAvailable", "Network is available : FALSE ")
    return false
}


fun isRtlLayout(): Boolean {
    // Reads direction from the default locale, not from a view's or activity's configuration.
    val directionality = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
    return directionality == View.LAYOUT_DIRECTION_RTL
}

@SuppressLint("SourceLockedOrientationActivity")
fun AppCompatActivity.lockOrientation() {
    // Emulators are always pinned to plain portrait, ignoring the resource flag.
    val isEmulator = isEmulator()
    if (isEmulator) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return
    }
    when {
        resources.getBoolean(R.bool.force_portrait) -> requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Otherwise the activity is locked to whatever orientation it starts in, and the sensor
        // variants still allow the 180-degree flip within that orientation.
        resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT -> requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        else -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}

fun mergeBits(value: Int, newValue: Int, mask: Int): Int {
    // Keeps value's bits outside mask and takes newValue's bits inside it: with mask 0x0F, 0xAB
    // and 0x05 give 0xA5.
    return (value and mask.inv()) or (newValue and mask)
}

@SuppressLint("InlinedApi")
fun Fragment.checkLocationForFragment(
    sharedViewModel: StateViewModel,
    networkViewModel: RouteViewModel
) {
    // Returns quietly when the fragment is detached, so requireActivity below does not throw.
    context ?: return

    val activity = requireActivity()
    checkLocationAndSearch(activity, sharedViewModel, networkViewModel)
}

fun FragmentActivity.rateApp() {
    val uri: Uri = Uri.parse("market://details?id=$packageName")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)

    // These flags open the store page as its own document task and keep it out of this app's back
    // stack.
    goToMarket.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
    )
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        // The web fallback has no flags and no catch of its own, so if nothing can open it either,
        // ActivityNotFoundException reaches the caller.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        )
    }
}

/** Language code of the current locale (like "fr"), the key of the map's translations. */
fun getLanguage(context: Context): String = context.resources.configuration.locales[0].language

