package net.cyleria.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * RFC 2104 HMAC signature of request parameters, shared with the backend.
 */
public class Signature {

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    /**
     * The key shared with the backend.
     */
    public static final String SECRET = "cyleria-app-secret";

    /**
     * HMAC-SHA1 of the UTF-8 bytes of data under SECRET, as lowercase hex (hex keeps the value
     * safe in a URL path).
     */
    public static String calculateRFC2104HMACEx(String data) {
        Charset utf8 = Charset.forName("UTF-8");
        try {
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(new SecretKeySpec(SECRET.getBytes(utf8), HMAC_SHA1_ALGORITHM));
            byte[] rawHmac = mac.doFinal(data.getBytes(utf8));
            StringBuilder sb = new StringBuilder(rawHmac.length * 2);
            for (byte b : rawHmac) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
