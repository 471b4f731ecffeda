/*
 * Answers the app's routes from the Store, but serves Realtime Database nodes only at exactly
 * three path levels, whereas Firebase's REST interface reads a node at any depth.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stubs.server.BackendServer.ApiError;
import stubs.server.BackendServer.Reply;
import stubs.server.BackendServer.Req;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.str;

/** The routes of the backend stand-in and their work on the Store. */
final class Api {

    private static final String APP_BUNDLE = "com.example.android.app";
    private static final int REFRESH_LIMIT = 3;
    private static final long REFRESH_WINDOW_MS = 60_000;

    private final Store s;
    private final Map<String, List<Long>> refreshes = new HashMap<>();

    Api(Store store) {
        this.s = store;
    }

    void register(BackendServer b) {
        // sessions
        b.route("POST", "v1/sessions/magic-link", this::magicLink);
        b.route("POST", "v1/sessions/clone", r -> s.issueSession(me(r)));
        // the session check of the e-mail verification step: 400019 until verified, then 400200 until the terms are accepted
        b.route("GET", "v1/sessions", r -> {
            JsonObject u = me(r);
            JsonElement verified = u.getAsJsonObject("profile").get("verified");
            if (verified != null && !verified.isJsonNull() && !verified.getAsBoolean()) throw new ApiError(403, 400019, "The e-mail is not verified");
            if (!Store.termsAccepted(u)) throw new ApiError(403, 400200, "The terms and conditions are not accepted");
            return null;
        });
        b.route("POST", "v1/users/password", this::createPassword);
        b.route("POST", "v1/users/recover", this::recover);
        // users
        b.route("GET", "v1/users/{u}", r -> s.profileView(owner(r)));
        b.route("PUT", "v1/users/{u}", this::updateUser);
        b.route("DELETE", "v1/users/{u}", this::deleteUser);
        b.route("PUT", "v1/users/{u}/password", this::changePassword);
        b.route("PUT", "v1/users/{u}/terms-n-conditions", this::acceptTerms);
        b.route("GET", "v1/users/{u}/vouchers", r -> list(user(r), "vouchers"));
        b.route("GET", "v1/users/{u}/cards", this::cards);
        b.route("GET", "v1/users/{u}/cards/shared", this::cardShares);
        b.route("GET", "v1/users/{u}/cards/{c}/share", this::shareLink);
        b.route("DELETE", "v1/users/{u}/cards/{c}", this::excludeCard);
        b.route("POST", "v1/users/{u}/memberships/card", this::addCard);
        b.route("DELETE", "v1/users/{u}/memberships/card", this::removeCard);
        // memberships
        b.route("GET", "v1/users/{u}/subscriptions/default", r -> subscription(user(r)));
        b.route("POST", "v1/users/{u}/subscriptions/default/cancel", this::cancelSubscription);
        b.route("PUT", "v1/users/{u}/subscriptions/payment", this::payment);
        b.route("GET", "v1/users/{u}/subscriptions/relationships", r -> list(user(r), "relationships"));
        b.route("GET", "v1/users/{u}/identity/verify", this::license);
        b.route("POST", "v1/users/{u}/identity/verify", this::verifyIdentity);
        b.route("POST", "v1/relationships/request", this::requestRelationship);
        b.route("POST", "v1/relationships/{r}/users/{u}/accept", this::acceptRelationship);
        b.route("DELETE", "v1/relationships/{r}/users/{u}", r -> {
            relationships(me(r)).remove(relationship(r));
            return null;
        });
        b.route("POST", "v1/memberships/refresh", r -> {
            for (JsonElement c : me(r).getAsJsonArray("cards")) refreshCard(c.getAsJsonObject());
            return null;
        });
        b.route("POST", "v1/memberships/{id}/refresh", this::refreshMembership);
        // feed
        b.route("GET", "v1/activities", this::activities);
        b.route("GET", "v1/news/{id}", this::news);
        b.route("POST", "v1/likes", this::like);
        b.route("GET", "v1/polling-polls/{id}", r -> pollView(poll(r.param("id")), voter(r)));
        b.route("POST", "v1/polling-polls/{id}/submissions", this::vote);
        b.route("GET", "v1/streamings/livestream/subscriptions", r -> s.feed.get("livestream_subscriptions"));
        // sports
        b.route("GET", "v1/sports-sports/{s}/matches/rundown", this::rundown);
        b.route("GET", "v1/sports-sports/{s}/matches", this::matches);
        b.route("GET", "v1/sports-sports/{s}/stats-summary", this::standings);
        b.route("GET", "v1/sports-sports/{s}/stats-list", this::standingDetails);
        b.route("GET", "v1/sports-matches/{id}", this::matchDetails);
        b.route("GET", "v1/sports-teams/main", this::mainTeams);
        b.route("GET", "v1/sports-teams/{t}/players", r -> teamList("players", r.param("t")));
        b.route("GET", "v1/sports-teams/{t}/players/{p}", this::player);
        b.route("GET", "v1/sports-teams/{t}/staff-teams", r -> teamList("staff", r.param("t")));
        // catalogs, status, i18n, pages
        b.route("GET", "v1/countries", r -> s.catalog.get("countries"));
        b.route("GET", "v1/supporters-clubs", r -> s.catalog.get("supporters_clubs"));
        b.route("GET", "v1/notifications-categories", r -> s.catalog.get("notification_categories"));
        b.route("GET", "v1/status-probes", r -> null);
        b.route("GET", "v1/settings", this::settings);
        b.route("GET", "v1/pages/{slug}", this::page);
        b.route("GET", "v1/pages/{slug}/{variant}", this::page);
        // outside the API
        b.route("GET", "login", this::loginPage);
        // the user follows the link of the e-mail that verifies the address: admin/email-verified?user=<uuid>
        b.route("POST", "admin/email-verified", r -> {
            s.userWhere("uuid", r.arg("user")).getAsJsonObject("profile").addProperty("verified", true);
            return null;
        });
        b.route("POST", "admin/maintenance", r -> {
            s.maintenance = Boolean.parseBoolean(r.arg("on"));
            JsonObject o = new JsonObject();
            o.addProperty("maintenance", s.maintenance);
            return o;
        });
        b.route("POST", "admin/expire-token", r -> {
            s.expireToken(r.arg("token"));
            return null;
        });
        // the Realtime Database's nodes (feed.json "firebase"), read as its REST interface reads them
        b.route("GET", "firebase/{n1}/{n2}/{n3}", this::firebaseNode);
        // the radio station the dictionary's radio_player_attributes names: a tone the app's player decodes
        b.route("GET", "media/radio.wav", r -> new Reply(200, "audio/wav", stationTone()));
        b.route("GET", "media/{key}", r -> {
            byte[] bytes = s.media.get(r.param("key"));
            if (bytes == null) throw new ApiError(404, 404, "No such media");
            return new Reply(200, "image/jpeg", bytes);
        });
    }

