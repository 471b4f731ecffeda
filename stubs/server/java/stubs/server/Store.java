package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stubs.server.BackendServer.ApiError;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * In-memory data of the backend stand-in: the JSON files of the data directory (club, feed, users,
 * catalog, site), the issued tokens and the uploaded media. Callers hold the Store lock.
 */
final class Store {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** "@day+3 21:00" = date-time three days from today at 21:00; "@date-30" = date only. */
    private static final Pattern RELATIVE = Pattern.compile("@(day|date)([+-]\\d+)(?: (\\d{2}:\\d{2})(:\\d{2})?)?");

    final JsonObject club;
    final JsonObject feed;
    final JsonObject users;
    final JsonObject catalog;
    final JsonObject site;
    /** token -> {uuid, expiry millis} */
    private final Map<String, Object[]> tokens = new HashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    volatile boolean maintenance;

    private Store(Map<String, JsonObject> files) {
        club = files.getOrDefault("club", new JsonObject());
        feed = files.getOrDefault("feed", new JsonObject());
        users = files.getOrDefault("users", new JsonObject());
        catalog = files.getOrDefault("catalog", new JsonObject());
        site = files.getOrDefault("site", new JsonObject());
        maintenance = site.has("maintenance") && site.get("maintenance").getAsBoolean();
    }

    static Store load(Path dir) {
        Map<String, JsonObject> files = new HashMap<>();
        try (Stream<Path> list = Files.list(dir)) {
            for (Path p : list.filter(f -> f.toString().endsWith(".json")).toList()) {
                String name = p.getFileName().toString().replace(".json", "");
                files.put(name, resolveDates(JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8))).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the stand-in data in " + dir.toAbsolutePath(), e);
        }
        return new Store(files);
    }

    /** Replaces relative dates so past and future matches stay past and future. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(resolveDates(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate day = LocalDate.now().plusDays(Long.parseLong(m.group(2)));
                if (m.group(1).equals("date")) return new JsonPrimitive(day.toString());
                String time = m.group(3) == null ? "00:00" : m.group(3);
                return new JsonPrimitive(day + " " + time + (m.group(4) == null ? ":00" : m.group(4)));
            }
        }
        return e;
    }

    void checkMaintenance(String path) {
        if (maintenance && !path.startsWith("v1/settings") && !path.startsWith("v1/pages")) {
            throw new ApiError(503, 100666, "The service is under maintenance");
        }
    }

    // ---- sessions ----

    JsonObject issueSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long ttl = users.has("token_ttl_seconds") ? users.get("token_ttl_seconds").getAsLong() : 86400;
        long expiry = System.currentTimeMillis() + ttl * 1000;
        String uuid = str(user.getAsJsonObject("profile"), "uuid");
        tokens.put(token, new Object[]{uuid, expiry});
        JsonObject session = new JsonObject();
        session.addProperty("access_token", token);
        session.addProperty("expires_at", LocalDateTime.now().plusSeconds(ttl).format(DATE_TIME));
        session.add("user", profileView(user));
        session.addProperty("areTermsAccepted", termsAccepted(user));
        return session;
    }

    /** The user record the bearer token belongs to; 400007 for a missing or unknown token, 400008 for an expired one. */
    JsonObject userForToken(String token) {
        Object[] entry = token == null ? null : tokens.get(token);
        if (entry == null) throw new ApiError(401, 400007, "Invalid session token");
        if ((long) entry[1] < System.currentTimeMillis()) {
            tokens.remove(token);
            throw new ApiError(401, 400008, "Session token expired");
        }
        JsonObject user = userByUuid((String) entry[0]);
        if (user == null) throw new ApiError(401, 400007, "Invalid session token");
        return user;
    }

    /** Makes an issued token expired, so its next use answers 400008. */
    void expireToken(String token) {
        Object[] entry = token == null ? null : tokens.get(token);
        if (entry != null) entry[1] = 0L;
    }

    /** Like userForToken but null for guests and bad tokens (public routes). */
    JsonObject userOrNull(String token) {
        try {
            return token == null ? null : userForToken(token);
        } catch (ApiError e) {
            return null;
        }
    }

    void dropTokens(String uuid) {
        tokens.values().removeIf(v -> v[0].equals(uuid));
    }

    // ---- users ----

    JsonArray userList() {
        return users.getAsJsonArray("users");
    }

