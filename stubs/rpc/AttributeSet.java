package rpc;

/** Stand-in for gRPC's Attributes as the subchannel arguments hold them (only EMPTY is used). */
public final class AttributeSet {
    public static final AttributeSet EMPTY = new AttributeSet();

    @Override
    public String toString() {
        return "{}";
    }
}
