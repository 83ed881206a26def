/*
 * Stand-in for the app's API server (host api.newsapp.example): not the real back end. A small
 * HTTPS server for tests that answers every endpoint the app calls from stubs/server/data.json,
 * and keeps guest ids, bookmarks, user roles and contact messages in memory while it runs.
 * It also serves the tournament brochures (/files/<id>.pdf) and the pictures (/images/<name>.png)
 * that the data points at, both built on the fly.
 */
package com.dordavex.app.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    /** One request as the server received it. */
    public static class Recorded {
        public final String method, path, query, body;
        /** Header names lower-cased, first value. */
        public final Map<String, String> headers;

        Recorded(String method, String path, String query, String body, Map<String, String> headers) {
            this.method = method; this.path = path; this.query = query; this.body = body; this.headers = headers;
        }
    }

    private static final String HOST = "https://api.newsapp.example";
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** Videos per page when the videos request carries a "start" (a page number). */
    private static final int VIDEO_PAGE = 8;
    /** News per page when the request has no "limit". */
    private static final int NEWS_PAGE = 10;
    /** Videos and tournaments on the home page. */
    private static final int HOME_ITEMS = 6;
    private static final Gson GSON = new Gson();
    private static final JsonElement NOT_FOUND = new JsonPrimitive("not found");

    public final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** The data file's content, tournaments moved to this month; a test may change it before the app asks (e.g. to get NRF). */
    public final JsonObject data;
    /** User -> "type:id" of the bookmarked items, in the order they were added. */
    private final Map<String, Set<String>> bookmarks = new HashMap<>();
    private final Map<String, List<String>> userRoles = new HashMap<>();
    private final List<JsonObject> contactMessages = new ArrayList<>();

    public static ApiServer start() throws Exception {
        return new ApiServer();
    }

    private ApiServer() throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // The tournaments are dated around "tournamentsBaseMonth": they move by whole months to the current month.
        long months = YearMonth.parse(data.get("tournamentsBaseMonth").getAsString()).until(YearMonth.now(), ChronoUnit.MONTHS);
        for (JsonObject tournament : objects(array("tournaments")))
            for (String key : new String[]{"startStr", "endStr"})
                tournament.addProperty(key, LocalDate.parse(text(tournament, key)).plusMonths(months).toString());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/api.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.newsapp.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (executor.isShutdown())
            return;
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Recorded recorded = null;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) ->
                    headers.put(name.trim().toLowerCase(Locale.ROOT), values.isEmpty() ? "" : values.get(0)));
            recorded = new Recorded(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body, headers);

            if (!path.startsWith("/v1/")) {
                requests.add(recorded);
                recorded = null;
            }
            if (path.startsWith("/files/") && path.endsWith(".pdf")) {
                JsonObject tournament = find(array("tournaments"), "brochureUrl", HOST + path);
                if (tournament == null) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "application/pdf", pdf(tournament));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path.substring(8, path.length() - 4)));
            } else {
                Map<String, String> params = params(body);
                String user = user(headers, params);
                JsonElement answer;
                synchronized (this) {
                    answer = path.startsWith("/v1/search/")
                            ? search(URLDecoder.decode(path.substring(11).replace("+", "%2B"), StandardCharsets.UTF_8), user)
                            : api(exchange.getRequestMethod(), path, params, user);
                }
                // Recorded once handled, before the answer goes out, so a test that sees the
                // request also sees its effect.
                requests.add(recorded);
                recorded = null;
                if (answer == NOT_FOUND) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "application/json; charset=utf-8", envelope(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (recorded != null)
                requests.add(recorded);
            exchange.close();
        }
    }

    /** The endpoints of APIs, by path. null means no record found (NRF). */
    private JsonElement api(String method, String path, Map<String, String> params, String user) {
        switch (path) {
            case "/v1/news/list/app": return newsPage(params, user);
            case "/v1/news/id": return newsDetails(params.get("main_id"));
            case "/v1/youtube/videos-with-hierarchy": return videoSettings(params, user);
            case "/v1/user/guest": return new JsonPrimitive("guest-" + UUID.randomUUID());
            case "/v1/user/fide-details": return find(array("fide"), "fideId", params.get("fide"));
            case "/v1/user/roles": return roles(user);
            case "/v1/user/attach-role": return attachRoles(user, params.get("roles"));
            case "/v1/static-data": return data.get("master");
            case "/v1/home/app": return home(user);
            case "/v1/tournament/search": return tournaments(params);
            case "/v1/tournament": return find(array("tournaments"), "id", params.get("tournament_id"));
            case "/v1/about-us": return data.get("aboutUs");
            case "/v1/terms-and-conditions/app": return data.get("terms");
            case "/v1/contact-us": return contact(params, user);
            case "/v1/shop": return shop(params.get("country"));
            case "/v1/banner": return product(params.get("banner_id"), params.get("country_id"));
            case "/v1/social-media-metadata": return nonEmpty(array("social"));
            case "/v1/notification": return notifications();
            case "/v1/bookmark": return "POST".equals(method) ? toggleBookmark(user, params) : myBookmarks(user);
            case "/v1/chess-puzzle": return puzzle(params.get("position_of_day_id"));
            default: return NOT_FOUND;
        }
    }

    private JsonElement notifications() {
        JsonArray notifications = new JsonArray();
        for (JsonObject notification : sorted(array("notifications"), "date", true)) notifications.add(notification);
        return nonEmpty(notifications);
    }

    /** "start" is a page number (0, 1, 2, ...), "limit" the page size. */
    private JsonElement newsPage(Map<String, String> params, String user) {
        int limit = number(params.get("limit"), NEWS_PAGE);
        if (limit <= 0) limit = NEWS_PAGE;
        int from = Math.max(0, number(params.get("start"), 0)) * limit;
        List<JsonObject> all = sorted(array("news"), "date", true);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) page.add(news(all.get(i), user));
        return nonEmpty(page);
    }

    private JsonObject news(JsonObject news, String user) {
        JsonObject copy = news.deepCopy();
        copy.addProperty("bookmark", isBookmarked(user, "news", text(news, "id")));
        return copy;
    }

    private JsonElement newsDetails(String id) {
        JsonObject news = find(array("news"), "id", id);
        if (news == null) return null;
        return new JsonPrimitive("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head><body>"
                + "<h2>" + html(text(news, "title")) + "</h2>"
                + "<p><i>" + html(text(news, "author")) + ", " + text(news, "publishdate") + "</i></p>"
                + "<img src=\"" + text(news, "imageUrl") + "\" style=\"width:100%\"/>"
                + "<p>" + html(text(news, "intro")) + "</p></body></html>");
    }

    private JsonObject video(JsonObject video, String user) {
        JsonObject copy = video.deepCopy();
        copy.remove("lang");
        copy.addProperty("isLike", isBookmarked(user, "video", text(video, "id")));
        return copy;
    }

    /**
     * The sections of one language ("lang", default "en"), their playlists carrying their videos.
     * With a "start" page number only that page of each playlist's videos is sent; a page past
     * the end has no videos.
     */
    private JsonElement videoSettings(Map<String, String> params, String user) {
        String lang = params.getOrDefault("lang", "en");
        boolean paged = params.containsKey("start");
        int start = Math.max(0, number(params.get("start"), 0));
        JsonArray settings = new JsonArray();
        int count = 0;
        for (JsonObject setting : objects(array("videoSettings"))) {
            if (!lang.equalsIgnoreCase(text(setting, "lang"))) continue;
            JsonArray playlists = new JsonArray();
            for (JsonObject playlist : objects(setting.getAsJsonArray("playlists"))) {
                JsonObject copy = playlist.deepCopy();
                JsonArray ids = (JsonArray) copy.remove("videoIds");
                int from = paged ? start * VIDEO_PAGE : 0, to = paged ? Math.min(ids.size(), from + VIDEO_PAGE) : ids.size();
                JsonArray videos = new JsonArray();
                for (int i = from; i < to; i++) {
                    JsonObject video = find(array("videos"), "id", ids.get(i).getAsString());
                    if (video != null) videos.add(video(video, user));
                }
                count += videos.size();
                copy.add("videos", videos);
                playlists.add(copy);
            }
            settings.add(object("type", setting.get("type"), "selectionName", setting.get("selectionName"), "playlists", playlists));
        }
        return settings.size() == 0 || count == 0 && start == 0 ? null : settings;
    }

    private JsonElement search(String title, String user) {
        String term = title.trim().toLowerCase(Locale.ROOT);
        JsonArray news = new JsonArray(), videos = new JsonArray(), tournaments = new JsonArray();
        if (!term.isEmpty()) {
            for (JsonObject item : sorted(array("news"), "date", true))
                if (matches(item, term)) news.add(news(item, user));
            for (JsonObject item : sorted(array("videos"), "publishedAt", true))
                if (matches(item, term)) videos.add(video(item, user));
            for (JsonObject item : sorted(array("tournaments"), "startStr", false))
                if (matches(item, term)) tournaments.add(item);
        }
        if (news.size() + videos.size() + tournaments.size() == 0) return null;
        return object("news", news, "video", videos, "tournament", tournaments);
    }

    private static boolean matches(JsonObject item, String term) {
        return text(item, "title").toLowerCase(Locale.ROOT).contains(term);
    }

    private boolean isBookmarked(String user, String type, String id) {
        return user != null && bookmarks.getOrDefault(user, Collections.emptySet()).contains(type + ":" + id);
    }

    /** Sets the bookmark of {"type": "news"|"video", "itemId"} if it is off, clears it if on. */
    private JsonElement toggleBookmark(String user, Map<String, String> params) {
        String type = params.get("type"), id = params.get("itemId");
        String list = "news".equals(type) ? "news" : "video".equals(type) ? "videos" : null;
        if (user == null || list == null || find(array(list), "id", id) == null) return null;
        Set<String> marked = bookmarks.computeIfAbsent(user, key -> new LinkedHashSet<>());
        boolean on = !marked.remove(type + ":" + id);
        if (on) marked.add(type + ":" + id);
        return object("itemId", id, "type", type, "bookmark", on);
    }

    /** The user's bookmarks in the order they were added (the app shows them reversed). */
    private JsonElement myBookmarks(String user) {
        JsonArray news = new JsonArray(), videos = new JsonArray();
        for (String key : bookmarks.getOrDefault(user, Collections.emptySet())) {
            String id = key.substring(key.indexOf(':') + 1);
            if (key.startsWith("news:")) news.add(news(find(array("news"), "id", id), user));
            else videos.add(video(find(array("videos"), "id", id), user));
        }
        if (news.size() + videos.size() == 0) return null;
        return object("videos", videos, "news", news);
    }

    private JsonElement roles(String user) {
        List<String> chosen = userRoles.getOrDefault(user, Collections.emptyList());
        JsonArray roles = new JsonArray();
        for (JsonElement name : array("roles")) roles.add(object("roleName", name, "selected", chosen.contains(name.getAsString())));
        return nonEmpty(roles);
    }

    /** "roles": role names separated by commas; they replace the user's roles. */
    private JsonElement attachRoles(String user, String names) {
        List<String> chosen = new ArrayList<>();
        for (String name : names == null ? new String[0] : names.split(","))
            for (JsonElement role : array("roles"))
                if (role.getAsString().equalsIgnoreCase(name.trim()) && !chosen.contains(role.getAsString()))
                    chosen.add(role.getAsString());
        if (user == null || chosen.isEmpty()) return null;
        userRoles.put(user, chosen);
        JsonArray roles = new JsonArray();
        for (String name : chosen) roles.add(object("roleName", name, "selected", true));
        return roles;
    }

    private JsonElement contact(Map<String, String> params, String user) {
        JsonObject message = object("id", String.valueOf(contactMessages.size() + 1), "userId", user,
                "name", params.get("name"), "fromEmail", params.get("fromEmail"), "title", params.get("title"),
                "message", params.get("message"), "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        contactMessages.add(message);
        return message;
    }

    /**
     * A signed-in user by the Authorization token (the subject of a JWT, else the token itself),
     * a guest by its id header, else the "userId" the request carries.
     */
    private static String user(Map<String, String> headers, Map<String, String> params) {
        String token = headers.get("authorization");
        if (token != null && !token.isEmpty()) {
            token = token.replaceFirst("^Bearer ", "");
            String[] parts = token.split("\\.");
            if (parts.length == 3) {
                try {
                    JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (String claim : new String[]{"sub", "cognito:username", "email"})
                        if (claims.has(claim)) return claims.get(claim).getAsString();
                } catch (RuntimeException e) {
                    // not a JWT: the token names the user
                }
            }
            return token;
        }
        String guest = headers.get("x-guest-user-id");
        return guest != null && !guest.isEmpty() ? guest : params.get("userId");
    }

    /**
     * Tournaments that overlap "month" (yyyyMM) and start by "end" (millis) when given, of the
     * "country", "state", "type" and "prizeCurrency" given (an id of the static data or the value).
     */
    private JsonElement tournaments(Map<String, String> params) {
        YearMonth month;
        LocalDate end;
        try {
            month = YearMonth.parse(params.getOrDefault("month", ""), DateTimeFormatter.ofPattern("uuuuMM"));
            end = params.get("end") == null ? null
                    : Instant.ofEpochMilli(Long.parseLong(params.get("end"))).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (RuntimeException e) {
            return null;
        }
        JsonArray found = new JsonArray();
        for (JsonObject tournament : sorted(array("tournaments"), "startStr", false)) {
            LocalDate start = LocalDate.parse(text(tournament, "startStr")), last = LocalDate.parse(text(tournament, "endStr"));
            if (start.isAfter(month.atEndOfMonth()) || last.isBefore(month.atDay(1)) || end != null && start.isAfter(end)) continue;
            if (is(params.get("country"), "countries", text(tournament, "country"))
                    && is(params.get("state"), "states", text(tournament, "state"))
                    && is(params.get("type"), "tournamentTypes", text(tournament, "type"))
                    && is(params.get("prizeCurrency"), "currencies", text(tournament, "prizeCurrency")))
                found.add(tournament);
        }
        return nonEmpty(found);
    }

    private boolean is(String wanted, String masterList, String value) {
        if (wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value)) return true;
        for (JsonObject entry : objects(data.getAsJsonObject("master").getAsJsonArray(masterList)))
            if (wanted.equalsIgnoreCase(text(entry, "id")) && value.equalsIgnoreCase(text(entry, "name"))) return true;
        return false;
    }

    /** The banners, the newest English videos, the next tournaments and today's puzzle id. */
    private JsonElement home(String user) {
        JsonArray videos = new JsonArray(), tournaments = new JsonArray();
        for (JsonObject video : sorted(array("videos"), "publishedAt", true))
            if (videos.size() < HOME_ITEMS && "en".equals(text(video, "lang"))) videos.add(video(video, user));
        String today = LocalDate.now().toString();
        for (JsonObject tournament : sorted(array("tournaments"), "startStr", false))
            if (tournaments.size() < HOME_ITEMS && text(tournament, "endStr").compareTo(today) >= 0) tournaments.add(tournament);
        JsonObject puzzle = puzzle(null);
        return object("banner", array("deals"), "video", videos, "tournament", tournaments,
                "position", puzzle == null ? "" : text(puzzle, "id"), "refreshAfterMinsLapsed", data.get("refreshAfterMinsLapsed"));
    }

    /** The puzzle with that id; without one, the latest puzzle dated today or before. */
    private JsonObject puzzle(String id) {
        if (id != null && !id.isEmpty()) return find(array("puzzles"), "id", id);
        JsonObject latest = null;
        for (JsonObject puzzle : sorted(array("puzzles"), "date", false))
            if (text(puzzle, "date").compareTo(LocalDate.now().toString()) <= 0) latest = puzzle;
        return latest;
    }

    /** {"shopUrl": ...} or {"shopPageHtml": ...} of the country named "country". */
    private JsonElement shop(String country) {
        for (Map.Entry<String, JsonElement> shop : data.getAsJsonObject("shops").entrySet())
            if (shop.getKey().equalsIgnoreCase(country)) return shop.getValue();
        return null;
    }

    /** The product page of a banner in the region "country_id"; none where it is not sold. */
    private JsonElement product(String banner, String country) {
        JsonObject regions = banner == null ? null : data.getAsJsonObject("products").getAsJsonObject(banner);
        return regions == null || country == null ? null : regions.get(country);
    }

    /** A JSON object of key, value, key, value, ... */
    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return object;
    }

    private JsonArray array(String key) {
        return data.getAsJsonArray(key);
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) list.add(element.getAsJsonObject());
        return list;
    }

    private static List<JsonObject> sorted(JsonArray array, String key, boolean newestFirst) {
        List<JsonObject> list = objects(array);
        Comparator<JsonObject> order = (a, b) -> a.get(key).getAsJsonPrimitive().isNumber()
                ? Long.compare(a.get(key).getAsLong(), b.get(key).getAsLong()) : text(a, key).compareTo(text(b, key));
        list.sort(newestFirst ? order.reversed() : order);
        return list;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        if (value == null) return null;
        for (JsonObject item : objects(array)) if (value.equals(text(item, key))) return item.deepCopy();
        return null;
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonElement nonEmpty(JsonArray array) {
        return array.size() == 0 ? null : array;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The POST body's JSON object as strings. */
    private static Map<String, String> params(String body) {
        Map<String, String> params = new HashMap<>();
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject())
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
                    params.put(entry.getKey(), entry.getValue().isJsonNull() ? null
                            : entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        } catch (JsonParseException e) {
            // no JSON body: no parameters
        }
        return params;
    }

    private static String envelope(JsonElement data) {
        return object("response", object("code", data == null ? "NRF" : "SFD",
                "message", data == null ? "No record found" : "Success",
                "body", data == null ? new JsonObject() : object("data", data))).toString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: the next test's server must not get a dead one
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
    }

    /** A one-page PDF brochure: the title, dates and venue of the tournament. */
    private static byte[] pdf(JsonObject tournament) {
        String[] lines = {text(tournament, "title"), text(tournament, "startStr") + " to " + text(tournament, "endStr"),
                text(tournament, "venue"), "Total prize fund: " + text(tournament, "prizeCurrency") + " " + text(tournament, "totalPrizeFund")};
        StringBuilder content = new StringBuilder("BT /F1 20 Tf 50 780 Td");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            content.append(i == 0 ? " (" : " /F1 12 Tf 0 -26 Td (").append(line).append(") Tj");
        }
        content.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A chequered picture in two colours drawn from the name; icons ("icon-...") are small squares. */
    private static byte[] png(String name) throws IOException {
        boolean icon = name.startsWith("icon");
        int width = icon ? 64 : 320, height = icon ? 64 : 180, square = icon ? 8 : 20, hash = name.hashCode();
        int[] dark = {64 + (hash & 0x7f), 64 + (hash >> 8 & 0x7f), 64 + (hash >> 16 & 0x7f)};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0);
            for (int x = 0; x < width; x++)
                for (int c : dark) pixels.write((x / square + y / square) % 2 == 0 ? c : 255 - (255 - c) / 4);
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(packed)) {
            pixels.writeTo(zip);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
