/*
 * Stand-in for the platform server that can't be had (platform.example, www.server.example,
 * api.example and feature-server.example, all on port 65128). It does the work from its input:
 * adds store the posted fields and uploaded files as rows with new ids, lists page the stored rows
 * of one login, details and state changes find a row by id. Reference data (logins with their
 * feature flag and feature tree, pick lists, dealers, products ...) comes from seed.json beside
 * this file. Every path the app calls is one line in routes().
 */
package com.ixlevel.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {
    public static final int PORT = 65128;
    private static final Gson GSON = new Gson();
    private static PlatformServer running;

    /** Answers one request with the body to send (JSON or the plain words some pages expect). */
    public interface Handler {
        String handle(Request request);
    }

    /** One request: its path and its parameters (query, form and multipart fields, uploaded files as their new ids). */
    public static class Request {
        public final String path;
        public final JsonObject params = new JsonObject();
        public final List<String> fileIds = new ArrayList<>();

        Request(String path) {
            this.path = path;
        }

        /** The parameter's value (the first one when it was sent several times), or null. */
        public String param(String name) {
            JsonElement value = params.get(name);
            if (value != null && value.isJsonArray())
                value = value.getAsJsonArray().get(0);
            return value == null ? null : value.getAsString();
        }

        int intParam(String name, int fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        void put(String name, String value) {
            JsonElement old = params.get(name);
            if (old == null) {
                params.addProperty(name, value);
                return;
            }
            JsonArray values = old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
            if (!old.isJsonArray())
                values.add(old);
            values.add(value);
            params.add(name, values);
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> idFields = new HashMap<>();
    private final Map<String, List<JsonObject>> rows = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private final Path fileDir;
    private JsonObject seed;

    /** The route table: each path the app calls and what answers it. An "?action=x" suffix matches that action parameter. */
    private void routes() {
        route("/Platform/MobileFeature/mobile/SendSjGndBdFlag.aspx", r -> {
            JsonObject user = user(r.param("login"));
            JsonObject flag = new JsonObject();
            flag.addProperty("flag", user == null ? "" : user.get("flag").getAsString());
            return flag.toString();
        });
        route("/Platform/MobileFeature/mobile/SendSjGnd.aspx", r -> {
            JsonObject user = user(r.param("login"));
            if (user == null)
                return "noexist";
            JsonArray features = user.getAsJsonArray("features");
            return features == null || features.isEmpty() ? "nodata" : features.toString();
        });
        route("/Platform/fa/trkm/GettrkmHandler.ashx", seedList("touRuKeMu"));
        route("/Platform/fa/trfs/GettrfsHandler.ashx", seedList("touRuFangShi"));
        route("/Platform/fa/jxs/GetjxsHandler.ashx", seedList("dealers"));
        route("/Platform/dudao/mobile/SendProducts_fyhc_v2.aspx", seedList("products"));
        // the marketing plans of each module: the form's add, the module's list of the login's plans
        route("/Platform/fa/cxfa/mobile/AddCxfa.aspx", addPlan("cuxiao"));
        route("/Platform/fa/cxfa/mobile/SelectCxfabylogin.aspx", list("cuxiao"));
        route("/Platform/fa/cxfa/mobile/SelectcxfaView.aspx", detail("cuxiao"));
        route("/Platform/fa/gzxp/mobile/Addgzxpfa.aspx", addPlan("gaizixiangpi"));
        route("/Platform/fa/gzxp/mobile/Selectgzxpfabylogin.aspx", list("gaizixiangpi"));
        route("/Platform/fa/publicRelationsfa/mobile/AddpublicRelationsfa.aspx", addPlan("gongguanguanming"));
        route("/Platform/fa/publicRelationsfa/mobile/SelectpublicRelationsfabylogin.aspx", list("gongguanguanming"));
        route("/Platform/fa/meetingfa/mobile/Addmeetingfa.aspx", addPlan("huiyi"));
        route("/Platform/fa/meetingfa/mobile/Selectmeetingfabylogin.aspx", list("huiyi"));
        route("/Platform/fa/Jdtmfa/mobile/AddJdtmfa.aspx", addPlan("jindiantiaoma"));
        route("/Platform/fa/Jdtmfa/mobile/SelectJdtmfabylogin.aspx", list("jindiantiaoma"));
        route("/Platform/fa/lyhdfa/mobile/AddLyhdfa.aspx", addPlan("luyanhuodong"));
        route("/Platform/fa/lyhdfa/mobile/SelectLyhdfabylogin.aspx", list("luyanhuodong"));
        route("/Platform/fa/hotelfa/mobile/Addhotelfa.aspx", addPlan("maiduan"));
        route("/Platform/fa/hotelfa/mobile/Selecthotelfabylogin.aspx", list("maiduan"));
        route("/Platform/fa/mtdzfa/mobile/AddMtdzfa.aspx", addPlan("mentoudianzhao"));
        route("/Platform/fa/mtdzfa/mobile/SelectMtdzfabylogin.aspx", list("mentoudianzhao"));
        route("/Platform/fa/mpfa/mobile/AddMpfa.aspx", addPlan("mianpin"));
        route("/Platform/fa/mpfa/mobile/SelectMpfabylogin.aspx", list("mianpin"));
        route("/Platform/fa/pjhfa/mobile/Addpjhfa.aspx", addPlan("pinjianhui"));
        route("/Platform/fa/pjhfa/mobile/Selectpjhfabylogin.aspx", list("pinjianhui"));
        route("/Platform/fa/salesfa/mobile/Addsalesfa.aspx", addPlan("xiaoshoufanli"));
        route("/Platform/fa/salesfa/mobile/Selectsalesfabylogin.aspx", list("xiaoshoufanli"));
        route("/Platform/fa/banquetsfa/mobile/AddBanquestsfa.aspx", addPlan("yanxi"));
        route("/Platform/fa/banquetsfa/mobile/SelectBanquestsfabylogin.aspx", list("yanxi"));
        route("/Platform/fa/zyfa/mobile/Addzyfa.aspx", addPlan("zengyin"));
        route("/Platform/fa/zyfa/mobile/Selectzyfabylogin.aspx", list("zengyin"));
        route("/Platform/fa/zdwl/mobile/Addzdwlfa.aspx", addPlan("zhongduanwuliao"));
        route("/Platform/fa/zdwl/mobile/Selectzdwlfabylogin.aspx", list("zhongduanwuliao"));
        // issue 8: visits (part 1): each photo group's upload, each module's visit (its photo ids among the fields)
        route("/Platform/fa/cxfa/mobilebf/Addcxfabf_xczp.aspx", upload());
        route("/Platform/fa/cxfa/mobilebf/Addcxfabf_qtzp.aspx", upload());
        route("/Platform/fa/cxfa/mobilebf/Addcxfabf.aspx", add("cuxiao_bf"));
        route("/Platform/fa/gzxp/mobilebf/Addgzxpfabf_qdzp.aspx", upload());
        route("/Platform/fa/gzxp/mobilebf/Addgzxpfabf_xhzp.aspx", upload());
        route("/Platform/fa/gzxp/mobilebf/Addgzxpfabf_qtzp.aspx", upload());
        route("/Platform/fa/gzxp/mobilebf/Addgzxpfabf.aspx", add("gaizixiangpi_bf"));
        route("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf_xczp.aspx", upload());
        route("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf_xhzp.aspx", upload());
        route("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf_fyzp.aspx", upload());
        route("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf_qtzp.aspx", upload());
        route("/Platform/fa/publicRelationsfa/mobilebf/AddpublicRelationsfabf.aspx", add("gongguanguanming_bf"));
        route("/Platform/fa/lyhdfa/mobilebf/Addlyhdfabf_xczp.aspx", upload());
        route("/Platform/fa/lyhdfa/mobilebf/Addlyhdfabf_qdzp.aspx", upload());
        route("/Platform/fa/lyhdfa/mobilebf/Addlyhdfabf_qtzp.aspx", upload());
        route("/Platform/fa/lyhdfa/mobilebf/Addlyhdfabf.aspx", add("luyanhuodong_bf"));
        route("/Platform/fa/mtdzfa/mobilebf/Addmtdzfabf_mtzp.aspx", upload());
        route("/Platform/fa/mtdzfa/mobilebf/Addmtdzfabf_qtzp.aspx", upload());
        route("/Platform/fa/mtdzfa/mobilebf/Addmtdzfabf.aspx", add("mentoudianzhao_bf"));
        route("/Platform/fa/zyfa/mobilebf/Addzyfabf_xczp.aspx", upload());
        route("/Platform/fa/zyfa/mobilebf/Addzyfabf_xpzp.aspx", upload());
        route("/Platform/fa/zyfa/mobilebf/Addzyfabf_qtzp.aspx", upload());
        route("/Platform/fa/zyfa/mobilebf/Addzyfabf.aspx", add("zengyin_bf"));
        route("/Platform/fa/zdwl/mobilebf/Addzdwlfabf_qdzp.aspx", upload());
        route("/Platform/fa/zdwl/mobilebf/Addzdwlfabf_qdbyddyzp.aspx", upload());
        route("/Platform/fa/zdwl/mobilebf/Addzdwlfabf_htzp.aspx", upload());
        route("/Platform/fa/zdwl/mobilebf/Addzdwlfabf_qtzp.aspx", upload());
        route("/Platform/fa/zdwl/mobilebf/Addzdwlfabf.aspx", add("zhongduanwuliao_bf"));
    }

    public static synchronized PlatformServer start() {
        if (running == null) {
            try {
                running = new PlatformServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Runs the server on its own until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Platform stand-in listening on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    private PlatformServer() throws IOException {
        // One folder for every run: ids start again at each reset, so a new upload overwrites an old file.
        fileDir = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "platform-server-files"));
        reset();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        synchronized (PlatformServer.class) {
            http.stop(0);
            running = null;
        }
    }

    /** Reloads the seed data and forgets every stored row. */
    public synchronized void reset() {
        try (Reader reader = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        rows.clear();
        nextId.set(0);
    }

    /** Changes a seeded login's feature flag, so the app sees its features as changed. */
    public synchronized void setFlag(String login, String flag) {
        user(login).addProperty("flag", flag);
    }

    /** The stored rows of one kind, oldest first. */
    public synchronized List<JsonObject> rows(String kind) {
        return rows.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Where an uploaded file with this id was stored. */
    public Path file(String id) {
        return fileDir.resolve(id);
    }

    private void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---- Handlers ----

    /** Stores all posted fields (and uploaded file ids) as a new row of kind, its new id under "id"; data = the id. */
    Handler add(String kind) {
        return add(kind, "id");
    }

    Handler add(String kind, String idField) {
        idFields.put(kind, idField);
        return r -> {
            JsonObject row = r.params.deepCopy();
            String id = newId();
            row.addProperty(idField, id);
            rows(kind).add(row);
            return envelope(true, "提交成功", new JsonPrimitive(id), false);
        };
    }

    /** A marketing plan: stored as add does with its id under "faid", plus its plan number "fabh" made from the id. */
    Handler addPlan(String kind) {
        Handler add = add(kind, "faid");
        return r -> {
            String reply = add.handle(r);
            JsonObject row = rows(kind).get(rows(kind).size() - 1);
            row.addProperty("fabh", "FA" + string(row, "faid"));
            return reply;
        };
    }

    /** The request login's rows of kind, newest first, paged by pageIndex/pageSize (1-based; no size gives all). */
    Handler list(String kind) {
        return list(kind, "pageIndex", "pageSize");
    }

    Handler list(String kind, String pageParam, String sizeParam) {
        return r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject row : rows(kind)) {
                if (Objects.equals(r.param("login"), string(row, "login")))
                    mine.add(0, row);
            }
            int size = r.intParam(sizeParam, Math.max(mine.size(), 1));
            int from = Math.min((r.intParam(pageParam, 1) - 1) * size, mine.size());
            int to = Math.min(from + size, mine.size());
            JsonArray data = new JsonArray();
            mine.subList(from, to).forEach(data::add);
            return envelope(true, "", data, to < mine.size());
        };
    }

    /** The row of kind whose id equals the request's id parameter (named like the kind's id field). */
    Handler detail(String kind) {
        return r -> {
            JsonObject row = find(kind, r);
            return row == null ? envelope(false, "没有找到该记录", null, false) : envelope(true, "", row, false);
        };
    }

    /** Sets field to value on the row of kind found by id, e.g. an approval's state. */
    Handler setField(String kind, String field, String value) {
        return r -> {
            JsonObject row = find(kind, r);
            if (row == null)
                return envelope(false, "没有找到该记录", null, false);
            row.addProperty(field, value);
            return envelope(true, "操作成功", null, false);
        };
    }

    /** The uploaded files are already stored; data = the new file id (an array when several were sent). */
    Handler upload() {
        return r -> {
            if (r.fileIds.isEmpty())
                return envelope(false, "没有上传文件", null, false);
            JsonElement data = r.fileIds.size() == 1 ? new JsonPrimitive(r.fileIds.get(0)) : GSON.toJsonTree(r.fileIds);
            return envelope(true, "上传成功", data, false);
        };
    }

    /** The seed list of that name; items that carry a "login" are kept only for that login. */
    Handler seedList(String name) {
        return r -> {
            JsonArray data = new JsonArray();
            for (JsonElement item : seed.getAsJsonArray(name)) {
                String login = string(item.getAsJsonObject(), "login");
                if (login == null || login.equals(r.param("login")))
                    data.add(item);
            }
            return envelope(true, "", data, false);
        };
    }

    /** The platform's envelope, as xin.lsxjh.baselibrary.response.BaseResponse reads it. */
    static String envelope(boolean success, String msg, JsonElement data, boolean hasNext) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("msg", msg);
        body.add("data", data);
        body.addProperty("hasNext", hasNext);
        return body.toString();
    }

    private JsonObject find(String kind, Request r) {
        String idField = idFields.getOrDefault(kind, "id");
        for (JsonObject row : rows(kind)) {
            if (Objects.equals(r.param(idField), string(row, idField)))
                return row;
        }
        return null;
    }

    private JsonObject user(String login) {
        JsonElement user = login == null ? null : seed.getAsJsonObject("logins").get(login);
        return user == null ? null : user.getAsJsonObject();
    }

    private static String string(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = PlatformServer.class.getResourceAsStream("seed.json");
        return in != null ? in : Files.newInputStream(Paths.get("stubs/server/com/ixlevel/server/seed.json"));
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            synchronized (this) {
                Request request = parse(exchange);
                String action = request.param("action");
                Handler handler = routes.get(request.path + "?action=" + action);
                if (handler == null)
                    handler = routes.get(request.path);
                if (handler == null) {
                    status = 404;
                    body = "not found: " + request.path;
                } else {
                    body = handler.handle(request);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        boolean json = body.startsWith("{") || body.startsWith("[");
        exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        putForm(request, exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data"))
            putMultipart(request, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else if (body.length > 0)
            putForm(request, new String(body, StandardCharsets.UTF_8));
        return request;
    }

    private static void putForm(Request request, String form) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** Text parts become fields; each file part is stored under a new id, which becomes the field's value. */
    private void putMultipart(Request request, byte[] body, String boundary) throws IOException {
        // ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back into bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0)
                continue;
            String headers = new String(part.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            if (!name.find())
                continue;
            if (FILENAME.matcher(headers).find()) {
                String id = newId();
                Files.write(file(id), bytes);
                request.fileIds.add(id);
                request.put(name.group(1), id);
            } else {
                request.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
