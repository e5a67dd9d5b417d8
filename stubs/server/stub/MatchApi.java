package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Stands in for COMBINE_API (home and upcoming matches): /api/home?tz= (live and upcoming) and
 * /api/upcoming?tz= (upcoming by sport), from stubs/data/matches.json. Start times are relative to
 * when the server started, so matches come closer as time passes; they are given in the
 * requested zone as "hh:mm:ss a dd-MM-yyyy", the form the app parses.
 */
public final class MatchApi {

    private static final DateTimeFormatter START_TIME_FORMAT =
            DateTimeFormatter.ofPattern("hh:mm:ss a dd-MM-yyyy", Locale.ENGLISH);
    private static long startedAt;
    /** While set, /api/home answers only once it opens, as a slow network's reply does. */
    public static volatile CountDownLatch homeGate;

    private MatchApi() {}

    static void register() {
        startedAt = System.currentTimeMillis();
        StubServer.route("/combine/api/home", ex -> {
            CountDownLatch gate = homeGate;
            if (gate != null) gate.await();
            ZoneId zone = zone(ex);
            if (zone == null) {
                error(ex, "unknown time zone");
                return;
            }
            JsonObject live = new JsonObject();
            live.add("matches", matches(zone, "live", null));
            JsonObject upcoming = new JsonObject();
            upcoming.add("matches", matches(zone, "upcoming", null));
            JsonObject data = new JsonObject();
            data.add("live", live);
            data.add("upcoming", upcoming);
            success(ex, data);
        });
        StubServer.route("/combine/api/upcoming", ex -> {
            ZoneId zone = zone(ex);
            if (zone == null) {
                error(ex, "unknown time zone");
                return;
            }
            JsonObject data = new JsonObject();
            for (String sport : new String[]{"cricket", "football"}) {
                JsonObject group = new JsonObject();
                group.add("matches", matches(zone, "upcoming", sport));
                data.add(sport, group);
            }
            success(ex, data);
        });
    }

    /** The tz parameter as a zone; the app sends the ID unencoded, so a '+' may arrive as ' '. */
    private static ZoneId zone(StubServer.Exchange ex) {
        String tz = ex.query().getOrDefault("tz", "UTC").replace(' ', '+');
        try {
            return ZoneId.of(tz, ZoneId.SHORT_IDS);
        } catch (Exception e) {
            return null;
        }
    }

    /** Matches of one status (and sport, when given), earliest start first. */
    private static JsonArray matches(ZoneId zone, String status, String sport) {
        JsonObject catalogue = StubServer.data("matches.json").getAsJsonObject();
        JsonObject teams = catalogue.getAsJsonObject("teams");
        long now = System.currentTimeMillis();
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("status").getAsString().equals(status)) continue;
            if (sport != null && !m.get("sport").getAsString().equals(sport)) continue;
            // An upcoming match whose start has passed is no longer upcoming.
            if (status.equals("upcoming") && start(m) <= now) continue;
            picked.add(m);
        }
        picked.sort(Comparator.comparingLong(MatchApi::start));
        JsonArray out = new JsonArray();
        for (JsonObject m : picked) out.add(reply(m, teams, zone, now));
        return out;
    }

    private static long start(JsonObject m) {
        long minutes = m.has("starts_in_minutes")
                ? m.get("starts_in_minutes").getAsLong()
                : -m.get("started_minutes_ago").getAsLong();
        return startedAt + minutes * 60_000;
    }

    private static JsonObject reply(JsonObject m, JsonObject teams, ZoneId zone, long now) {
        String id = m.get("id").getAsString();
        String sport = m.get("sport").getAsString();
        JsonArray pair = m.getAsJsonArray("teams");
        JsonObject o = new JsonObject();
        o.addProperty("match_id", id);
        o.addProperty("sport_category", sport);
        o.addProperty("event_name", m.get("event").getAsString());
        o.addProperty("match_title", m.get("title").getAsString());
        o.addProperty("match_name", m.get("title").getAsString());
        o.addProperty("start_time", START_TIME_FORMAT.format(Instant.ofEpochMilli(start(m)).atZone(zone)));
        o.addProperty("image_src", MediaApi.imageUrl("match-" + id));
        JsonObject t = new JsonObject();
        t.add("team_1", team(teams, pair.get(0).getAsString()));
        t.add("team_2", team(teams, pair.get(1).getAsString()));
        o.add("teams", t);
        if (!m.get("status").getAsString().equals("live")) {
            o.addProperty("status", "UPCOMING");
            return o;
        }
        o.addProperty("status", "LIVE");
        o.addProperty("provider", m.get("provider").getAsString());
        // A camel match has no stream of ours: its own backend serves it.
        if (m.has("stream")) {
            JsonArray hls = new JsonArray();
            String stream = m.get("stream").getAsString();
            if (!stream.isEmpty()) hls.add(MediaApi.streamUrl(stream, false));
            o.add("hls", hls);
        }
        o.add("live_data", sport.equals("cricket")
                ? cricket(m, teams) : football(m, (now - start(m)) / 60_000));
        return o;
    }

    private static JsonObject team(JsonObject teams, String code) {
        JsonObject t = teams.getAsJsonObject(code).deepCopy();
        t.addProperty("flag", MediaApi.imageUrl("flag-" + code.toLowerCase(Locale.ROOT)));
        return t;
    }

    private static JsonObject cricket(JsonObject m, JsonObject teams) {
        JsonArray sides = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("innings")) {
            JsonObject inn = e.getAsJsonObject();
            JsonObject side = teams.getAsJsonObject(inn.get("team").getAsString()).deepCopy();
            side.addProperty("isBatting", inn.has("batting") && inn.get("batting").getAsBoolean());
            JsonObject score = new JsonObject();
            score.add("runs", inn.get("runs"));
            score.add("wickets", inn.get("wickets"));
            score.add("overs", inn.get("overs"));
            JsonArray scores = new JsonArray();
            scores.add(score);
            side.add("score", scores);
            sides.add(side);
        }
        JsonObject live = new JsonObject();
        live.addProperty("scorecard", m.get("scorecard").getAsString());
        live.add("teams", sides);
        return live;
    }

    /** The period and minute follow the clock: 45 minutes a half with 15 at half time. */
    private static JsonObject football(JsonObject m, long minutes) {
        String details;
        if (minutes <= 45) details = "1st Half: " + Math.max(minutes, 1) + "'";
        else if (minutes <= 60) details = "Half Time: HT";
        else if (minutes <= 105) details = "2nd Half: " + (minutes - 15) + "'";
        else details = "Full Time";
        JsonArray sides = new JsonArray();
        for (JsonElement goals : m.getAsJsonArray("goals")) {
            JsonObject score = new JsonObject();
            score.add("points", goals);
            JsonObject side = new JsonObject();
            side.add("score", score);
            sides.add(side);
        }
        JsonObject live = new JsonObject();
        live.addProperty("currentDetails", details);
        live.add("teams", sides);
        return live;
    }

    private static void success(StubServer.Exchange ex, JsonObject data) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("data", data);
        ex.json(o);
    }

    private static void error(StubServer.Exchange ex, String message) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        ex.json(400, o);
    }
}
