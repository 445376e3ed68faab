/*
 * Part of the small working replacement for the app's backend (see BackendServer), written for
 * local runs and tests.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call of /v3/<model>/<action>: its parameters come from the /key/value path
 * segments after the action, or from a url-encoded or multipart form body, whose file parts are
 * kept apart.
 */
class ApiRequest {

    static class FilePart {
        final String fileName;
        final byte[] bytes;

        FilePart(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A parameter the endpoint needs is absent or not a number. */
    static class MissingParam extends Exception {
        MissingParam(String name) {
            super(name);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    final String model;
    final String action;
    final String host;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, FilePart> files = new LinkedHashMap<>();
    final Map<String, String> signedHeaders = new LinkedHashMap<>();
    final String sign;

    ApiRequest(HttpExchange exchange, String model, String action, String[] pathPairs) throws IOException {
        this.model = model;
        this.action = action;
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        this.host = hostHeader != null ? hostHeader
                : "127.0.0.1:" + exchange.getLocalAddress().getPort();
        for (int i = 0; i + 1 < pathPairs.length; i += 2) {
            params.put(percentDecode(pathPairs[i]), percentDecode(pathPairs[i + 1]));
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }
        for (String name : Signer.SIGNED_HEADERS) {
            signedHeaders.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        this.sign = exchange.getRequestHeaders().getFirst("sign");
    }

    boolean signIsValid() {
        return sign != null && sign.equals(Signer.requestSign(params, signedHeaders));
    }

    String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String require(String name) throws MissingParam {
        String value = param(name);
        if (value == null) {
            throw new MissingParam(name);
        }
        return value;
    }

    int requireInt(String name) throws MissingParam {
        try {
            return Integer.parseInt(require(name).trim());
        } catch (NumberFormatException e) {
            throw new MissingParam(name);
        }
    }

    Integer optInt(String name) throws MissingParam {
        return param(name) == null ? null : requireInt(name);
    }

    /** URL of a file this server holds under data/files, on the host the request was sent to. */
    String fileUrl(String name) {
        return "http://" + host + "/files/" + name;
    }

    /** URL of a path relative to this server's root, on the host the request was sent to. */
    String url(String relative) {
        return "http://" + host + "/" + relative;
    }

    private void parseUrlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
                addPart(headers, content);
            }
            pos = next;
        }
    }

    // The part's name and filename are read from its Content-Disposition header; no other part
    // header holds name=" or filename=".
    private void addPart(String headers, byte[] content) {
        Matcher name = NAME.matcher(headers);
        if (!name.find()) {
            return;
        }
        Matcher fileName = FILE_NAME.matcher(headers);
        if (fileName.find()) {
            files.put(name.group(1), new FilePart(fileName.group(1), content));
        } else {
            params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Decodes %XX escapes of a path segment; a '+' stays a '+'. */
    static String percentDecode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()
                    && Character.digit(text.charAt(i + 1), 16) >= 0 && Character.digit(text.charAt(i + 2), 16) >= 0) {
                out.write(Character.digit(text.charAt(i + 1), 16) * 16 + Character.digit(text.charAt(i + 2), 16));
                i += 3;
            } else {
                int codePoint = text.codePointAt(i);
                byte[] bytes = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
                i += Character.charCount(codePoint);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
