package app.transform;

import options.TransformOptions;

import resource.LottieResult;

/**
 * Turns one LottieResult into another using the given options.
 */
public interface Transformer {
    LottieResult transform(LottieResult values, TransformOptions options);
}
