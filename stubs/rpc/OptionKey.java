package rpc;

/** Stand-in for gRPC's CreateSubchannelArgs.Key: a named key compared by identity. */
public final class OptionKey {
    public final String name;

    public OptionKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
