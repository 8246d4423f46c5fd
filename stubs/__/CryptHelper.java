// Stand-in for the host's crypt helper (the static key and hash utilities of the login handshake).
// Other name pointed here: CryptUtil (game/KeyEntry).
// Plain: each member does the one thing its name says with the JDK's security classes.
package __;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.SecretKey;

public final class CryptHelper {

    private CryptHelper() {
    }

    /** The SHA-1 digest of the server id, the shared secret and the server's public key (the session check's hash). */
    public static byte[] serverIdHash(String serverId, PublicKey publicKey, SecretKey secretKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(serverId.getBytes(StandardCharsets.ISO_8859_1));
            digest.update(secretKey.getEncoded());
            digest.update(publicKey.getEncoded());
            return digest.digest();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The RSA public key encoded in the bytes (X.509), or null when they hold none. */
    public static PublicKey decodePublicKey(byte[] encoded) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
