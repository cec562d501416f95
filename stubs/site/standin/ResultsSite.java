// Stand-in for the lottery results web site that ResultsFragment reads: a small HTTP server on this
// machine (localhost) that renders the results page from a data file of draws (stubs/site/draws.txt),
// read again on every request. Run alone: java stubs/site/standin/ResultsSite.java [port] [data file]
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResultsSite {
    /** The port that the app's url setting names. */
    public static final int PORT = 47251;

    private final HttpServer server;

    public ResultsSite(int port, Path draws) throws IOException {
        // Binds only to the loopback address, so unlike a public web site it answers only requests
        // from this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/results", exchange -> {
            byte[] page = render(Files.readAllLines(draws, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The newest draw of each game and heading, games in the order they first appear. */
    static String render(List<String> lines) {
        Map<String, Map<String, String[]>> games = new LinkedHashMap<>();
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Map<String, String[]> draws = games.computeIfAbsent(f[0], k -> new LinkedHashMap<>());
            String[] old = draws.get(f[1]);
            if (old == null || !parse(f[2]).before(parse(old[2]))) {
                draws.put(f[1], f);
            }
        }

        StringBuilder page = new StringBuilder("<html><head><title>Results</title></head><body>\n");
        for (Map.Entry<String, Map<String, String[]>> game : games.entrySet()) {
            String name = game.getKey();
            String slug = name.toLowerCase(Locale.US).replace(' ', '-');
            page.append("<div class=\"resultsgame\">\n<a href=\"/games/").append(slug)
                .append("\" title=\"").append(name).append("\">").append(name).append("</a>\n");
            for (String[] f : game.getValue().values()) {
                page.append("<div class=\"resultsdrawing\">\n");
                if (!f[1].isEmpty()) {
                    page.append("<h2>").append(name).append(' ').append(f[1]).append("</h2>\n");
                }
                page.append("<time>").append(f[2]).append("</time>\n<ul class=\"resultsnums\">");
                for (String number : f[3].trim().split("\\s+")) {
                    page.append("<li>").append(number).append("</li>");
                }
                if (!f[4].isEmpty()) {
                    String[] bonus = f[4].split(":");
                    page.append("<li class=\"").append(bonus[0]).append("\">").append(bonus[1]).append("</li>");
                }
                if (!f[5].isEmpty()) {
                    page.append("<li class=\"multiplier\">").append(f[5]).append("</li>");
                }
                page.append("</ul>\n<div class=\"resultsnextdate\">").append(f[6]).append("</div>\n");
                if (!f[7].isEmpty()) {
                    page.append("<div class=\"resultsJackpotAmount\">Next Jackpot: ").append(f[7]).append("</div>\n");
                }
                page.append("</div>\n");
            }
            page.append("<div class=\"resultsbuttonrow\"><a href=\"/results/").append(slug)
                .append("\">Past Results</a></div>\n</div>\n");
        }
        return page.append("</body></html>\n").toString();
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).parse(date);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad draw date: " + date, e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path draws = Paths.get(args.length > 1 ? args[1] : "stubs/site/draws.txt");
        new ResultsSite(port, draws);
        System.out.println("Results site stand-in on http://localhost:" + port + "/results");
    }
}
