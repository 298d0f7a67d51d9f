package org.evrafen.jumper.mobile;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Validation rules for the text and official HTTPS destination links that JUMPER
 * places directly into an intent or handoff.
 */
public final class PacketPolicy {
    public static final int MAX_BYTES = 64 * 1024;
    private static final Set<String> HOSTS = new HashSet<>(Arrays.asList(
            "chatgpt.com",
            "claude.ai",
            "grok.com",
            "gemini.google.com",
            "kimi.com",
            "www.kimi.com",
            "copilot.microsoft.com"));

    private PacketPolicy() { }

    public static String text(String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("Add or share nonempty plain text before continuing.");
        }
        if (value.indexOf('\u0000') >= 0) {
            throw new IllegalArgumentException("NUL characters are not accepted.");
        }
        if (value.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) {
            throw new IllegalArgumentException("Text exceeds the 64 KiB review limit.");
        }
        return value;
    }

    public static String officialUrl(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            throw new IllegalArgumentException("Choose an official destination or enter its exact HTTPS URL.");
        }
        try {
            URI uri = new URI(raw.trim());
            String host = uri.getHost();
            if (!"https".equals(uri.getScheme())
                    || host == null
                    || !HOSTS.contains(host.toLowerCase(Locale.ROOT))) {
                throw new IllegalArgumentException(
                        "Only exact HTTPS links on the official destination hosts are accepted.");
            }
            if (uri.getUserInfo() != null || uri.getPort() != -1 && uri.getPort() != 443) {
                throw new IllegalArgumentException(
                        "Credentials and nonstandard ports are not accepted in destination links.");
            }
            return uri.toString();
        } catch (URISyntaxException malformed) {
            throw new IllegalArgumentException("Enter a valid exact HTTPS conversation URL.");
        }
    }

    public static boolean isOfficialHost(String host) {
        return host != null && HOSTS.contains(host.toLowerCase(Locale.ROOT));
    }
}
