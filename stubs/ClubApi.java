// Stand-in for the club's API server, which can't be had here. Plain JDK, run from the project root:
//   java stubs/ClubApi.java [address-file]
// It listens on a free port of this machine and prints its base address (or writes it to the file).
// It serves /widget/matches, /widget/partners and /widget/deeplink from stubs/club-api.jsonl, and
// /logo/NAME.png from stubs/. Each match there gives "Date" as minutes from the server's start; at
// each request they are sorted into Past, Current (kicked off less than two hours ago) and Future.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClubApi {
  private static final Path DIR = Path.of("stubs");
  private static final Pattern KICKOFF = Pattern.compile("\"Date\": (-?\\d+)");
  private static final DateTimeFormatter DATE =
      DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

  public static void main(String[] args) throws IOException {
    List<String> lines = Files.readAllLines(DIR.resolve("club-api.jsonl"));
    long start = System.currentTimeMillis();
    InetAddress loopback = InetAddress.getLoopbackAddress();
    HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
    String base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();

    server.createContext("/widget/partners", exchange -> send(exchange, "application/json", find(lines, "{\"partners\"")));
    server.createContext("/widget/deeplink", exchange -> send(exchange, "application/json", find(lines, "{\"link\"")));
    server.createContext("/widget/matches", exchange -> send(exchange, "application/json", matches(lines, start, base)));
    server.createContext("/logo/", exchange -> {
      Path file = DIR.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
      send(exchange, "image/png", Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
    });
    server.start();

    if (args.length > 0) {
      Files.writeString(Path.of(args[0]), base);
    }
    System.out.println(base);
  }

  private static byte[] find(List<String> lines, String prefix) {
    return lines.stream().filter(line -> line.startsWith(prefix)).findFirst()
        .map(line -> line.getBytes(StandardCharsets.UTF_8)).orElse(null);
  }

  private static byte[] matches(List<String> lines, long start, String base) {
    long now = System.currentTimeMillis();
    TreeMap<Long, String> past = new TreeMap<>();
    TreeMap<Long, String> current = new TreeMap<>();
    TreeMap<Long, String> future = new TreeMap<>();
    for (String line : lines) {
      Matcher kickoff = KICKOFF.matcher(line);
      if (!kickoff.find()) {
        continue;
      }
      long at = start + TimeUnit.MINUTES.toMillis(Long.parseLong(kickoff.group(1)));
      String match = kickoff.replaceFirst("\"Date\": \"" + DATE.format(Instant.ofEpochMilli(at)) + "\"")
          .replace("\"Logo\": \"/", "\"Logo\": \"" + base + "/");
      (at > now ? future : now - at < TimeUnit.HOURS.toMillis(2) ? current : past).put(at, match);
    }

    StringJoiner doc = new StringJoiner(", ", "{", "}");
    if (!past.isEmpty()) {
      doc.add("\"Past\": " + past.lastEntry().getValue());
    }
    if (!current.isEmpty()) {
      doc.add("\"Current\": " + current.lastEntry().getValue());
    }
    if (!future.isEmpty()) {
      doc.add("\"Future\": [" + String.join(", ", future.values()) + "]");
    }
    return doc.toString().getBytes(StandardCharsets.UTF_8);
  }

  private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      if (body != null) {
        out.write(body);
      }
    }
  }
}
