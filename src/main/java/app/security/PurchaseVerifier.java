/*
 * Checks that a purchase's signed data matches its Base64 signature, using the RSA public key held
 * in BASE_64_ENCODED_PUBLIC_KEY. verifyPurchase screens out empty input. generatePublicKey decodes
 * the key as an X.509 spec, and verify decodes the signature and runs SHA1withRSA over the data. A
 * mismatch, a malformed signature, or a key or signature error logs one line through AppLog and
 * gives false. A malformed key throws IOException instead, and a missing algorithm throws
 * RuntimeException.
 */
package app.security;

import android.text.TextUtils;
import android.util.Base64;

import app.settings.AppLog;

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
 * Checks the signature of a Play purchase (its original JSON) against the app's Play licence key
 * with SHA1withRSA. The licence key is not part of this project, so every purchase is refused.
 */
public final class PurchaseVerifier {
    // Base64 RSA public key of the app from the Play Console (licensing); not available here.
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * TextUtils.isEmpty is also true for null, so a null argument is refused with the same log
     * line and no key work.
     */
    public static boolean verifyPurchase(String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY)
                || TextUtils.isEmpty(signature)) {
            AppLog.log("Purchase verification failed: missing data.");
            return false;
        }
        // The key is decoded again on every call, and an undecodable key surfaces as the declared
        // IOException rather than as false.
        PublicKey key = generatePublicKey(BASE_64_ENCODED_PUBLIC_KEY);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked, so the only checked failure callers see for key problems is
            // IOException.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // IllegalArgumentException comes from Base64.decode on malformed key text; only its
            // string form survives, in the message.
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A malformed signature is an ordinary false result, unlike a malformed key, which
            // throws.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            AppLog.log("Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            signatureAlgorithm.update(signedData.getBytes());
            // verify returns false for a well-formed signature that does not match; an improperly
            // encoded one raises SignatureException instead.
            if (!signatureAlgorithm.verify(signatureBytes)) {
                AppLog.log("Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            AppLog.log("Invalid key specification.");
        } catch (SignatureException e) {
            AppLog.log("Signature exception.");
        }
        // Reached only after an InvalidKeyException or SignatureException has been logged.
        return false;
    }
}
