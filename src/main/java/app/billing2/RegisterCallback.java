/*
 * Callback that receives a uid; TokenRegistrar implements it, and registerToken accepts it.
 */
package app.billing2;

public interface RegisterCallback {
    public void registerUid(String pUid);
}
