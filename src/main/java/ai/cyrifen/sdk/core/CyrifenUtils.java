/*
 * Signs outgoing HTTP requests. getHeaders combines the method, content type, body hash, URL path
 * and a UTC timestamp, signs the result with HMAC-SHA256 under the API secret key, and puts it in
 * an Authorization header next to X-Date. The body hash comes from encodeBodyHash, which
 * MD5-hashes the body and base64-encodes the lowercase hex text; toHex serves both hashes. The
 * class also holds the shared Volley retry policy and a connectivity check.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import consent.manager.ApiCredentials;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CyrifenUtils {

    public static final String LOG_PREFIX = "a";

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Volley grows the timeout by timeout × 2 on each retry, so 30 s becomes 90 s, then 270 s,
     * then 810 s over the three retries.
     */
    public static RetryPolicy retryPolicy = new DefaultRetryPolicy(
        30000, // Volley call timeout in ms
            3, // Number of retries on timeout
        2f // Multiplier to the timeout value, for retries
    );

    public static String base64Encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the output on one line with no trailing newline, which a header value
        // needs.
        byte[] encoded = Base64.encode(bytes, Base64.NO_WRAP);
        return new String(encoded, StandardCharsets.UTF_8);
    }

    /**
     * Base64 of the 32-character hex text, not of the 16 raw digest bytes, so the result is 44
     * characters long.
     */
    public static String encodeBodyHash(String requestBody) {
        String bodyHashHex = md5Hex(requestBody);
        return base64Encode(bodyHashHex);
    }

    /**
     * Returns an empty map when storage is null or the secret key is empty; storage is only
     * checked for null. Otherwise the map holds Authorization and X-Date, plus Content-Type when
     * one is given.
     */
    public static Map<String, String> getHeaders(MultiProcessStorage storage, String httpMethod, String contentType, String bodyHash, String urlPath) {
        Map<String, String> headers = new HashMap<>();

        if (storage == null) {
            return headers;
        }

        String privateKey = ApiCredentials.getSecretKey();
        if (TextUtils.isEmpty(privateKey)) {
            return headers;
        }

        // Millisecond ISO-8601 time in UTC. The same string is signed and sent as X-Date, so both
        // come from this one value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(UTC);
        String date = dateFormat.format(Calendar.getInstance(UTC).getTime());

        // Plain concatenation in this fixed order with no separators. A null part becomes the text
        // "null".
        String signableString = httpMethod + contentType + bodyHash + urlPath + date;
        try {
            // The hex digest text, not the raw bytes, is what gets base64-encoded.
            String encryptedSignature = base64Encode(hmacSha256Hex(privateKey, signableString));
            String authHeader = "APIAuth-HMAC-SHA256 " + ApiCredentials.getKeyId();
            String authorization = authHeader + ":" + encryptedSignature;

            if (!authorization.isEmpty()) {
                headers.put("Authorization", authorization);
                headers.put("X-Date", date);
                if (!TextUtils.isEmpty(contentType)) {
                    headers.put("Content-Type", contentType);
                }
            }
        } catch (NoSuchAlgorithmException nsae) {
            CyrifenLogger.log(CyrifenLogger.TAG_ERROR,"NoSuchAlgorithmException: " + nsae.getMessage());
            CyrifenLogger.log(CyrifenLogger.TAG_WARNING,"getHeaders(" + urlPath + ") could not get HMAC SHA256 instance");
        } catch (InvalidKeyException iae) {
            CyrifenLogger.log(CyrifenLogger.TAG_ERROR,"InvalidKeyException: " + iae.getMessage());
            CyrifenLogger.log(CyrifenLogger.TAG_WARNING,"getHeaders(" + urlPath + ") could not get key spec for authorization header");
        }

        return headers;
    }

    public static String md5Hex(String text) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            CyrifenLogger.log(CyrifenLogger.TAG_ERROR,"NoSuchAlgorithmException: " + nsae.getMessage());
            CyrifenLogger.log(CyrifenLogger.TAG_WARNING,LOG_PREFIX + ".getRequestBodyHash(): MD5 is not supported on this device");
            return "";
        }
        // A null body is hashed as empty input. The bytes use the platform default charset, unlike
        // base64Encode, which uses UTF-8.
        md.update(text == null ? "".getBytes() : text.getBytes());
        byte[] digest = md.digest();
        return toHex(digest).toLowerCase();
    }

    /**
     * Throws instead of logging; getHeaders catches both exceptions.
     */
    public static String hmacSha256Hex(String key, String data) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac sha256 = Mac.getInstance("HmacSHA256");
        // The key's bytes use the platform default charset. getHeaders has already ruled out an
        // empty key before calling this.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
        sha256.init(secretKey);
        byte[] hash = sha256.doFinal(data.getBytes());
        return toHex(hash);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Reports only whether the active network says it is connected, not whether a server can
        // be reached.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String toHex(byte[] bytes) {
        int l = bytes.length;
        StringBuilder out = new StringBuilder(l << 1);
        for (byte aByte : bytes) {
            // The masks stop a negative byte from sign-extending. For example, 0xAF yields 10 and
            // then 15, written as "af", since forDigit gives lowercase letters.
            out.append(Character.forDigit((aByte & 0xF0) >> 4, 16));
            out.append(Character.forDigit(aByte & 0x0F, 16));
        }
        return out.toString();
    }
}
