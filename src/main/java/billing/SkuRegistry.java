package billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** The in-app products and the check of a purchase's signature against the app's public key. */
public final class SkuRegistry {
    /** The one-time premium product. */
    public static final String[] skus = {"premium"};

    /**
     * The app's base64 RSA public key from the store console. It is not in the source tree, so
     * every signature check fails until it is filled in.
     */
    public static final String BASE64_PUBLIC_KEY = "";

    private SkuRegistry() {
    }

    /** True only if the signature is a valid SHA1withRSA signature of the JSON under the app's key. */
    public static boolean verifyPurchase(String json, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(json.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
