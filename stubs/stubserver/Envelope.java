// Stand-in for: the servers' side of the app's payload envelope (BaseEncDataModel {"encryptedData": ...}).
// With a shared payload key (the app's PayloadCrypto "PC" key, given as hex to the server) the envelope is a compact
// JWE as the app's JoseHelper makes it (A128GCMKW/A256GCMKW + A128GCM/A256GCM, or "dir"); without a key the
// envelope carries the JSON text as it is. Incoming envelopes holding plain JSON are always accepted. A caller whose
// device agreed session keys with the server (AuthApi's device authentication) uses those: its payload key, and for the
// bodies the app seals with its identity key, that one.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

final class Envelope {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final byte[] configured;
    private byte[] session; // the current caller's session keys, or null

    Envelope(String hexKey) {
        this.configured = hexKey == null || hexKey.isBlank() ? null : HexFormat.of().parseHex(hexKey.trim());
    }

    /** The session keys of the request being handled (null: the configured key). */
    void useSession(byte[] keys) {
        session = keys;
    }

    private byte[] key() {
        return session != null ? Arrays.copyOfRange(session, 0, 32) : configured;
    }

    /** {"encryptedData": sealed payload} */
    JsonObject seal(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("encryptedData", key() == null ? payload.toString() : encrypt(payload.toString()));
        return o;
    }

    /** The JSON inside an envelope body ({"encryptedData": ...}, or any one string field, or plain JSON). */
    JsonObject open(JsonObject body) {
        String data = null;
        if (body.has("encryptedData") && body.get("encryptedData").isJsonPrimitive()) {
            data = body.get("encryptedData").getAsString();
        } else if (body.size() == 1) {            // another single envelope field: taken only if it holds JSON or a JWE
            JsonElement only = body.entrySet().iterator().next().getValue();
            String v = only.isJsonPrimitive() ? only.getAsString().trim() : "";
            if (v.startsWith("{") || v.split("\\.", -1).length == 5) data = v;
        }
        if (data == null) return body;
        String text = data.trim();
        if (!text.startsWith("{") && text.split("\\.", -1).length == 5) {
            if (key() == null) throw ApiError.badRequest("Encrypted payload but no payload key configured", "DECRYPTION_FAILED");
            try {
                text = decrypt(text, key());
            } catch (ApiError e) {
                if (session == null) throw e;
                text = decrypt(text, Arrays.copyOfRange(session, 96, 128));
            }
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.badRequest("Payload is not valid JSON", "DECRYPTION_FAILED");
        }
    }

    private String encrypt(String plain) {
        byte[] key = key();
        try {
            int size = key.length;
            byte[] cek = new byte[size];
            RANDOM.nextBytes(cek);
            byte[] kwIv = random(12);
            byte[] wrapped = gcm(Cipher.ENCRYPT_MODE, key, kwIv, null, cek);
            byte[] encKey = java.util.Arrays.copyOf(wrapped, wrapped.length - 16);
            byte[] kwTag = java.util.Arrays.copyOfRange(wrapped, wrapped.length - 16, wrapped.length);
            JsonObject h = new JsonObject();
            h.addProperty("alg", size == 16 ? "A128GCMKW" : "A256GCMKW");
            h.addProperty("enc", size == 16 ? "A128GCM" : "A256GCM");
            h.addProperty("typ", "JOSE");
            h.addProperty("iv", b64(kwIv));
            h.addProperty("tag", b64(kwTag));
            String header = b64(h.toString().getBytes(StandardCharsets.UTF_8));
            byte[] iv = random(12);
            byte[] out = gcm(Cipher.ENCRYPT_MODE, cek, iv, header.getBytes(StandardCharsets.US_ASCII),
                    plain.getBytes(StandardCharsets.UTF_8));
            byte[] ct = java.util.Arrays.copyOf(out, out.length - 16);
            byte[] tag = java.util.Arrays.copyOfRange(out, out.length - 16, out.length);
            return header + "." + b64(encKey) + "." + b64(iv) + "." + b64(ct) + "." + b64(tag);
        } catch (Exception e) {
            throw new IllegalStateException("JWE encryption failed", e);
        }
    }

    private String decrypt(String compact, byte[] key) {
        try {
            String[] p = compact.split("\\.", -1);
            JsonObject h = JsonParser.parseString(new String(unb64(p[0]), StandardCharsets.UTF_8)).getAsJsonObject();
            String alg = h.get("alg").getAsString();
            byte[] cek;
            if ("dir".equals(alg)) {
                cek = key;
            } else if (alg.endsWith("GCMKW")) {
                cek = gcm(Cipher.DECRYPT_MODE, key, unb64(h.get("iv").getAsString()), null,
                        concat(unb64(p[1]), unb64(h.get("tag").getAsString())));
            } else {
                throw ApiError.badRequest("Unsupported JWE algorithm " + alg, "DECRYPTION_FAILED");
            }
            byte[] plain = gcm(Cipher.DECRYPT_MODE, cek, unb64(p[2]), p[0].getBytes(StandardCharsets.US_ASCII),
                    concat(unb64(p[3]), unb64(p[4])));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw ApiError.badRequest("Payload could not be decrypted", "DECRYPTION_FAILED");
        }
    }

    private static byte[] gcm(int mode, byte[] key, byte[] iv, byte[] aad, byte[] input) throws Exception {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        if (aad != null) c.updateAAD(aad);
        return c.doFinal(input);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static byte[] unb64(String s) {
        return Base64.getUrlDecoder().decode(s);
    }
}
