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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {
    public static final int PORT = 65128;
    private static final Gson GSON = new Gson();
    private static PlatformServer running;
    /** A stored file's download path; a handler's answer FILE + id sends that file. */
    private static final String DOWNLOAD = "/Platform/file/Download.aspx", FILE = "file:";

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
    private final Set<String> failing = new HashSet<>();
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
        // the login's colleagues (incoming-call window), the login log an offline record uploads
        route("/Platform/MobileUser/mobile/SendColleagues.aspx", seedList("colleagues"));
        route("/Platform/SendLoginLog.aspx", add("loginLog"));
        // 费用核查 of each plan type (1000 + index, module, its plans' kind): the plans to check,
        // the login's tracking records, the multipart submit with both signatures, the records awaiting
        // the login's approval (also over all types), and the approval flows a record can take
        String[][] heCha = {{"banquetsfa", "yanxi"}, {"pjhfa", "pinjianhui"}, {"meetingfa", "huiyi"}, {"zyfa", "zengyin"},
                {"cxfa", "cuxiao"}, {"hotelfa", "maiduan"}, {"publicRelationsfa", "gongguanguanming"},
                {"salesfa", "xiaoshoufanli"}, {"Jdtmfa", "jindiantiaoma"}, {"zdwl", "zhongduanwuliao"},
                {"gzxp", "gaizixiangpi"}, {"lyhdfa", "luyanhuodong"}, {"mtdzfa", "mentoudianzhao"}, {"mpfa", "mianpin"}};
        for (int i = 0; i < heCha.length; i++) {
            String module = "/Platform/fa/" + heCha[i][0] + "/mobilehx/", type = String.valueOf(1000 + i);
            route(module + "SelectCcfa.aspx", checkPlans(heCha[i][1]));
            route(module + "SelectGzjl.aspx", checks(type, false));
            route(module + "SelectGzjlsp.aspx", checks(type, true));
            route(module + "Addgzjl.aspx", addCheck(type, heCha[i][1]));
        }
        route("/Platform/fa/mobilehx/SelectGzjlsp.aspx", checks(null, true));
        route("/Platform/dudao/mobile/SendDdgdlc_v2.aspx", r -> {
            JsonArray flows = new JsonArray();
            for (JsonElement flow : seed.getAsJsonArray("guDingLiuCheng")) {
                if (Objects.equals(r.param("gdlclx"), string(flow.getAsJsonObject(), "gdlclx")))
                    flows.add(flow);
            }
            return flows.isEmpty() ? "nodata" : flows.toString();
        });
        // 地堆陈列 plans (approved by the registrant's superior), their checks (trace records, approved alike)
        String ddfa = "/Platform/ddfa/mobile/DdFaMobile.ashx?action=";
        route(ddfa + "fa_add", addForApproval("ddfa", "faid", "login"));
        route(ddfa + "fa_get", page("ddfa", (r, row) -> r.param("login").equals(string(row, "login")), true));
        route(ddfa + "fa_my_approval_unhandled", page("ddfa", (r, row) -> awaits(row, r.param("login")), true));
        route(ddfa + "fa_my_approval_handled", page("ddfa", (r, row) -> handledBy(row, r.param("login")), false));
        route(ddfa + "fa_approval_pass", approve("ddfa", "login", "opinion", "已通过"));
        route(ddfa + "fa_approval_reject", approve("ddfa", "login", "opinion", "已驳回"));
        route("/Platform/ddfa/mobile/SendOneFa_v2.aspx", detail("ddfa"));
        route("/Platform/ddfa/mobile/SendFyhcDdFa.aspx", page("ddfa", (r, row) -> "已通过".equals(string(row, "state")), true));
        String ddgz = "/Platform/ddfa/mobile/DdddgzMobile.ashx?action=";
        route(ddgz + "add_track", addForApproval("ddgz", "track_id", "msid"));
        route(ddgz + "get_list_my_request_V4", page("ddgz", (r, row) -> r.param("msid").equals(string(row, "msid")), true));
        route(ddgz + "get_list_for_approved_V4", page("ddgz", (r, row) -> handledBy(row, r.param("msid")), true));
        route(ddgz + "pass_request", approve("ddgz", "msid", "proposal", "已通过"));
        route(ddgz + "reject_request", approve("ddgz", "msid", "proposal", "已驳回"));
        // a plan's visits (stored by the visit screens) and a visit's detail with its photos (served
        // by id), the login's subordinates, approved 赠饮 plans (seeded and stored) and a plan's detail
        route("/Platform/fa/cxfa/mobilebf/SendBflb_cxfa.aspx", visits("cuxiao_bf"));
        route("/Platform/fa/cxfa/mobilebf/SelectcxfabfView.aspx", visitDetail("cuxiao_bf"));
        route("/Platform/fa/publicRelationsfa/mobilebf/SendBflb_publicrelationsfa.aspx", visits("gongguanguanming_bf"));
        route("/Platform/fa/publicRelationsfa/mobilebf/SelectpublicRelationsfabfView.aspx", visitDetail("gongguanguanming_bf"));
        route(DOWNLOAD, r -> Files.exists(file(r.param("id"))) ? FILE + r.param("id") : envelope(false, "没有找到该文件", null, false));
        route("/Platform/MobileUser/mobile/SendSubordinates.aspx", seedList("subordinates"));
        route("/Platform/fa/zyfa/mobile/Selectzyfapproved.aspx", approvedPlans("zengyin"));
        route("/Platform/fa/zyfa/mobile/SelectzyfaView.aspx", r -> {
            JsonObject plan = plans("zengyin").stream().filter(p -> Objects.equals(r.param("faid"), string(p, "faid")))
                    .findFirst().orElse(null);
            return envelope(plan != null, plan == null ? "没有找到该方案" : "", plan, false);
        });
        // visits (part 1): each photo group's upload, each module's visit (its photo ids among the fields)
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
        // visits (part 2): each module's photo groups' uploads and its visit; a 进店条码 plan's terminals
        String[][] visits = {{"meetingfa/mobilebf/Addmeetingfabf", "huiyi", "mtzp,cqzp,czzp,chzp,qdzp,xhzp,qtzp,hyzp,qszp"},
                {"Jdtmfa/mobilebf/Addjdtmbf", "jindiantiaoma", "mtzp,clzp,qtzp"}, {"hotelfa/mobilebf/Addhotelbf", "maiduan", "zp,fyzp,wlzp,qtzp"},
                {"pjhfa/mobilebf/Addpjhfabf", "pinjianhui", "mtzp,cqzp,czzp,chzp,qdzp,xhzp,xfzp,qtzp"},
                {"salesfa/mobilebf/Addsalesfabf", "xiaoshoufanli", "zp,slzp,qszp,qtzp"},
                {"banquetsfa/mobilebf/AddBanquetsfabf", "yanxi", "mtzp,cqzp,czzp,chzp,qdzp,xhzp,fyzp,qtzp"}};
        for (String[] visit : visits) {
            for (String group : visit[2].split(","))
                route("/Platform/fa/" + visit[0] + "_" + group + ".aspx", upload());
            route("/Platform/fa/" + visit[0] + ".aspx", add(visit[1] + "_bf"));
        }
        route("/Platform/fa/Jdtmfa/mobile/SelectJdtmzdbyfa.aspx", terminals("jindiantiaoma"));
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

    /** Reloads the seed data and forgets every stored row and failing route. */
    public synchronized void reset() {
        try (Reader reader = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        rows.clear();
        nextId.set(0);
        failing.clear();
    }

    /** Makes the route of this path answer a server error until the next reset. */
    public synchronized void fail(String path) {
        failing.add(path);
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
            return paged(mine, r, pageParam, sizeParam);
        };
    }

    /** The request's page of rows (1-based; no size gives all). */
    private static String paged(List<JsonObject> rows, Request r, String pageParam, String sizeParam) {
        int size = r.intParam(sizeParam, Math.max(rows.size(), 1));
        int from = Math.min((r.intParam(pageParam, 1) - 1) * size, rows.size());
        int to = Math.min(from + size, rows.size());
        JsonArray data = new JsonArray();
        rows.subList(from, to).forEach(data::add);
        return envelope(true, "", data, to < rows.size());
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

    /** The uploaded files are already stored, their fields kept as a "photo" row; data = the new file id (an array when several were sent). */
    Handler upload() {
        return r -> {
            if (r.fileIds.isEmpty())
                return envelope(false, "没有上传文件", null, false);
            rows("photo").add(r.params.deepCopy());
            JsonElement data = r.fileIds.size() == 1 ? new JsonPrimitive(r.fileIds.get(0)) : GSON.toJsonTree(r.fileIds);
            return envelope(true, "上传成功", data, false);
        };
    }

    /** The terminals (seed "terminals") of the dealer of the plan of kind whose id is the request's faid. */
    Handler terminals(String kind) {
        return r -> {
            JsonObject plan = find(kind, r);
            JsonArray data = new JsonArray();
            for (JsonElement terminal : seed.getAsJsonArray("terminals")) {
                if (plan != null && Objects.equals(string(plan, "jxsid"), string(terminal.getAsJsonObject(), "jxsid")))
                    data.add(terminal);
            }
            return envelope(plan != null, plan == null ? "没有找到该方案" : "", data, false);
        };
    }

    /** Every stored plan of kind, whoever made it, newest first, paged by pageIndex/pageSize. */
    Handler checkPlans(String kind) {
        return r -> {
            List<JsonObject> plans = new ArrayList<>(rows(kind));
            Collections.reverse(plans);
            return paged(plans, r, "pageIndex", "pageSize");
        };
    }

    /**
     * Tracking records ("gzjl") of the plan type (null: any), newest first: the login's own, paged by
     * pageIndex/pageSize, or (awaiting) those 待审批 by the login, paged by page/size.
     */
    Handler checks(String type, boolean awaiting) {
        return r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : rows("gzjl")) {
                if ((type == null || type.equals(string(row, "type")))
                        && Objects.equals(r.param("login"), string(row, awaiting ? "approver" : "login"))
                        && (!awaiting || "待审批".equals(string(row, "state"))))
                    found.add(0, row);
            }
            return awaiting ? paged(found, r, "page", "size") : paged(found, r, "pageIndex", "pageSize");
        };
    }

    /**
     * A tracking record of a plan of planKind: needs both signature files ("file", "file2"), the plan
     * (faid) and a seeded approval flow (exa_approver); stored as add does (id "gzjlid") with its type,
     * the plan's number and name, and the flow's approver, 待审批. The checker's own check approves the
     * plan's records that awaited them.
     */
    Handler addCheck(String type, String planKind) {
        Handler add = add("gzjl", "gzjlid");
        return r -> {
            if (r.param("file") == null || r.param("file2") == null)
                return envelope(false, "签字不能为空", null, false);
            JsonObject plan = null, flow = null;
            for (JsonObject row : rows(planKind)) {
                if (Objects.equals(r.param("faid"), string(row, "faid")))
                    plan = row;
            }
            for (JsonElement item : seed.getAsJsonArray("guDingLiuCheng")) {
                if (Objects.equals(r.param("exa_approver"), string(item.getAsJsonObject(), "gdlcId")))
                    flow = item.getAsJsonObject();
            }
            if (plan == null || flow == null)
                return envelope(false, plan == null ? "没有找到该方案" : "没有找到该审批流程", null, false);
            for (JsonObject row : rows("gzjl")) {
                if (Objects.equals(r.param("faid"), string(row, "faid")) && Objects.equals(r.param("login"), string(row, "approver")))
                    row.addProperty("state", "已审批");
            }
            String reply = add.handle(r);
            JsonObject check = rows("gzjl").get(rows("gzjl").size() - 1);
            check.addProperty("type", type);
            check.add("fabh", plan.get("fabh"));
            check.add("famc", plan.get("famc"));
            check.add("approver", flow.get("approver"));
            check.addProperty("state", "待审批");
            return reply;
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

    /**
     * Stores the posted row as add does (id under idField, plan number "fabh" made from the plan id)
     * awaiting the approval of the superior of the login in loginParam (seed "subordinates"; a login
     * without one approves its own).
     */
    Handler addForApproval(String kind, String idField, String loginParam) {
        Handler add = add(kind, idField);
        return r -> {
            String reply = add.handle(r);
            JsonObject row = rows(kind).get(rows(kind).size() - 1);
            if (!row.has("fabh"))
                row.addProperty("fabh", "DD" + string(row, "faid"));
            String approver = r.param(loginParam);
            for (JsonElement item : seed.getAsJsonArray("subordinates")) {
                if (item.getAsJsonObject().get("id").getAsString().equals(approver))
                    approver = item.getAsJsonObject().get("login").getAsString();
            }
            row.addProperty("approver", approver);
            row.addProperty("approverId", approver);
            row.addProperty("state", "待审批");
            row.addProperty("opinion", "");
            return reply;
        };
    }

    private static boolean awaits(JsonObject row, String approver) {
        return Objects.equals(approver, string(row, "approver")) && "待审批".equals(string(row, "state"));
    }

    private static boolean handledBy(JsonObject row, String approver) {
        return Objects.equals(approver, string(row, "approver")) && !"待审批".equals(string(row, "state"));
    }

    /**
     * The rows of kind that the filter keeps (and whose "fabh" holds the search "fah", when sent),
     * newest first, paged by page/size; nested puts them and hasNext in data as {data, hasNext}.
     */
    Handler page(String kind, java.util.function.BiPredicate<Request, JsonObject> filter, boolean nested) {
        return r -> {
            List<JsonObject> kept = new ArrayList<>();
            String fah = r.param("fah");
            for (JsonObject row : rows(kind)) {
                if (filter.test(r, row) && (fah == null || String.valueOf(string(row, "fabh")).contains(fah)))
                    kept.add(0, row);
            }
            int size = r.intParam("size", Math.max(kept.size(), 1));
            int from = Math.min((r.intParam("page", 1) - 1) * size, kept.size());
            int to = Math.min(from + size, kept.size());
            JsonArray data = new JsonArray();
            kept.subList(from, to).forEach(data::add);
            if (!nested)
                return envelope(true, "", data, to < kept.size());
            JsonObject page = new JsonObject();
            page.add("data", data);
            page.addProperty("hasNext", to < kept.size());
            return envelope(true, "", page, to < kept.size());
        };
    }

    /** The approver in loginParam passes or rejects the row (found by id) that awaits it, with an opinion. */
    Handler approve(String kind, String loginParam, String opinionParam, String state) {
        return r -> {
            JsonObject row = find(kind, r);
            if (row == null || !awaits(row, r.param(loginParam)))
                return envelope(false, "没有待您审批的该记录", null, false);
            row.addProperty("state", state);
            row.addProperty("opinion", r.param(opinionParam));
            return envelope(true, "操作成功", null, false);
        };
    }

    /** The visits of kind to the plan "faid", oldest first, each with its id as "bfid". */
    Handler visits(String kind) {
        return r -> {
            JsonArray data = new JsonArray();
            for (JsonObject row : rows(kind)) {
                if (Objects.equals(r.param("faid"), string(row, "faid"))) {
                    JsonObject visit = row.deepCopy();
                    visit.add("bfid", row.get("id"));
                    data.add(visit);
                }
            }
            return envelope(true, "", data, false);
        };
    }

    /** The visit of kind whose id is "bfid": its fields, and each photo group's "<group>_ids" as the photos' download paths. */
    Handler visitDetail(String kind) {
        String[][] groups = {{"xczp", "xianChangImages"}, {"qtzp", "otherImages"}, {"xhzp", "xiaoHuiImages"}, {"fyzp", "shouJuImages"}};
        return r -> {
            for (JsonObject row : rows(kind)) {
                if (!Objects.equals(r.param("bfid"), string(row, "id")))
                    continue;
                JsonObject visit = row.deepCopy();
                for (String[] group : groups) {
                    JsonArray paths = new JsonArray();
                    String ids = string(row, group[0] + "_ids");
                    for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(","))
                        paths.add(DOWNLOAD + "?id=" + id);
                    visit.add(group[1], paths);
                }
                return envelope(true, "", visit, false);
            }
            return envelope(false, "没有找到该拜访", null, false);
        };
    }

    /** Plans of kind: the seeded ones (seed "<kind>Plans", with their approval state), then the stored ones. */
    private List<JsonObject> plans(String kind) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement plan : seed.getAsJsonArray(kind + "Plans"))
            plans.add(plan.getAsJsonObject());
        plans.addAll(rows(kind));
        return plans;
    }

    /**
     * The 已通过 plans of kind made by the subordinate "fa_login", or else by the login or any of its
     * subordinates (seed "subordinates"), whose number or name holds the search "fabh"; newest first,
     * paged by pageIndex/pageSize.
     */
    Handler approvedPlans(String kind) {
        return r -> {
            List<String> logins = new ArrayList<>();
            String chosen = r.param("fa_login");
            for (JsonElement item : seed.getAsJsonArray("subordinates")) {
                if (r.param("login").equals(string(item.getAsJsonObject(), "login")))
                    logins.add(string(item.getAsJsonObject(), "id"));
            }
            if (chosen != null && !chosen.isEmpty())
                logins.retainAll(List.of(chosen));
            else
                logins.add(r.param("login"));
            String search = r.param("fabh") == null ? "" : r.param("fabh");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject plan : plans(kind)) {
                if ("已通过".equals(string(plan, "state")) && logins.contains(string(plan, "login"))
                        && (String.valueOf(string(plan, "fabh")).contains(search) || String.valueOf(string(plan, "famc")).contains(search)))
                    found.add(0, plan);
            }
            return paged(found, r, "pageIndex", "pageSize");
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
                } else if (failing.contains(request.path)) {
                    status = 500;
                    body = "failed: " + request.path;
                } else {
                    body = handler.handle(request);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        boolean file = body.startsWith(FILE);
        byte[] bytes = file ? Files.readAllBytes(file(body.substring(FILE.length()))) : body.getBytes(StandardCharsets.UTF_8);
        boolean json = body.startsWith("{") || body.startsWith("[");
        exchange.getResponseHeaders().set("Content-Type", file ? "image/jpeg" : (json ? "application/json" : "text/plain") + "; charset=utf-8");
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
