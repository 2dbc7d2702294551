package rpc;

/** Stand-in for the gRPC internal key the subchannel custom options are searched for. */
public final class OptionKeys {
    public static final OptionKey OPTION_KEY = new OptionKey("internal:option");
}
