package com.cydara.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in servers' data: the catalogue file (programmes, episodes, channels, EPG, categories, home groups, accounts). */
public final class Catalogue {
    public final JsonObject root;
    /** Signed-in sessions, shared by the backends: session token -> user id (the membership stand-in signs in). */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** user id -> the library ids they subscribe to; none by default, only a test's own call adds one. */
    public final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    private Catalogue(JsonObject root) {
        this.root = root;
    }

    static Catalogue load(String file) throws IOException {
        return new Catalogue(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject());
    }
}
