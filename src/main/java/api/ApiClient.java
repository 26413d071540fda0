package api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.text.StringsKt;

import model.ApiResult;
import model.RawResponse;
import model.UserSession;

import org.json.JSONObject;

/**
 * JSON client of the auth backend.
 */
public final class ApiClient {

    /**
     * A run or test points the backend elsewhere with the system property backend.base.url.
     */
    public static String baseUrl() {
        return System.getProperty("backend.base.url", "https://api.backend.example");
    }

    /**
     * A 2xx reply is ok; the reply's message is shown, and a token in it makes the session. Any
     * failure to reach the server gives a result, never an exception.
     */
    public static ApiResult post(String path, JSONObject body) {
        try {
            RawResponse response = postRaw(path, body);
            JSONObject json = new JSONObject(StringsKt.isBlank(response.body) ? "{}" : response.body);
            boolean ok = 200 <= response.code && response.code < 300;
            String token = json.optString("token", "");
            UserSession session = StringsKt.isBlank(token) ? null : new UserSession(json.optString("email"), json.optString("name"),
                    json.optString("plan", "free"), token, json.optString("refresh_token"));
            return new ApiResult(ok, json.optString("message", ok ? "Listo" : "Error del servidor (" + response.code + ")"), session);
        } catch (Exception exception) {
            return new ApiResult(false, "No se pudo contactar al servidor", null);
        }
    }

    public static RawResponse postRaw(String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StringsKt.trimEnd(baseUrl(), '/') + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(bytes);
                in.close();
            }
            return new RawResponse(code, bytes.toString(StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
