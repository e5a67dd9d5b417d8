/*
 * Holds one live or scheduled sports match as flat public display fields and builds it from a
 * provider's JSON through fromJson. Parsing starts with top-level fields and the "teams" object.
 * When "live_data" is present it takes one of two paths: cricket reads runs, wickets and overs for
 * the batting and bowling teams, while every other sport reads a period and minute string plus
 * integer points. The results become display strings with "--" and "N/A" placeholders before the
 * constructor is called. Any exception during parsing yields a placeholder match with id "invalid"
 * instead of being thrown to the caller.
 */
package com.example.streamindia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMatch {
    public String matchId;
    public String title;
    public String matchName;
    public String sport;
    public boolean isLive;
    public String bannerUrl;
    /**
     * Filled from "event_name", the tournament name, by fromJson.
     */
    public String eventName;

    // Team info
    public String team1Name;
    /**
     * Falls back to the full team name when no "shortName" is given.
     */
    public String team1Short;
    public String team1Flag;

    public String team2Name;
    public String team2Short;
    public String team2Flag;

    // Match info
    public String score;
    /**
     * Cricket gives "<overs> Overs"; other sports give "FT", "HT", "67:00" or "90+5"; fromJson
     * substitutes "--" when nothing was parsed.
     */
    public String matchTime;
    public String matchDetails;  // e.g. "1st Half", "2nd Half", "Half Time"; scorecard for cricket
    /**
     * The raw "status" text; isLive is derived from it.
     */
    public String status;
    public String startTime;

    // Streaming info
    public String scorecard;
    public String hlsUrl;
    public String provider;
    /**
     * fromJson always sets this to false.
     */
    public boolean isFavorite;

    public String getMatchId() {
        return matchId;
    }

    public String getSportCategory() {
        return sport;
    }

    /**
     * Stores every argument exactly as given, with no defaults or checks; fromJson supplies the
     * display-ready values.
     */
    public LiveMatch(String matchId, String title, String matchName, String sport, boolean isLive, String bannerUrl,
                     String eventName,
                     String team1Name, String team1Short, String team1Flag,
                     String team2Name, String team2Short, String team2Flag,
                     String score, String matchTime, String matchDetails,
                     String status, String startTime,
                     String scorecard, String hlsUrl, String provider, boolean isFavorite) {

        this.matchId = matchId;
        this.title = title;
        this.matchName = matchName;
        this.sport = sport;
        this.isLive = isLive;
        this.bannerUrl = bannerUrl;
        this.eventName = eventName;

        this.team1Name = team1Name;
        this.team1Short = team1Short;
        this.team1Flag = team1Flag;

        this.team2Name = team2Name;
        this.team2Short = team2Short;
        this.team2Flag = team2Flag;

        this.score = score;
        this.matchTime = matchTime;
        this.matchDetails = matchDetails;
        this.status = status;
        this.startTime = startTime;

        this.scorecard = scorecard;
        this.hlsUrl = hlsUrl;
        this.provider = provider;
        this.isFavorite = isFavorite;
    }

    // Main JSON parser (sport agnostic with special handling for cricket & football)
    public static LiveMatch fromJson(JSONObject json, String providerName) {
        try {
            String matchId = json.optString("match_id", "unknown");
            // Lowercased here, so the stored sport is always lowercase.
            String sportCategory = json.optString("sport_category", "unknown").toLowerCase();
            boolean isCricket = sportCategory.equalsIgnoreCase("cricket");

            String tournament = json.optString("event_name", "");
            String title = json.optString("match_title", "Match");
            String matchName = json.optString("match_name", "Live Match");
            String startTime = json.optString("start_time", "");
            String rawStatus = json.optString("status", "");
            // Only the status "LIVE", in any letter case, marks the match as live.
            boolean isLive = rawStatus.equalsIgnoreCase("LIVE");
            String bannerUrl = json.optString("image_src", "");

            // HLS URL logic
            String hlsUrl = "";
            if (json.has("hls")) {
                JSONArray hlsArray = json.optJSONArray("hls");
                if (hlsArray != null && hlsArray.length() > 0) {
                    // Only the first stream entry is used; an absent or empty array leaves the URL
                    // as "".
                    hlsUrl = hlsArray.optString(0, "");
                }
            }

            // Team info (default, may be overridden by live_data → teams)
            String team1Name = json.optString("team_1", "");
            String team2Name = json.optString("team_2", "");
            // Short names start as the full names so they stay non-empty when no "shortName" is
            // provided.
            String team1Short = team1Name;
            String team2Short = team2Name;
            String team1Flag = "";
            String team2Flag = "";

            // Top-level teams object (primary source)
            JSONObject teams = json.optJSONObject("teams");
            if (teams != null) {
                JSONObject team1Obj = teams.optJSONObject("team_1");
                JSONObject team2Obj = teams.optJSONObject("team_2");

                if (team1Obj != null) {
                    team1Name = team1Obj.optString("name", team1Name);
                    // Falls back to the name just read from this object, not to the top-level
                    // "team_1" string.
                    team1Short = team1Obj.optString("shortName", team1Name);
                    team1Flag = team1Obj.optString("flag", "");
                }

                if (team2Obj != null) {
                    team2Name = team2Obj.optString("name", team2Name);
                    team2Short = team2Obj.optString("shortName", team2Name);
                    team2Flag = team2Obj.optString("flag", "");
                }
            }

            // Live data section
            JSONObject liveData = json.optJSONObject("live_data");

            String score1 = "0", score2 = "0";
            String matchDetails = "";
            String matchTime = "";
            String scorecard = "";

            if (liveData != null) {
                scorecard = liveData.optString("scorecard", "");

                if (isCricket) {
                    // CRICKET-specific parsing from live_data.teams
                    JSONArray teamsArr = liveData.optJSONArray("teams");
                    // Scores are read only when there are exactly two teams; any other count takes
                    // the branch that resets everything to "0".
                    if (teamsArr != null && teamsArr.length() == 2) {
                        int battingIndex = -1;
                        int bowlingIndex = -1;

                        // A later batting entry overwrites an earlier one, and any non-batting
                        // entry becomes the bowling side.
                        for (int i = 0; i < teamsArr.length(); i++) {
                            JSONObject tmp = teamsArr.optJSONObject(i);
                            if (tmp == null) continue;
                            if (tmp.optBoolean("isBatting", false)) {
                                battingIndex = i;
                            } else {
                                bowlingIndex = i;
                            }
                        }

                        // With no "isBatting" flag set, array order decides: the first entry is
                        // treated as batting.
                        if (battingIndex == -1) {
                            battingIndex = 0;
                            bowlingIndex = 1;
                        }

                        // getJSONObject throws when an index is still -1 or the entry is not an
                        // object, and the outer catch then returns the "invalid" match.
                        JSONObject battingTeam = teamsArr.getJSONObject(battingIndex);
                        JSONObject bowlingTeam = teamsArr.getJSONObject(bowlingIndex);

                        JSONArray battingScoreArr = battingTeam.optJSONArray("score");
                        JSONArray bowlingScoreArr = bowlingTeam.optJSONArray("score");

                        String battingScore = "--/--";
                        String bowlingScore = "--/--";
                        String overs = "";

                        // "N/A" appears only when neither team has a score array; if only one has
                        // one, the other keeps "--/--".
                        if (battingScoreArr != null || bowlingScoreArr != null) {
                            boolean battingHasScore = (battingScoreArr != null && battingScoreArr.length() > 0);
                            boolean bowlingHasScore = (bowlingScoreArr != null && bowlingScoreArr.length() > 0);

                            if (battingHasScore) {
                                // Only the first entry of each score array is read.
                                JSONObject scoreObj = battingScoreArr.optJSONObject(0);
                                if (scoreObj != null) {
                                    int runs = scoreObj.optInt("runs", 0);
                                    int wickets = scoreObj.optInt("wickets", 0);
                                    battingScore = runs + "/" + wickets;
                                    // Only the batting side's overs set the clock, for example
                                    // "18.4" becomes "18.4 Overs".
                                    overs = scoreObj.optString("overs", "");

                                    // Format overs for display
                                    if (overs.isEmpty()) {
                                        matchTime = "--";
                                    } else {
                                        matchTime = overs + " Overs";
                                    }
                                } else {
                                    // A first entry that is not an object shows as "0" rather than
                                    // runs/wickets.
                                    battingScore = "0";
                                }
                            }

                            if (bowlingHasScore) {
                                JSONObject scoreObj = bowlingScoreArr.optJSONObject(0);
                                if (scoreObj != null) {
                                    int runs = scoreObj.optInt("runs", 0);
                                    int wickets = scoreObj.optInt("wickets", 0);
                                    bowlingScore = runs + "/" + wickets;
                                } else {
                                    bowlingScore = "0";
                                }
                            }

                            // Example: batting 145 runs for 3 wickets in 18.4 overs against 120
                            // for 10 gives score1 "145/3", score2 "120/10" and a final score
                            // "145/3 | 120/10".
                            score1 = battingScore; // BATTING team
                            score2 = bowlingScore; // BOWLING team
                        } else {
                            score1 = "N/A";
                            score2 = "N/A";
                        }

                        // Team names & short names from live_data
                        team1Name = battingTeam.optString("name", team1Name);
                        team1Short = battingTeam.optString("shortName", team1Name);
                        team2Name = bowlingTeam.optString("name", team2Name);
                        team2Short = bowlingTeam.optString("shortName", team2Name);

                        // Re-match flags by name (safer if order differs)
                        if (teams != null) {
                            JSONObject team1Obj = teams.optJSONObject("team_1");
                            JSONObject team2Obj = teams.optJSONObject("team_2");

                            // Flags follow the team names, so a swapped order still pairs each
                            // name with its flag; with no name match, the flag read earlier by
                            // position is kept.
                            if (team1Obj != null && team1Obj.optString("name", "").equals(team1Name)) {
                                team1Flag = team1Obj.optString("flag", "");
                            } else if (team2Obj != null && team2Obj.optString("name", "").equals(team1Name)) {
                                team1Flag = team2Obj.optString("flag", "");
                            }

                            if (team1Obj != null && team1Obj.optString("name", "").equals(team2Name)) {
                                team2Flag = team1Obj.optString("flag", "");
                            } else if (team2Obj != null && team2Obj.optString("name", "").equals(team2Name)) {
                                team2Flag = team2Obj.optString("flag", "");
                            }
                        }

                        // Cricket shows the scorecard as match details
                        matchDetails = scorecard;

                    } else {
                        // CRICKET without teams array
                        matchDetails = "";
                        matchTime = "";
                        score1 = "0";
                        score2 = "0";
                    }

                } else {
                    // COMMON PARSING FOR FOOTBALL / TENNIS / OTHERS

                    // Parse status & time from currentDetails (string only)
                    Object currentDetailsObj = liveData.opt("currentDetails");
                    // Non-string details, such as a nested object, are ignored and leave the
                    // period and time empty.
                    if (currentDetailsObj instanceof String) {
                        String currentDetails = ((String) currentDetailsObj).trim();

                        if (currentDetails.equalsIgnoreCase("full time")) {
                            matchDetails = "Full Time";
                            matchTime = "FT";
                        } else if (currentDetails.contains(":")) {
                            // Example: "2nd Half: 67'" splits into "2nd Half" and " 67'", giving
                            // matchDetails "2nd Half" and, further down, matchTime "67:00".
                            String[] parts = currentDetails.split(":");
                            if (parts.length >= 1) {
                                String periodCode = parts[0].trim().toLowerCase();

                                // Half detection
                                if (periodCode.contains("1st")) {
                                    matchDetails = "1st Half";
                                } else if (periodCode.contains("2nd")) {
                                    matchDetails = "2nd Half";
                                } else if (periodCode.contains("half time") || periodCode.contains("ht")) {
                                    matchDetails = "Half Time";
                                    matchTime = "HT";
                                } else if (periodCode.contains("full time") || periodCode.contains("ft")) {
                                    matchDetails = "Full Time";
                                    matchTime = "FT";
                                }

                                // Extract time (minutes and extra time like "90+5")
                                if (parts.length >= 2) {
                                    String timeStr = parts[1].trim().toLowerCase();
                                    if (timeStr.contains("+")) {
                                        // Extract minutes and extra time: "90+5" -> "90+5"
                                        Pattern pattern = Pattern.compile("(\\d+)");
                                        Matcher matcher = pattern.matcher(timeStr);
                                        String mainMinute = "";
                                        String extraMinute = "";

                                        if (matcher.find()) {
                                            mainMinute = matcher.group(1);
                                        }

                                        // Look for pattern like "90+5" or "90 (+5)"
                                        Pattern extraPattern = Pattern.compile("\\+(\\d+)");
                                        Matcher extraMatcher = extraPattern.matcher(timeStr);
                                        if (extraMatcher.find()) {
                                            extraMinute = extraMatcher.group(1);
                                        }

                                        // "90+" with no digits after the plus gives "90:00"; a
                                        // time with no digits at all leaves matchTime unchanged.
                                        if (!mainMinute.isEmpty()) {
                                            if (!extraMinute.isEmpty()) {
                                                matchTime = mainMinute + "+" + extraMinute;
                                            } else {
                                                matchTime = mainMinute + ":00";
                                            }
                                        }
                                    } else {
                                        // Handle simple time like "45" or "90"
                                        // Without digits the text comes back unchanged; a plain
                                        // "67" comes back as itself and is the minute.
                                        String minuteStr = timeStr.replaceAll(".*?(\\d+).*", "$1");
                                        if (minuteStr.matches("\\d+")) {
                                            matchTime = minuteStr + ":00";
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Parse teams for score: score.points
                    JSONArray teamsArr = liveData.optJSONArray("teams");
                    // For other sports only the integer "points" of each team is read, in array
                    // order.
                    if (teamsArr != null && teamsArr.length() == 2) {
                        JSONObject t0 = teamsArr.getJSONObject(0);
                        JSONObject t1 = teamsArr.getJSONObject(1);

                        JSONObject s0 = t0.optJSONObject("score");
                        JSONObject s1 = t1.optJSONObject("score");

                        // Both score objects are required; if either is missing, both sides show
                        // "N/A".
                        if (s0 != null && s1 != null) {
                            int p0 = s0.optInt("points", 0);
                            int p1 = s1.optInt("points", 0);

                            score1 = String.valueOf(p0);
                            score2 = String.valueOf(p1);
                        } else {
                            score1 = "N/A";
                            score2 = "N/A";
                        }
                    } else {
                        score1 = "0";
                        score2 = "0";
                    }
                }

            } else {
                // live_data missing entirely
                matchDetails = "";
                matchTime = "";
                score1 = "0";
                score2 = "0";
            }

            // Empty values become placeholders here, so an unparsed clock shows "--".
            final String displayMatchTime = matchTime.isEmpty() ? "--" : matchTime;
            final String displayMatchDetails = matchDetails.isEmpty() && !isCricket ? "N/A" : matchDetails;
            // Cricket joins the scores with " | " and other sports with " - ", for example "2 -
            // 1".
            final String displayScore = isCricket ?
                    score1 + " | " + score2 :
                    score1 + " - " + score2;

            return new LiveMatch(
                    matchId,
                    title,
                    matchName,
                    sportCategory,
                    isLive,
                    bannerUrl,
                    tournament,
                    team1Name, team1Short, team1Flag,
                    team2Name, team2Short, team2Flag,
                    displayScore, displayMatchTime, displayMatchDetails, rawStatus, startTime,
                    scorecard,
                    hlsUrl,
                    providerName,
                    false
            );
        } catch (Exception e) {
            // Any parse failure, including the getJSONObject calls, ends here; the stack trace is
            // printed and a placeholder that keeps the provider name is returned.
            e.printStackTrace();
            return new LiveMatch(
                    "invalid", "Invalid Match", "Invalid Match", "unknown", false,
                    "", "",
                    "", "", "", "", "", "",
                    "-- | --",
                    "--",
                    "N/A",
                    "UNKNOWN",
                    "", "", "",
                    providerName, false
            );
        }
    }

    /**
     * getThumbnail returns the banner URL read from "image_src".
     */
    public String getTitle() { return title; }
    public String getSport() { return sport; }
    public String getThumbnail() { return bannerUrl; }
}
