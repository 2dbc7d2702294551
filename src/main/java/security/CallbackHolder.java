/*
 * Verifies a purchase signature in three stages: it decodes the base64 key into an RSA public key,
 * decodes the base64 signature, then checks the data's bytes against it. A malformed key raises
 * IOException. A malformed signature or a failed check logs a warning and returns false, and a
 * missing algorithm surfaces as a RuntimeException.
 */
package security;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's base64 X.509 RSA public key (SHA1withRSA), as
 * BillingManager.handlePurchase asks; a missing key, data or signature never verifies.
 */
public final class CallbackHolder {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Null or empty counts as missing for any of the three inputs, so nothing is decoded.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w("Security", "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key;
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // The missing algorithm is rethrown unchecked, not reported as a false result.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // Bad base64 (IllegalArgumentException) and a key that isn't X.509 encoded both reach
            // the caller as IOException, not as false.
            throw new IOException("Invalid key specification: " + e);
        }
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w("Security", "Base64 decoding failed.");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signed data is turned into bytes with the platform's default charset before
            // hashing.
            verifier.update(signedData.getBytes());
            if (!verifier.verify(signatureBytes)) {
                Log.w("Security", "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // A key unfit for verifying or a malformed signature is logged here and falls through
            // to the final false.
            Log.w("Security", "Signature verification failed: " + e);
        }
        return false;
    }
}
