/*
 * Fetches an HLS playlist over HTTP and parses it into ordered Segments with absolute URLs and
 * durations, kept with the request headers for later downloads. parse reads lines through fetch,
 * which opens each connection via HttpUtils with the same headers. When the playlist is a master,
 * parse follows the highest-BANDWIDTH variant once, reading that value with attribute.
 */
package model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.HttpUtils;

/** A parsed media playlist to download, and where it ended up. */
public final class DownloadFile {
    /** The url that was asked for (a master playlist's url when a variant was picked). */
    public final String url;
    /**
     * parse puts an empty map here in place of null and sends it with every playlist request.
     */
    public final Map<String, String> headers;
    public final List<Segment> segments = new ArrayList<>();
    /** The local playlist or the .mp4, once the download is done. */
    public volatile String path;
    public volatile String id;

    public DownloadFile(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * Fetches and parses the playlist at url. A master playlist gives the variant with the highest
     * BANDWIDTH, which is parsed in its place. Segment URLs are made absolute.
     */
    public static DownloadFile parse(String url, Map<String, String> headers) throws IOException {
        DownloadFile file = new DownloadFile(url, headers == null ? new HashMap<>() : headers);
        URL location = new URL(url);
        // Two rounds at most: the requested playlist, then one chosen variant; a variant that is
        // itself a master leaves no segments and fails below.
        for (int depth = 0; depth < 2; depth++) {
            List<String> lines = fetch(location, file.headers);
            if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
                throw new IOException("not an m3u8 playlist: " + location);
            }
            String variant = null;
            // Starts below zero so a variant whose BANDWIDTH reads as 0 can still win; on a tie
            // the strict comparison keeps the earlier one.
            long bestBandwidth = -1;
            double duration = 0;
            for (int i = 1; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                    long bandwidth = attribute(line, "BANDWIDTH");
                    if (bandwidth > bestBandwidth) {
                        bestBandwidth = bandwidth;
                        variant = lines.get(i + 1);
                    }
                } else if (line.startsWith("#EXTINF:")) {
                    // Example: "#EXTINF:9.009,Intro" leaves "9.009,Intro", which is cut at the
                    // comma to 9.009 seconds.
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    duration = Double.parseDouble((comma < 0 ? value : value.substring(0, comma)).trim());
                } else if (!line.startsWith("#")) {
                    // The index is the segment's position; a line "seg1.ts" in .../a/index.m3u8
                    // resolves to .../a/seg1.ts, and the duration then resets so a URI without
                    // #EXTINF gets 0.
                    file.segments.add(new Segment(file.segments.size(), new URL(location, line).toString(), duration));
                    duration = 0;
                }
            }
            if (variant == null) {
                break;
            }
            // A master's variant URI lines were also added as segments by the branch above, so
            // they are dropped before the variant is read.
            file.segments.clear();
            location = new URL(location, variant);
        }
        if (file.segments.isEmpty()) {
            throw new IOException("no segments in playlist: " + location);
        }
        return file;
    }

    /**
     * Returns the body as trimmed, non-empty UTF-8 lines; any status but 200 is an IOException,
     * and the connection is disconnected either way.
     */
    private static List<String> fetch(URL location, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = HttpUtils.openConnection(location, headers);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + location);
            }
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            }
            return lines;
        } finally {
            conn.disconnect();
        }
    }

    private static long attribute(String line, String name) {
        // Example: in "BANDWIDTH=1280000,RESOLUTION=640x360" the digits after the name give
        // 1280000; no match or no digits give 0.
        int at = line.indexOf(name + "=");
        if (at < 0) {
            return 0;
        }
        int start = at + name.length() + 1;
        int end = start;
        while (end < line.length() && Character.isDigit(line.charAt(end))) {
            end++;
        }
        return end > start ? Long.parseLong(line.substring(start, end)) : 0;
    }

    @Override
    public String toString() {
        return "DownloadFile{url=" + url + ", segments=" + segments.size() + ", path=" + path + "}";
    }
}
