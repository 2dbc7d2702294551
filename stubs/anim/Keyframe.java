// Stand-in for Lottie's keyframe (com.airbnb.lottie.value.Keyframe) as the keyframe wrapper below
// returns it.
package anim;

public class Keyframe {
}
