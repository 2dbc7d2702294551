package json;

import java.util.Map;

/** Stand-in for firebase-encoders-json's data encoder: its registered encoders. */
public final class JsonEncoder {
    public Map objectEncoders;
    public Map valueEncoders;
    public Object fallbackEncoder;
    public boolean ignoreNulls;
}
