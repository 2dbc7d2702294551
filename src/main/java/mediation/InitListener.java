package mediation;

import com.google.android.gms.ads.AdError;

/** Interface for Google to listen to Vungle for initialization of the SDK and ads. */
public interface InitListener {

  /** Initialization was successful. */
  void onSuccess();

  /**
   * Initialization failed.
   *
   * @param error a {@link AdError} describing the failure.
   */
  void onFailure(AdError error);
}
