/*
 * Part of the small working replacement for the app's backend (see BackendServer), written for
 * local runs and tests.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The two sign rules of the app's protocol (sign-type md5).
 * Request: md5 hex of the sorted "key=value" pairs of the non-empty parameters and signed headers,
 * joined by "&", sent in the "sign" header.
 * Answer: base64 of SHA256withRSA, with the server's private key, over the md5 hex of the data text
 * followed by the public_response text.
 */
class Signer {

    /** The headers the app puts into its request sign. */
    static final String[] SIGNED_HEADERS = {"app-id", "system-version", "token", "did", "version",
            "nonce-str", "time-stamp", "format", "enable-base64", "sign-type", "charset", "method",
            "vers-code", "agent-code", "wwwid"};

    private final PrivateKey privateKey;

    Signer(File pemFile) throws IOException, GeneralSecurityException {
        StringBuilder base64 = new StringBuilder();
        for (String line : Files.readAllLines(pemFile.toPath(), StandardCharsets.US_ASCII)) {
            if (!line.startsWith("-----")) {
                base64.append(line.trim());
            }
        }
        byte[] der = Base64.getDecoder().decode(base64.toString());
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    String signAnswer(String data, String publicResponse) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(md5Hex(data + publicResponse).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String requestSign(Map<String, String> params, Map<String, String> signedHeaders) {
        List<String> pairs = new ArrayList<>();
        addPairs(pairs, params);
        addPairs(pairs, signedHeaders);
        Collections.sort(pairs);
        return md5Hex(String.join("&", pairs));
    }

    private static void addPairs(List<String> pairs, Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                pairs.add(entry.getKey() + "=" + entry.getValue());
            }
        }
    }

    static String md5Hex(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
