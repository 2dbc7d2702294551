// Stand-in for Lottie's BaseKeyframeAnimation.KeyframesWrapper (package-private in the library).
package keyframes;

import anim.Keyframe;

public interface KeyframesWrapper {
    boolean isEmpty();

    boolean isValueChanged(float progress);

    Keyframe currentKeyframe();

    float startDelayProgress();

    float endProgress();

    boolean isCached(float progress);
}
