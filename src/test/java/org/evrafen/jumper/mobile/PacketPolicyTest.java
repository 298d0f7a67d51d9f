package org.evrafen.jumper.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PacketPolicyTest {
    private static void rejects(String message, Runnable call) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, call::run).getMessage());
    }

    @Test
    public void textKeepsPlainTextUpTo64KiB() {
        String limit = "é".repeat(PacketPolicy.MAX_BYTES / 2);
        assertEquals(limit, PacketPolicy.text(limit));
        rejects("Add or share nonempty plain text before continuing.", () -> PacketPolicy.text(" \n"));
        rejects("NUL characters are not accepted.", () -> PacketPolicy.text("a\u0000b"));
        rejects("Text exceeds the 64 KiB review limit.", () -> PacketPolicy.text(limit + "a"));
    }

    @Test
    public void officialUrlKeepsOnlyHttpsLinksOnOfficialHosts() {
        assertEquals("https://Claude.ai:443/chat/1", PacketPolicy.officialUrl(" https://Claude.ai:443/chat/1 "));
        String hosts = "Only exact HTTPS links on the official destination hosts are accepted.";
        rejects(hosts, () -> PacketPolicy.officialUrl("http://chatgpt.com/"));
        rejects(hosts, () -> PacketPolicy.officialUrl("https://chatgpt.com.example.org/"));
        String parts = "Credentials and nonstandard ports are not accepted in destination links.";
        rejects(parts, () -> PacketPolicy.officialUrl("https://user@grok.com/"));
        rejects(parts, () -> PacketPolicy.officialUrl("https://grok.com:8443/"));
        rejects("Enter a valid exact HTTPS conversation URL.", () -> PacketPolicy.officialUrl("https://grok.com/a b"));
        rejects("Choose an official destination or enter its exact HTTPS URL.", () -> PacketPolicy.officialUrl("  "));
    }

    @Test
    public void isOfficialHostIgnoresCase() {
        assertTrue(PacketPolicy.isOfficialHost("Copilot.Microsoft.com"));
        assertFalse(PacketPolicy.isOfficialHost("microsoft.com"));
        assertFalse(PacketPolicy.isOfficialHost(null));
    }
}