    JsonObject userByUuid(String uuid) {
        for (JsonElement e : userList()) {
            if (uuid.equals(str(e.getAsJsonObject().getAsJsonObject("profile"), "uuid"))) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject userWhere(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : userList()) {
            JsonObject u = e.getAsJsonObject();
            if (value.equals(str(u, key)) || value.equalsIgnoreCase(str(u.getAsJsonObject("profile"), key))) return u;
        }
        return null;
    }

    static boolean termsAccepted(JsonObject user) {
        JsonElement t = user.getAsJsonObject("profile").get("tnc_acceptance");
        return t != null && !t.isJsonNull() && t.getAsBoolean();
    }

    /** UserModel as the app reads it, with the subscription type. */
    JsonObject profileView(JsonObject user) {
        JsonObject p = user.getAsJsonObject("profile").deepCopy();
        JsonObject sub = user.getAsJsonObject("subscription");
        if (sub != null) {
            JsonObject type = new JsonObject();
            type.add("type", sub.get("type"));
            p.add("subscription", type);
        }
        return p;
    }

    /** SubscriptionUserModel of a user record. */
    static JsonObject subscriptionUser(JsonObject user) {
        JsonObject p = user.getAsJsonObject("profile");
        JsonObject identity = user.getAsJsonObject("identity");
        JsonObject u = new JsonObject();
        for (String k : new String[]{"uuid", "first_name", "middle_name", "last_name", "username", "profile"}) u.add(k, p.get(k));
        boolean verified = identity != null && identity.has("verified") && identity.get("verified").getAsBoolean();
        u.addProperty("identity_verified", verified);
        u.addProperty("identity_verification", !verified);
        return u;
    }

    /** CardModel with its main_user filled from the owner's identity state. */
    static JsonObject cardView(JsonObject user, JsonObject card) {
        JsonObject c = card.deepCopy();
        JsonObject main = new JsonObject();
        JsonObject su = subscriptionUser(user);
        main.add("identity_verified", su.get("identity_verified"));
        main.add("identity_verification", su.get("identity_verification"));
        main.add("uuid", su.get("uuid"));
        c.add("main_user", main);
        return c;
    }

    // ---- club ----

    JsonObject byId(JsonArray list, String key, String id) {
        if (list == null || id == null) return null;
        for (JsonElement e : list) {
            if (id.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject team(String id) {
        JsonObject t = byId(club.getAsJsonArray("teams"), "id", id);
        return t == null ? null : t.deepCopy();
    }

    JsonObject competitionRecord(String id) {
        return byId(club.getAsJsonArray("competitions"), "id", id);
    }

    /** The top-level competition of a competition (itself when it has no parent). */
    JsonObject topLevel(JsonObject comp) {
        while (comp != null && comp.has("parent")) comp = competitionRecord(str(comp, "parent"));
        return comp;
    }

    /** Competition as embedded in a match or standing: id, name, display_type, stages_hierarchy, top_level. */
    JsonObject competitionSummary(String id) {
        JsonObject rec = competitionRecord(id);
        if (rec == null) return null;
        JsonObject c = new JsonObject();
        for (String k : new String[]{"id", "name", "display_type", "icon", "over", "stages_hierarchy"}) if (rec.has(k)) c.add(k, rec.get(k));
        JsonObject top = topLevel(rec);
        JsonObject t = new JsonObject();
        for (String k : new String[]{"id", "name", "icon", "over"}) if (top.has(k)) t.add(k, top.get(k));
        c.add("top_level", t);
        return c;
    }

    /** MatchModel: team and competition references expanded. */
    JsonObject matchView(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.add("home_team", team(str(m, "home_team")));
        v.add("away_team", team(str(m, "away_team")));
        JsonObject comp = competitionSummary(str(m, "competition"));
        v.add("competition", comp == null ? JsonNull.INSTANCE : comp);
        return v;
    }

    JsonArray rankingsView(JsonObject comp) {
        JsonArray out = new JsonArray();
        if (comp.has("rankings")) {
            for (JsonElement e : comp.getAsJsonArray("rankings")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.add("team", team(str(r, "team")));
                out.add(r);
            }
        }
        return out;
    }

    /** True when the match's competition is the given one or one of its stages. */
    boolean inCompetition(JsonObject match, String compId) {
        for (JsonObject c = competitionRecord(str(match, "competition")); c != null; c = c.has("parent") ? competitionRecord(str(c, "parent")) : null) {
            if (compId.equals(str(c, "id"))) return true;
        }
        return false;
    }

    // ---- helpers ----

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }
}
