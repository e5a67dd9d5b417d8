/*
 * Registers StubServer routes for guarded and open streams, subtitles and images, and builds the
 * URLs that MovieApi and PlayerApi put in their replies, so every URL handed out resolves back to
 * these routes. Guarded requests must carry exactly referer() and origin() before any playlist or
 * segment is served.
 */
package stub;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the media hosts: HLS playlists of silent MPEG audio segments (no video can be
 * decoded here), WebVTT subtitles and the images the replies name. A guarded stream ("/media/g/")
 * is refused without the Referer and Origin headers its server handed out.
 */
public final class MediaApi {

    /** Seconds per segment and segments per stream. */
    private static final int SEGMENT_SECONDS = 2;
    private static final int SEGMENTS = 60;
    private static final int FRAMES_PER_SECOND = 38;
    private static final int FRAME_BYTES = 417;

    private MediaApi() {}

    static void register() {
        StubServer.route("/media/g/", ex -> stream(ex, true));
        StubServer.route("/media/o/", ex -> stream(ex, false));
        StubServer.route("/media/sub/", ex -> ex.send(200, "text/vtt", ("WEBVTT\n\n"
                + "00:00:00.000 --> 00:00:30.000\nEnglish subtitles\n").getBytes(StandardCharsets.UTF_8)));
        StubServer.route("/img/", ex -> ex.send(200, "image/png",
                StubServer.png(0x404040 | (ex.rest.hashCode() & 0x7f7f7f), 32, 48)));
    }

    /** The playlist URL of a stream; a guarded one needs referer() and origin(). */
    public static String streamUrl(String name, boolean guarded) {
        return StubServer.base() + "/media/" + (guarded ? "g/" : "o/") + name + "/index.m3u8";
    }

    public static String subtitleUrl(String name) {
        return StubServer.base() + "/media/sub/" + name + ".vtt";
    }

    public static String imageUrl(String name) {
        return StubServer.base() + "/img/" + name + ".png";
    }

    public static String referer() {
        return StubServer.base() + "/embed/";
    }

    public static String origin() {
        return StubServer.base();
    }

    private static void stream(StubServer.Exchange ex, boolean guarded) throws Exception {
        if (guarded && (!referer().equals(ex.header("Referer")) || !origin().equals(ex.header("Origin")))) {
            ex.send(403, "text/plain", "missing stream headers".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (ex.rest.endsWith(".m3u8")) {
            StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:"
                    + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < SEGMENTS; i++) {
                m.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(i).append(".mp3\n");
            }
            m.append("#EXT-X-ENDLIST\n");
            ex.send(200, "application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
        } else if (ex.rest.endsWith(".mp3")) {
            byte[] seg = new byte[SEGMENT_SECONDS * FRAMES_PER_SECOND * FRAME_BYTES];
            for (int f = 0; f < seg.length; f += FRAME_BYTES) {
                seg[f] = (byte) 0xFF;
                seg[f + 1] = (byte) 0xFB;
                seg[f + 2] = (byte) 0x90;
                seg[f + 3] = (byte) 0x64;
            }
            ex.send(200, "audio/mpeg", seg);
        } else {
            ex.send(404, "text/plain", new byte[0]);
        }
    }
}
