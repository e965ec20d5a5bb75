package net.pritator.playbacks.common.util;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * Text helpers for server calls: JSON request bodies, query strings and error-body fields, and the
 * prefix put in front of every analytics event name.
 */
public class StringUtil {

    private static final String TAG = "StringUtil";
    private static final String ANALYTICS_PREFIX = "PB_";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Put in front of each analytics event name and parameter key, e.g. buildType +
     * "Tap_PlayerScreen". Empty until setAnalyticsPrefix runs at application start.
     */
    public static String buildType = "";

    public static void setAnalyticsPrefix() {
        buildType = ANALYTICS_PREFIX;
    }

    /**
     * JSON text of a request object or map; object keys are the public field names unless
     * annotated. Returns null, so no body is sent, when the object cannot be written.
     */
    public static String getRequestBody(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "request body not written", e);
            return null;
        }
    }

    /**
     * Query string to append to a URL: "?k1=v1&k2=v2" in the map's order, or "" for an empty map.
     * Values go in as given: callers encode the ones that need it (query, hashes) beforehand.
     */
    public static String getEncodedParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(builder.length() == 0 ? '?' : '&')
                    .append(entry.getKey())
                    .append('=')
                    .append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Same query string as getEncodedParams.
     */
    public static String getEncodedParameters(Map<String, String> params) {
        return getEncodedParams(params);
    }

    /**
     * Text of one field of a JSON error body, e.g. "details" of {"details": "..."}. Returns "" when
     * the body is not JSON or has no such field, so callers can test it with contains().
     */
    public static String getErrorMessage(String body, String key) {
        try {
            JsonNode root = MAPPER.readTree(body);
            JsonNode value = root == null ? null : root.get(key);
            if (value == null || value.isNull()) {
                return "";
            }
            return value.isValueNode() ? value.asText() : value.toString();
        } catch (IOException e) {
            Log.e(TAG, "error body is not JSON", e);
            return "";
        }
    }
}
