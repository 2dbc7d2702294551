// Stand-in for a minified library type (c0.e_2: a native-ad media holder whose listener f is told when its video completes).
package c0;

public class e_2 {
    public interface VideoListener {
        void onVideoComplete();
    }

    public VideoListener f;
}
