// Stand-in for the minified RxJava type E4.j_2 (Exceptions: rethrow fatal errors).
package E4;

public final class j_2 {
    public static void u(Throwable t) {
        if (t instanceof VirtualMachineError) throw (VirtualMachineError) t;
        if (t instanceof ThreadDeath) throw (ThreadDeath) t;
        if (t instanceof LinkageError) throw (LinkageError) t;
    }
}
