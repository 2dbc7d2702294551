// Stand-in for OkHttp's internal empty byte array (okhttp3.internal.EMPTY_BYTE_ARRAY).
package okutil;

public class ByteArrays {
    public static final byte[] emptyBytes = new byte[0];
}