    /** Five seconds of a 440 Hz tone as a PCM WAV file: 8 kHz, 16-bit, mono. */
    private static byte[] stationTone() {
        int rate = 8000, samples = rate * 5;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
            .putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return wav.array();
    }

    /** GET firebase/a/b/c.json: the node's value, unwrapped, or null when it is missing. */
    private Reply firebaseNode(Req r) {
        JsonElement node = s.feed.get("firebase");
        for (String key : r.params.values()) {
            key = key.endsWith(".json") ? key.substring(0, key.length() - 5) : key;
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return Reply.json(200, node == null ? JsonNull.INSTANCE : node);
    }

    // ---- auth ----

    /** The user of the bearer token. */
    private JsonObject me(Req r) {
        return s.userForToken(r.token);
    }

    /** The user of the bearer token, who must be the {u} of the path. */
    private JsonObject owner(Req r) {
        JsonObject u = me(r);
        if (!r.param("u").equals(str(u.getAsJsonObject("profile"), "uuid"))) {
            throw new ApiError(403, 100403, "The token does not belong to this user");
        }
        return u;
    }

    /** The owner of the path, who must also have accepted the terms (else the app's 400200). */
    private JsonObject user(Req r) {
        JsonObject u = owner(r);
        if (!Store.termsAccepted(u)) throw new ApiError(403, 400200, "The terms and conditions are not accepted");
        return u;
    }

    /** Likes and votes are kept per user uuid, or under "guest" without a valid token. */
    private String voter(Req r) {
        JsonObject u = s.userOrNull(r.token);
        return u == null ? "guest" : str(u.getAsJsonObject("profile"), "uuid");
    }

    // ---- sessions ----

    private Object magicLink(Req r) {
        JsonObject u = s.userWhere("magic_link_code", r.arg("token"));
        if (u == null) throw new ApiError(400, 400010, "The magic link is not valid");
        if ("true".equals(r.arg("tnc_acceptance"))) u.getAsJsonObject("profile").addProperty("tnc_acceptance", true);
        // Signed in already (the request carries the user's own token) and the terms not accepted: 400200, which
        // MainPresenter and SignOnMainPresenter answer with the completion of the stored user. A first sign-in gets
        // its session, whose user says what is left (verified, tnc_acceptance) for LoginPresenter to complete.
        if (!Store.termsAccepted(u) && u == s.userOrNull(r.token)) throw new ApiError(403, 400200, "The terms and conditions are not accepted");
        return s.issueSession(u);
    }

    private Object recover(Req r) {
        JsonObject u = s.userWhere("username", r.arg("username"));
        if (u == null) u = s.userWhere("email", r.arg("username"));
        if (u == null) throw new ApiError(404, 400404, "No user with this e-mail");
        u.addProperty("recover_token", Store.newId("rec"));
        return null;
    }

    private Object createPassword(Req r) {
        JsonObject u = s.userWhere("recover_token", r.arg("token"));
        if (u == null) throw new ApiError(400, 400301, "The password link is not valid");
        String password = r.arg("password");
        if (password == null || password.length() < 6) throw new ApiError(400, 400302, "The password is too short");
        u.addProperty("password", password);
        u.remove("recover_token");
        return null;
    }

    // ---- users ----

    private Object updateUser(Req r) {
        JsonObject u = user(r);
        JsonObject p = u.getAsJsonObject("profile");
        for (String k : new String[]{"city", "first_name", "middle_name", "last_name", "jersey_name", "jersey_number", "company_name",
                "taxpayer_number", "identification_number", "gender", "birthday", "phone"}) {
            if (r.form.containsKey(k)) p.addProperty(k, blankToNull(r.form.get(k)));
        }
        JsonArray countries = s.catalog.getAsJsonArray("countries");
        if (r.form.containsKey("country")) p.add("country", orNull(s.byId(countries, "id", r.form.get("country"))));
        if (r.form.containsKey("phone_country")) p.add("phone_country", orNull(s.byId(countries, "id", r.form.get("phone_country"))));
        if (r.form.containsKey("supporters_club")) {
            p.add("supporters_club", orNull(s.byId(s.catalog.getAsJsonArray("supporters_clubs"), "id", r.form.get("supporters_club"))));
        }
        String photo = r.form.get("profile[base64]");
        if (photo != null && !photo.isBlank()) {
            String key = str(p, "uuid") + "-" + System.currentTimeMillis() + ".jpg";
            s.media.put(key, Base64.getMimeDecoder().decode(photo.substring(photo.indexOf(',') + 1)));
            JsonObject media = new JsonObject();
            String url = r.origin() + "/media/" + key;
            media.addProperty("image", url);
            media.addProperty("thumb", url);
            media.addProperty("uuid", key);
            p.add("profile", media);
        }
        p.addProperty("name", (nz(str(p, "first_name")) + " " + nz(str(p, "last_name"))).trim());
        return s.profileView(u);
    }

    private Object deleteUser(Req r) {
        JsonObject u = owner(r);
        s.userList().remove(u);
        s.dropTokens(r.param("u"));
        return null;
    }

    private Object changePassword(Req r) {
        JsonObject u = user(r);
        if (!nz(r.arg("old_password")).equals(str(u, "password"))) throw new ApiError(400, 400303, "The current password is wrong");
        String password = r.arg("new_password");
        if (password == null || password.length() < 6) throw new ApiError(400, 400302, "The password is too short");
        u.addProperty("password", password);
        return null;
    }

    private Object acceptTerms(Req r) {
        JsonObject u = owner(r);
        u.getAsJsonObject("profile").addProperty("tnc_acceptance", !"0".equals(r.arg("tnc_acceptance")));
        return s.profileView(u);
    }

    private static JsonArray list(JsonObject u, String key) {
        if (!u.has(key)) u.add(key, new JsonArray());
        return u.getAsJsonArray(key);
    }

    private Object cards(Req r) {
        JsonObject u = user(r);
        JsonArray out = new JsonArray();
        for (JsonElement c : list(u, "cards")) out.add(Store.cardView(u, c.getAsJsonObject()));
        return out;
    }

    private JsonObject card(JsonObject u, String id) {
        JsonObject c = s.byId(list(u, "cards"), "id", id);
        if (c == null) throw new ApiError(404, 404, "No such card");
        return c;
    }

    private Object cardShares(Req r) {
        JsonObject u = user(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : list(u, "card_shares")) {
            JsonObject share = e.getAsJsonObject().deepCopy();
            JsonObject c = s.byId(list(u, "cards"), "id", str(share, "card"));
            if (c == null) continue;
            share.add("card", Store.cardView(u, c));
            out.add(share);
        }
        return out;
    }

    private Object shareLink(Req r) {
        JsonObject u = user(r);
        JsonObject c = card(u, r.param("c"));
        JsonObject link = new JsonObject();
        link.addProperty("url", r.origin() + "/share/" + str(c, "id") + "/" + Store.newId("sh"));
        return link;
    }

    /** Removes one of my cards, or the access of user {u} to one of my cards (a card share). */
    private Object excludeCard(Req r) {
        JsonObject owner = me(r);
        String uuid = r.param("u");
        String cardId = r.param("c");
        if (!uuid.equals(str(owner.getAsJsonObject("profile"), "uuid"))) {
            JsonArray shares = list(owner, "card_shares");
            for (JsonElement e : shares) {
                JsonObject share = e.getAsJsonObject();
                if (cardId.equals(str(share, "card")) && uuid.equals(str(share.getAsJsonObject("user"), "uuid"))) {
                    shares.remove(e);
                    updateShared(owner, cardId);
                    return null;
                }
            }
            throw new ApiError(404, 404, "No such card share");
        }
        list(owner, "cards").remove(card(owner, cardId));
        list(owner, "card_shares").asList().removeIf(e -> cardId.equals(str(e.getAsJsonObject(), "card")));
        return null;
    }

    private static void updateShared(JsonObject owner, String cardId) {
        boolean any = list(owner, "card_shares").asList().stream().anyMatch(e -> cardId.equals(str(e.getAsJsonObject(), "card")));
        for (JsonElement c : list(owner, "cards")) {
            if (cardId.equals(str(c.getAsJsonObject(), "id"))) c.getAsJsonObject().addProperty("shared", any ? 1 : 0);
        }
    }

    /** Links a season card by AVET person id and PIN. */
    private Object addCard(Req r) {
        JsonObject u = user(r);
        String person = r.arg("person");
        JsonObject linkable = s.byId(s.users.getAsJsonArray("linkable_cards"), "person", person);
        if (linkable == null) throw new ApiError(500, 3000201, "No seat found for this card");
        if (!nz(r.arg("pin")).equals(str(linkable, "pin"))) throw new ApiError(500, 3000200, "Invalid card credentials");
        JsonObject c = linkable.getAsJsonObject("card");
        if (s.byId(list(u, "cards"), "id", str(c, "id")) != null) throw new ApiError(409, 409, "The card is already linked");
        list(u, "cards").add(c.deepCopy());
        return null;
    }

    private Object removeCard(Req r) {
        JsonObject u = user(r);
        String person = r.arg("person");
        boolean removed = list(u, "cards").asList().removeIf(e ->
                person != null && person.equals(str(e.getAsJsonObject().getAsJsonObject("membership"), "avet_id")));
        if (!removed) throw new ApiError(404, 3000201, "No card for this person");
        return null;
    }

    // ---- memberships ----

    private JsonObject subscription(JsonObject u) {
        JsonObject sub = u.getAsJsonObject("subscription");
        if (sub == null) throw new ApiError(404, 404, "No subscription");
        JsonObject v = sub.deepCopy();
        v.add("user", Store.subscriptionUser(u));
        return v;
    }

    private Object cancelSubscription(Req r) {
        JsonObject sub = user(r).getAsJsonObject("subscription");
        if (sub == null) throw new ApiError(404, 404, "No subscription");
        sub.addProperty("cancelled", true);
        sub.addProperty("expiration_date", LocalDateTime.now().toLocalDate().toString());
        return new JsonPrimitive(true);
    }

    private Object payment(Req r) {
        JsonObject sub = user(r).getAsJsonObject("subscription");
        if (sub == null) throw new ApiError(404, 404, "No subscription");
        boolean active = Boolean.parseBoolean(r.arg("active"));
        String iban = nz(r.arg("iban")).replace(" ", "").toUpperCase();
        if (active && !iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}")) throw new ApiError(400, 400500, "The IBAN is not valid");
        JsonObject pay = new JsonObject();
        pay.addProperty("active", active);
        pay.addProperty("iban", iban);
        sub.add("payment", pay);
        return new JsonArray();
    }

    private JsonArray relationships(JsonObject u) {
        return list(u, "relationships");
    }

    /** My relationship {r}, named by its other member {u} or by me (as I leave a family). */
    private JsonObject relationship(Req r) {
        String me = str(me(r).getAsJsonObject("profile"), "uuid");
        for (JsonElement e : relationships(me(r))) {
            JsonObject rel = e.getAsJsonObject();
            if (r.param("r").equals(str(rel.getAsJsonObject("relationship"), "uuid"))
                    && (r.param("u").equals(me) || r.param("u").equals(str(rel.getAsJsonObject("subscription").getAsJsonObject("user"), "uuid")))) {
                return rel;
            }
        }
        throw new ApiError(404, 404, "No such relationship");
    }

    /** Asks the holder of username to take me into their family: a pending relationship to a parent. */
    private Object requestRelationship(Req r) {
        JsonObject u = me(r);
        String username = nz(r.arg("username")).trim();
        if (username.isEmpty()) throw new ApiError(400, 400100, "The username is required");
        if (username.equalsIgnoreCase(str(u.getAsJsonObject("profile"), "username"))) throw new ApiError(400, 400101, "You cannot add yourself");
        JsonObject other = s.userWhere("username", username);
        JsonObject otherUser;
        String type = "4";
        if (other != null) {
            otherUser = Store.subscriptionUser(other);
            if (other.has("subscription")) type = str(other.getAsJsonObject("subscription"), "type");
        } else {
            otherUser = new JsonObject();
            otherUser.addProperty("uuid", Store.newId("u-"));
            otherUser.addProperty("username", username);
            otherUser.addProperty("identity_verified", false);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("type", type);
        sub.addProperty("created_at", Store.now());
        sub.add("user", otherUser);
        JsonObject info = new JsonObject();
        info.addProperty("uuid", Store.newId("rel-"));
        info.addProperty("type", "1");
        info.addProperty("verified", false);
        JsonObject rel = new JsonObject();
        rel.add("subscription", sub);
        rel.add("relationship", info);
        relationships(u).add(rel);
        return new JsonArray();
    }

    /** verified=true accepts the relationship; false declines (removes) it. */
    private Object acceptRelationship(Req r) {
        JsonObject rel = relationship(r);
        if (Boolean.parseBoolean(r.arg("verified"))) rel.getAsJsonObject("relationship").addProperty("verified", true);
        else relationships(me(r)).remove(rel);
        return new JsonArray();
    }

    /** The face/ID SDK's licence: a stand-in for a licence server, it refuses it to every user. */
    private Object license(Req r) {
        throw new ApiError(400, 12000201, "The licence has expired");
    }

    /** Checks the uploaded identity images: a licence token given, document number, face image. */
    private Object verifyIdentity(Req r) {
        JsonObject u = user(r);
        JsonObject id = obj(u, "identity");
        String body = r.body;
        int from = body.indexOf('{'), to = body.lastIndexOf('}');
        if (from < 0 || to < from) throw new ApiError(400, 400, "A JSON body is required");
        JsonObject req = JsonParser.parseString(body.substring(from, to + 1)).getAsJsonObject();
        if (nz(str(req, "authorization")).isBlank()) throw new ApiError(401, 12000100, "Invalid licence token");
        if (nz(str(req, "token3")).isBlank()) throw new ApiError(400, 12000103, "The face does not match");
        String dni = str(req.getAsJsonObject("metadata"), "dni");
        if (dni == null || !dni.equalsIgnoreCase(str(u.getAsJsonObject("profile"), "taxpayer_number"))) {
            throw new ApiError(400, 12000300, "The document does not match the user");
        }
        id.addProperty("verified", true);
        return new JsonPrimitive(true);
    }

    private static JsonObject obj(JsonObject u, String key) {
        if (!u.has(key)) u.add(key, new JsonObject());
        return u.getAsJsonObject(key);
    }

    /** Refreshes the card of a membership: new entrance codes, with the rate limit of the app's 100508. */
    private Object refreshMembership(Req r) {
        JsonObject u = me(r);
        String id = r.param("id");
        for (JsonElement e : list(u, "cards")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(str(c.getAsJsonObject("membership"), "id"))) {
                List<Long> times = refreshes.computeIfAbsent(id, k -> new ArrayList<>());
                long now = System.currentTimeMillis();
                times.removeIf(t -> now - t > REFRESH_WINDOW_MS);
                if (times.size() >= REFRESH_LIMIT) throw new ApiError(429, 100508, "Too many refreshes, try again later");
                times.add(now);
                refreshCard(c);
                return Store.cardView(u, c);
            }
        }
        throw new ApiError(404, 404, "No such membership");
    }

    private static void refreshCard(JsonObject card) {
        if (!card.has("entrances")) return;
        for (JsonElement e : card.getAsJsonArray("entrances")) {
            JsonObject barcode = e.getAsJsonObject().getAsJsonObject("access").getAsJsonObject("barcode");
            String code = nz(str(barcode, "code"));
            String base = code.contains("-") ? code.substring(0, code.lastIndexOf('-')) : code;
            barcode.addProperty("code", base + "-" + (System.currentTimeMillis() % 100000));
        }
    }

    // ---- feed ----

    /** Activities in pages of page_size; the cursor travels in the "pagination" query parameter. */
    private Object activities(Req r) {
        JsonArray all = s.feed.getAsJsonArray("activities");
        int size = s.feed.has("page_size") ? s.feed.get("page_size").getAsInt() : 5;
        List<JsonElement> page = page(r, all.asList(), 0, size);
        JsonArray out = new JsonArray();
        String voter = voter(r);
        for (JsonElement e : page) out.add(activityView(e.getAsJsonObject(), voter));
        return out;
    }

    private JsonObject activityView(JsonObject a, String voter) {
        JsonObject v = new JsonObject();
        v.add("id", a.get("id"));
        v.add("type", a.get("type"));
        JsonObject item;
        String ref = str(a, "ref");
        int type = a.get("type").getAsInt();
        if (type == 2 && ref != null) {
            item = news(ref).deepCopy();
            item.remove("blocks");
        } else if (type == 700 && ref != null) {
            item = pollView(poll(ref), voter);
        } else {
            item = a.getAsJsonObject("item");
        }
        v.add("item", item);
        JsonObject likes = a.getAsJsonObject("likes");
        v.addProperty("like", likes != null && likes.has(voter) ? likes.get(voter).getAsInt() : 0);
        return v;
    }

    private JsonObject news(String id) {
        JsonObject n = s.feed.getAsJsonObject("news").getAsJsonObject(id);
        if (n == null) throw new ApiError(404, 404, "No such news");
        return n;
    }

    private Object news(Req r) {
        return news(r.param("id"));
    }

    /** Stores the caller's like of an activity: count 0 removes it, 1 likes, 2 or more super-likes. */
    private Object like(Req r) {
        String id = r.arg("identifier");
        JsonObject target = null;
        for (JsonElement e : s.feed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (id != null && (id.equals(str(a, "id")) || id.equals(str(a, "ref")))) target = a;
        }
        if (target == null) throw new ApiError(404, 404, "No such activity");
        String voter = voter(r);
        int count = r.arg("count") == null || r.arg("count").isEmpty() ? 1 : Integer.parseInt(r.arg("count"));
        JsonObject likes = obj(target, "likes");
        if (count <= 0) likes.remove(voter);
        else likes.addProperty(voter, Math.min(count, 2));
        return null;
    }

    private JsonObject poll(String id) {
        JsonObject p = s.feed.getAsJsonObject("polls").getAsJsonObject(id);
        if (p == null) throw new ApiError(404, 404, "No such poll");
        return p;
    }

    /** PollModel with statistics computed from the stored votes. */
    private JsonObject pollView(JsonObject poll, String voter) {
        JsonObject v = poll.deepCopy();
        v.remove("voters");
        if (poll.has("match")) {
            JsonObject m = s.byId(s.club.getAsJsonArray("matches"), "id", str(poll, "match"));
            v.add("match", m == null ? JsonNull.INSTANCE : s.matchView(m));
        }
        JsonObject voters = poll.getAsJsonObject("voters");
        String mine = voters != null && voters.has(voter) ? voters.get(voter).getAsString() : null;
        int total = 0, max = 0;
        for (JsonElement e : poll.getAsJsonArray("answers")) {
            int votes = e.getAsJsonObject().get("votes").getAsInt();
            total += votes;
            max = Math.max(max, votes);
        }
        JsonArray answers = new JsonArray();
        for (JsonElement e : poll.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            int votes = a.remove("votes").getAsInt();
            a.addProperty("value", total == 0 ? 0f : Math.round(votes * 1000f / total) / 10f);
            a.addProperty("most_voted", total > 0 && votes == max);
            a.addProperty("selectedByUser", str(a, "uuid").equals(mine));
            answers.add(a);
        }
        v.add("answers", answers);
        JsonObject stats = new JsonObject();
        stats.add("answers", answers);
        v.add("statistics", stats);
        return v;
    }

    private Object vote(Req r) {
        JsonObject poll = poll(r.param("id"));
        if (poll.get("status").getAsInt() != 1) throw new ApiError(400, 700400, "The poll is not open");
        String answer = r.arg("answer");
        JsonObject chosen = s.byId(poll.getAsJsonArray("answers"), "uuid", answer);
        if (chosen == null) throw new ApiError(400, 700401, "No such answer");
        String voter = voter(r);
        JsonObject voters = obj(poll, "voters");
        if (voters.has(voter)) {
            JsonObject old = s.byId(poll.getAsJsonArray("answers"), "uuid", voters.get(voter).getAsString());
            old.addProperty("votes", old.get("votes").getAsInt() - 1);
        }
        chosen.addProperty("votes", chosen.get("votes").getAsInt() + 1);
        voters.addProperty(voter, answer);
        return pollView(poll, voter).get("statistics");
    }

    // ---- sports ----

    private List<JsonObject> matchesOf(String sport, String competition) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.club.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (sport.equals(str(m, "sport")) && (competition == null || competition.isBlank() || s.inCompetition(m, competition))) out.add(m);
        }
        out.sort(Comparator.comparing(m -> str(m, "date")));
        return out;
    }

    private static int firstFuture(List<JsonObject> sorted) {
        String now = Store.now();
        for (int i = 0; i < sorted.size(); i++) if (str(sorted.get(i), "date").compareTo(now) > 0) return i;
        return sorted.size();
    }

    /** Matches by date; the first page starts at the next match, x-pagination-previous goes back in time. */
    private Object matches(Req r) {
        List<JsonObject> all = matchesOf(r.param("s"), r.arg("competition"));
        int size = s.club.has("page_size") ? s.club.get("page_size").getAsInt() : 5;
        int start = Math.max(0, Math.min(firstFuture(all), all.size() - size));
        JsonArray out = new JsonArray();
        for (JsonObject m : page(r, all, start, size)) out.add(s.matchView(m));
        return out;
    }

    /** The last played match and the next ones, limit in all (default 3). */
    private Object rundown(Req r) {
        List<JsonObject> all = matchesOf(r.param("s"), null);
        int limit = r.arg("limit") == null ? 3 : Integer.parseInt(r.arg("limit"));
        int from = Math.max(0, firstFuture(all) - 1);
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && out.size() < limit; i++) out.add(s.matchView(all.get(i)));
        return out;
    }

    /** One StandingModel per top-level competition of the sport: summary, next fixtures, rankings. */
    private Object standings(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.club.getAsJsonArray("competitions")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("parent") || !r.param("s").equals(str(c, "sport"))) continue;
            List<JsonObject> ms = matchesOf(r.param("s"), str(c, "id"));
            int from = Math.max(0, firstFuture(ms) - 1);
            JsonArray fixtures = new JsonArray();
            for (int i = from; i < ms.size() && fixtures.size() < 3; i++) fixtures.add(s.matchView(ms.get(i)));
            JsonObject st = new JsonObject();
            st.add("competition", s.competitionSummary(str(c, "id")));
            st.add("fixtures", fixtures);
            st.add("rankings", s.rankingsView(c));
            st.addProperty("hide_empty", false);
            out.add(st);
        }
        return out;
    }

    private Object standingDetails(Req r) {
        String id = r.arg("competition");
        JsonObject c = s.competitionRecord(id);
        if (c == null || !r.param("s").equals(str(s.topLevel(c), "sport"))) throw new ApiError(404, 404, "No such competition");
        JsonArray out = new JsonArray();
        out.add(competitionFull(c));
        return out;
    }

    private JsonObject competitionFull(JsonObject c) {
        JsonObject v = s.competitionSummary(str(c, "id"));
        if (c.has("suitable_rankings_rules")) v.add("suitable_rankings_rules", c.get("suitable_rankings_rules"));
        v.add("rankings", s.rankingsView(c));
        JsonArray matches = new JsonArray();
        for (JsonObject m : matchesOf(str(s.topLevel(c), "sport"), str(c, "id"))) {
            if (str(c, "id").equals(str(m, "competition"))) matches.add(s.matchView(m));
        }
        v.add("matches", matches);
        JsonArray children = new JsonArray();
        for (JsonElement e : s.club.getAsJsonArray("competitions")) {
            if (str(c, "id").equals(str(e.getAsJsonObject(), "parent"))) children.add(competitionFull(e.getAsJsonObject()));
        }
        v.add("child_stages", children);
        return v;
    }

    private Object matchDetails(Req r) {
        JsonObject m = s.byId(s.club.getAsJsonArray("matches"), "id", r.param("id"));
        if (m == null) throw new ApiError(404, 404, "No such match");
        JsonObject v = s.matchView(m);
        JsonObject details = s.club.getAsJsonObject("match_details").getAsJsonObject(r.param("id"));
        if (details != null) details.entrySet().forEach(en -> v.add(en.getKey(), en.getValue().deepCopy()));
        return v;
    }

    private Object mainTeams(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.club.getAsJsonArray("teams")) {
            if ("1".equals(str(e.getAsJsonObject(), "main"))) out.add(e);
        }
        return out;
    }

    private JsonArray teamList(String key, String team) {
        if (s.team(team) == null) throw new ApiError(404, 404, "No such team");
        JsonElement list = s.club.getAsJsonObject(key).get(team);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private Object player(Req r) {
        for (JsonElement e : teamList("players", r.param("t"))) {
            JsonObject p = e.getAsJsonObject();
            if (r.param("p").equals(str(p.getAsJsonObject("player"), "id")) || r.param("p").equals(str(p, "id"))) return p;
        }
        throw new ApiError(404, 404, "No such player");
    }

    // ---- paging ----

    /**
     * One page of items. The cursor ("pagination" query parameter, as the header values give it)
     * is "offset-count"; without one the page starts at defaultStart. Headers x-pagination-next and
     * x-pagination-previous carry the neighbouring cursors (absent at the ends) and
     * x-pagination-state is "valid", or "invalid" for a cursor that cannot be read.
     */
    private static <T> List<T> page(Req r, List<T> all, int defaultStart, int size) {
        String cursor = r.arg("pagination");
        int start = defaultStart, count = size;
        if (cursor != null && !cursor.isBlank()) {
            try {
                String[] parts = cursor.split("-");
                start = Integer.parseInt(parts[0]);
                count = parts.length > 1 ? Integer.parseInt(parts[1]) : size;
            } catch (NumberFormatException e) {
                start = -1;
            }
            if (start < 0 || start >= all.size() || count <= 0) {
                r.headers.put("x-pagination-state", "invalid");
                return List.of();
            }
        }
        int end = Math.min(all.size(), start + count);
        if (end < all.size()) r.headers.put("x-pagination-next", end + "-" + size);
        if (start > 0) r.headers.put("x-pagination-previous", Math.max(0, start - size) + "-" + (start - Math.max(0, start - size)));
        r.headers.put("x-pagination-state", "valid");
        return all.subList(Math.min(start, end), end);
    }

    // ---- i18n, pages, sign-in ----

    /** The i18n dictionary: {"localized": strings of the locale (fallback en), "update": settings, %origin% = this server}. */
    private Object settings(Req r) {
        JsonObject dict = s.site.getAsJsonObject("settings");
        String locale = nz(r.arg("locale"));
        String lang = locale.length() >= 2 ? locale.substring(0, 2).toLowerCase() : "en";
        JsonObject localized = dict.getAsJsonObject("localized");
        JsonObject strings = localized.getAsJsonObject("en").deepCopy();
        if (localized.has(lang)) localized.getAsJsonObject(lang).entrySet().forEach(en -> strings.add(en.getKey(), en.getValue()));
        JsonObject update = new JsonObject();
        dict.getAsJsonObject("update").entrySet().forEach(en -> update.addProperty(en.getKey(), en.getValue().getAsString().replace("%origin%", r.origin())));
        JsonObject out = new JsonObject();
        out.add("localized", strings);
        out.add("update", update);
        return out;
    }

    private Object page(Req r) {
        JsonObject pages = s.site.getAsJsonObject("pages");
        String slug = r.param("slug");
        if (!pages.has(slug)) throw new ApiError(404, 404, "No such page");
        JsonObject p = pages.getAsJsonObject(slug);
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + str(p, "title") + "</title></head><body><h1>" + str(p, "title") + "</h1>" + str(p, "html") + "</body></html>");
    }

    /** Sign-in page: the magic-link deep link of each user (and a password link after users/recover). */
    private Object loginPage(Req r) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Sign in</title></head><body><h1>Sign in</h1>");
        String bundles = "?source_bundle=" + APP_BUNDLE + "&amp;target_bundle=" + APP_BUNDLE;
        for (JsonElement e : s.userList()) {
            JsonObject u = e.getAsJsonObject();
            String name = str(u.getAsJsonObject("profile"), "username");
            html.append("<p><a id=\"magiclink\" href=\"valenciacf://app/magiclink/").append(str(u, "magic_link_code")).append(bundles)
                    .append("\">Sign in as ").append(name).append("</a></p>");
            if (u.has("recover_token")) {
                html.append("<p><a id=\"password\" href=\"valenciacf://app/password/").append(str(u, "recover_token")).append(bundles)
                        .append("\">New password for ").append(name).append("</a></p>");
            }
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    // ---- helpers ----

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static String blankToNull(String v) {
        return v == null || v.isBlank() ? null : v;
    }

    private static JsonElement orNull(JsonObject o) {
        return o == null ? JsonNull.INSTANCE : o.deepCopy();
    }
}
