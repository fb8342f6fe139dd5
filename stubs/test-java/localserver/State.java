/*
 * Stands in for the data behind the app's backends: members and their accounts, policies and cards, providers and
 * look-ups, as tables of JSON rows whose fields carry the names the app reads. Held in memory and loaded from
 * seed.json beside this class, where "{base}" becomes the server's base URL so that file and image URLs point back
 * at the server. What the endpoints change stays changed until LocalServer.reset().
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class State {

    private final JsonObject data;
    /** Session token -> BENEFICIARYID of the member who signed in. */
    private final Map<String, String> tokens = new HashMap<>();

    State(String baseUrl) throws IOException {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            data = JsonParser.parseString(seed).getAsJsonObject();
        }
    }

    /** The rows of a table ("members", "policies", "providers", "countries", ...); an unknown one starts empty. */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row whose field equals the value, ignoring case; null when there is none. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            String found = str(row.getAsJsonObject(), field);
            if (found != null && found.equalsIgnoreCase(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject member(String beneficiaryId) {
        return find("members", "BENEFICIARYID", beneficiaryId);
    }

    public JsonObject policy(JsonObject member) {
        return find("policies", "ID", str(member, "POLICYID"));
    }

    /** The principal member and the dependants of the member's family, principal first. */
    public List<JsonObject> family(JsonObject member) {
        String principal = member.has("PRINCIPALID") ? str(member, "PRINCIPALID") : str(member, "BENEFICIARYID");
        List<JsonObject> family = new ArrayList<>();
        for (JsonElement row : table("members")) {
            JsonObject m = row.getAsJsonObject();
            if (principal.equals(str(m, "BENEFICIARYID"))) {
                family.add(0, m);
            } else if (principal.equals(str(m, "PRINCIPALID"))) {
                family.add(m);
            }
        }
        return family;
    }

    /**
     * A new session token for the member. The member's earlier sessions stay live until they are ended (ExpireToken at
     * logout): the app checks a password by signing in again (SettingsFragment's touch-ID check) and keeps its session.
     */
    public String issueToken(JsonObject member) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(member, "BENEFICIARYID"));
        return token;
    }

    /** The BENEFICIARYID of the member whose live session the token is; null when it is none. */
    public String owner(String token) {
        return tokens.get(token);
    }

    /** Ends the session of the token; false when it was no live session. */
    public boolean expire(String token) {
        return tokens.remove(token) != null;
    }

    /**
     * The member a request body (ControllerBody) is about: BENEFICIARYID, or the signed-in member when it is absent,
     * given that TOKEN is a live session of a member of the same family. Null otherwise.
     */
    public JsonObject memberFor(JsonObject body) {
        String owner = tokens.get(str(body, "TOKEN"));
        if (owner == null) {
            return null;
        }
        String wanted = body.has("BENEFICIARYID") ? str(body, "BENEFICIARYID") : owner;
        for (JsonObject m : family(member(owner))) {
            if (str(m, "BENEFICIARYID").equals(wanted)) {
                return m;
            }
        }
        return null;
    }

    /** The list values of a class (GetRefValues CLASSID): 37 the countries, 36 the currencies, others from refValues. */
    public JsonArray refValues(int classId) {
        if (classId == 37) {
            return table("countries");
        }
        if (classId == 36) {
            return table("currencies");
        }
        JsonElement values = data.getAsJsonObject("refValues").get(String.valueOf(classId));
        return values == null ? new JsonArray() : values.getAsJsonArray();
    }

    /** A row's NAME in a language (LANGID 1 English, 2 Arabic). */
    public static String name(JsonObject row, int langId) {
        return langId == 2 && row.has("NAME_AR") ? str(row, "NAME_AR") : str(row, "NAME");
    }

    public static String str(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
