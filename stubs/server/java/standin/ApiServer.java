/*
 * Stand-in for the lawyers' app's REST server, which cannot be had here. Own code, written from
 * the app's calls (LawyerAction) and the contract they imply: JDK HttpServer plus Gson, routes
 * matched case-insensitively, an in-memory store loaded at start from seed.json beside this file,
 * bearer tokens issued at login and checked on every call that sends one. The SMS gateway is
 * replaced by the log: each issued code is printed.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject db;
    private final String base;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** Starts the stand-in on 127.0.0.1 at the given port (0: a free one) with the seed data. */
    public ApiServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        files.put("placeholder.png", readAll(ApiServer.class.getResourceAsStream("placeholder.png")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app's domain setting takes, ending in a slash. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The store, as the endpoints see it. */
    public JsonObject data() {
        return db;
    }

    /** The last code issued for a phone: what the SMS would have carried. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    // ---------------------------------------------------------------- routing

    private static class Req {
        String method, path, auth;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        String contentType;
        String memberId;
        String q(String key) {
            String v = query.get(key.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.query = parseForm(ex.getRequestURI().getRawQuery());
            r.body = readAll(ex.getRequestBody());
            if (r.path.startsWith("files/")) {
                out = files.get(r.path.substring(6));
                if (out == null) {
                    throw new Fail(404, "no file");
                }
                type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                JsonElement result;
                synchronized (db) {
                    result = route(r);
                }
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.code;
            out = ("{\"error\":\"" + f.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            out = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(Req r) {
        String p = r.path, m = r.method;
        if (m.equals("POST") && p.equals("token")) return token(form(r));
        if (p.equals("api/users/requestcode")) return requestCode(r.q("phoneNumber"));
        if (m.equals("POST") && p.equals("api/users/validatecode")) return validateCode(form(r));
        if (m.equals("POST") && p.equals("api/users/register")) return register(form(r));
        if (m.equals("POST") && p.equals("api/users/forgetpassword")) return forgetPassword(form(r));
        r.memberId = r.auth == null ? null : tokens.get(r.auth.replaceFirst("(?i)^bearer\\s+", ""));
        if (r.memberId == null) {
            throw new Fail(401, "unauthorized");
        }
        if (p.equals("api/members/userinfo")) return member(find("Members", r.memberId));
        if (p.equals("api/members/search")) return groupOf(r.q("leaderId"));
        if (m.equals("POST") && p.equals("api/members/changepassword")) return changePassword(r.memberId, form(r));
        if (m.equals("POST") && p.equals("api/members/changephonenumber")) return changePhone(r.memberId, form(r));
        if (p.startsWith("api/members/")) return member(find("Members", p.substring(12)));
        if (p.equals("api/memberinprofessionalareas/search")) return expertise(r.q("MemberId"));
        if (p.equals("api/consultations")) return consultations(null, null);
        if (p.equals("api/consultations/search")) return consultations(r.q("ProfessionalAreaId"), r.q("MemberId"));
        if (p.equals("api/consultationreplies/search")) return replies(r.q("consultationId"));
        if (m.equals("POST") && p.equals("api/consultationreplies")) return addReply(r.memberId, form(r));
        if (m.equals("POST") && p.equals("api/upload")) return upload(r);
        if (p.equals("api/cases/search")) return search("Cases", "LeaderId", r, this::kase);
        if (m.equals("PATCH") && p.equals("api/cases")) return patch("Cases", r);
        if (p.equals("api/appointments/search")) return search("Appointments", "CaseId", r, this::appointment);
        if (m.equals("PATCH") && p.equals("api/appointments")) return patch("Appointments", r);
        if (m.equals("POST") && (p.equals("api/servicephone") || p.equals("api/servicesms") || p.equals("api/serviceonsite"))) {
            return addService(p.substring(4), form(r));
        }
        if (p.equals("api/services/search")) return services(r.q("appointmentId"));
        if (p.equals("api/caseratings/search")) return ratings(r.q("MemberId"), r.q("CaseId"));
        if (p.equals("api/casestudycategories/search")) return categories(r.q("parentId"));
        if (p.equals("api/casestudies/search")) return imaged(where("CaseStudies", "CategoryId", r.q("CategoryId")));
        if (p.equals("api/policies")) return table("Policies");
        if (p.startsWith("api/policies/")) return find("Policies", p.substring(13));
        if (p.equals("api/links")) return sorted(table("Links"), "Ordinal", false);
        throw new Fail(404, "no route");
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement token(Map<String, String> f) {
        // Only username and password are compared; grant_type is read by form but never checked,
        // and the reply holds access_token alone, whereas an OAuth 2.0 password-grant endpoint
        // rejects other grant types with unsupported_grant_type and also returns token_type.
        for (JsonElement e : table("Members")) {
            JsonObject mem = e.getAsJsonObject();
            if (str(mem, "PhoneNumber").equals(f.get("username")) && str(mem, "Password").equals(f.get("password"))) {
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, str(mem, "Id"));
                JsonObject o = new JsonObject();
                o.addProperty("access_token", t);
                return o;
            }
        }
        throw new Fail(400, "invalid_grant");
    }

    private JsonElement requestCode(String phone) {
        if (phone.isEmpty()) {
            throw new Fail(400, "phoneNumber required");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("[stand-in SMS] code for " + phone + ": " + code);
        return new JsonObject();
    }

    private boolean codeMatches(String phone, String code) {
        String c = codes.get(phone);
        if (c == null) {
            return false;
        }
        try {
            return Long.parseLong(code.trim()) == Long.parseLong(c);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private JsonElement validateCode(Map<String, String> f) {
        String phone = f.getOrDefault("PhoneNumber", "");
        if (!codeMatches(phone, f.getOrDefault("Code", ""))) {
            throw new Fail(400, "wrong code");
        }
        verified.add(phone);
        return new JsonObject();
    }

    private JsonObject byPhone(String phone) {
        for (JsonElement e : table("Members")) {
            if (str(e.getAsJsonObject(), "PhoneNumber").equals(phone)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonElement register(Map<String, String> f) {
        String phone = f.getOrDefault("PhoneNumber", "");
        if (!codeMatches(phone, f.getOrDefault("Code", ""))) {
            throw new Fail(400, "wrong code");
        }
        if (byPhone(phone) != null) {
            throw new Fail(409, "phone registered");
        }
        codes.remove(phone);
        JsonObject mem = new JsonObject();
        mem.addProperty("Id", UUID.randomUUID().toString());
        mem.addProperty("Name", f.getOrDefault("Username", ""));
        mem.addProperty("PhoneNumber", phone);
        mem.addProperty("Password", f.getOrDefault("Password", ""));
        mem.addProperty("Score", "0");
        mem.addProperty("IsLeader", false);
        table("Members").add(mem);
        return member(mem);
    }

    private JsonElement forgetPassword(Map<String, String> f) {
        String phone = f.getOrDefault("PhoneNumber", "");
        boolean wasVerified = verified.remove(phone);
        JsonObject mem = byPhone(phone);
        if (!wasVerified || mem == null || f.getOrDefault("Password", "").isEmpty()) {
            throw new Fail(400, "phone not verified");
        }
        mem.addProperty("Password", f.get("Password"));
        return new JsonObject();
    }

    private JsonElement changePassword(String memberId, Map<String, String> f) {
        JsonObject mem = find("Members", memberId);
        String np = f.getOrDefault("NewPassword", "");
        if (!str(mem, "Password").equals(f.get("OldPassword")) || np.isEmpty() || !np.equals(f.get("ConfirmPassword"))) {
            throw new Fail(400, "password not changed");
        }
        mem.addProperty("Password", np);
        return new JsonObject();
    }

    private JsonElement changePhone(String memberId, Map<String, String> f) {
        String phone = f.getOrDefault("PhoneNumber", "");
        if (!codeMatches(phone, f.getOrDefault("Code", ""))) {
            throw new Fail(400, "wrong code");
        }
        JsonObject other = byPhone(phone);
        if (other != null && !str(other, "Id").equals(memberId)) {
            throw new Fail(409, "phone registered");
        }
        codes.remove(phone);
        JsonObject mem = find("Members", memberId);
        mem.addProperty("PhoneNumber", phone);
        return member(mem);
    }

    private JsonElement upload(Req r) {
        Map<String, String> fields = new HashMap<>();
        List<byte[]> parts = new ArrayList<>();
        parseMultipart(r, fields, parts);
        if (parts.isEmpty()) {
            throw new Fail(400, "no file");
        }
        JsonObject o = new JsonObject();
        for (byte[] part : parts) {
            String name = "upload-" + UUID.randomUUID() + ".jpg";
            files.put(name, part);
            o.addProperty("ImageUrl", base + "files/" + name);
        }
        if ("members".equalsIgnoreCase(fields.get("type"))) {
            find("Members", fields.getOrDefault("id", "")).addProperty("ImageUrl", o.get("ImageUrl").getAsString());
        }
        return o;
    }

    // ---------------------------------------------------------------- members

    /** A member as the app reads it: no password, its group and organisation as objects. */
    private JsonObject member(JsonObject mem) {
        JsonObject o = copy(mem);
        o.remove("Password");
        o.add("ServiceGroup", named("ServiceGroups", str(mem, "ServiceGroupId")));
        o.add("Organization", named("Organizations", str(mem, "OrganizationId")));
        o.addProperty("ImageUrl", url(str(mem, "ImageUrl")));
        return o;
    }

    private JsonElement groupOf(String leaderId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("Members")) {
            JsonObject mem = e.getAsJsonObject();
            if (!leaderId.isEmpty() && (str(mem, "Id").equals(leaderId) || str(mem, "LeaderId").equals(leaderId))) {
                out.add(member(mem));
            }
        }
        return out;
    }

    private List<String> areasOf(String memberId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : table("MemberInProfessionalAreas")) {
            if (str(e.getAsJsonObject(), "MemberId").equals(memberId)) ids.add(str(e.getAsJsonObject(), "ProfessionalAreaId"));
        }
        return ids;
    }

    private JsonElement expertise(String memberId) {
        List<String> names = new ArrayList<>();
        for (String id : areasOf(memberId)) names.add(str(find("ProfessionalAreas", id), "Name"));
        JsonObject o = new JsonObject();
        o.addProperty("ProfessionalAreas", String.join("、", names));
        return o;
    }

    // ---------------------------------------------------------------- consultations

    private JsonObject company(String id) {
        JsonObject c = findOrNull("Companies", id);
        if (c == null) return null;
        JsonObject o = copy(c);
        o.add("ServiceGroup", named("ServiceGroups", str(c, "ServiceGroupId")));
        o.addProperty("ImageUrl", url(str(c, "ImageUrl")));
        return o;
    }

    private JsonObject consultation(JsonObject c) {
        JsonObject o = copy(c);
        o.add("Company", company(str(c, "CompanyId")));
        o.add("ProfessionalArea", findOrNull("ProfessionalAreas", str(c, "ProfessionalAreaId")));
        o.addProperty("Count", where("ConsultationReplies", "ConsultationId", str(c, "Id")).size());
        o.add("ImageUrl", urls(c.getAsJsonArray("ImageUrl")));
        return o;
    }

    private JsonElement consultations(String areaOrMember, String replier) {
        JsonArray out = new JsonArray();
        List<String> areas = areaOrMember == null ? null : new ArrayList<>(areasOf(areaOrMember));
        if (areas != null) areas.add(areaOrMember);
        for (JsonElement e : table("Consultations")) {
            JsonObject c = e.getAsJsonObject();
            boolean keep = areaOrMember == null
                    || (!areaOrMember.isEmpty() && areas.contains(str(c, "ProfessionalAreaId")))
                    || (!replier.isEmpty() && replyBy(str(c, "Id"), replier));
            if (keep) out.add(consultation(c));
        }
        return sorted(out, "CreatedDate", true);
    }

    private boolean replyBy(String consultationId, String memberId) {
        for (JsonElement e : where("ConsultationReplies", "ConsultationId", consultationId)) {
            if (str(e.getAsJsonObject(), "MemberId").equals(memberId)) return true;
        }
        return false;
    }

    private JsonObject reply(JsonObject r) {
        JsonObject o = copy(r);
        JsonObject mem = findOrNull("Members", str(r, "MemberId"));
        o.add("Member", mem == null ? JsonNull.INSTANCE : member(mem));
        JsonObject c = company(str(r, "CompanyId"));
        o.add("Company", c == null ? JsonNull.INSTANCE : c);
        return o;
    }

    private JsonElement replies(String consultationId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : where("ConsultationReplies", "ConsultationId", consultationId)) out.add(reply(e.getAsJsonObject()));
        return sorted(out, "CreatedDate", false);
    }

    private JsonElement addReply(String memberId, Map<String, String> f) {
        String id = f.getOrDefault("Id", "");
        if (id.isEmpty()) {
            throw new Fail(400, "bad reply id");
        }
        find("Consultations", f.getOrDefault("ConsultationId", ""));
        JsonObject r = new JsonObject();
        r.addProperty("Id", id);
        r.addProperty("ConsultationId", f.get("ConsultationId"));
        r.addProperty("MemberId", f.getOrDefault("MemberId", memberId));
        r.addProperty("Detail", f.getOrDefault("Detail", ""));
        r.addProperty("CreatedDate", now());
        table("ConsultationReplies").add(r);
        return reply(r);
    }

    // ---------------------------------------------------------------- cases and appointments

    private JsonObject kase(JsonObject c) {
        JsonObject o = copy(c);
        o.add("Company", company(str(c, "CompanyId")));
        JsonObject mem = findOrNull("Members", str(c, "MemberId"));
        o.add("Member", mem == null ? JsonNull.INSTANCE : member(mem));
        o.add("ImageUrl", urls(c.getAsJsonArray("ImageUrl")));
        return o;
    }

    /** Rows whose key (MemberId when the query has not that key) matches, with Status in the optional comma list; newest first. */
    private JsonElement search(String table, String key, Req r, Function<JsonObject, JsonObject> view) {
        if (!r.query.containsKey(key.toLowerCase(Locale.ROOT))) {
            key = "MemberId";
        }
        String value = r.q(key);
        String s = r.q("Status");
        List<String> st = s.isEmpty() ? null : Arrays.asList(s.replace(" ", "").split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (!value.isEmpty() && str(row, key).equals(value) && (st == null || st.contains(str(row, "Status")))) out.add(view.apply(row));
        }
        return sorted(out, "CreatedDate", true);
    }

    private JsonObject appointment(JsonObject a) {
        JsonObject o = copy(a);
        JsonObject c = findOrNull("Cases", str(a, "CaseId"));
        o.add("Case", c == null ? JsonNull.INSTANCE : c);
        o.add("Company", company(str(a, "CompanyId")));
        o.add("ImageUrl", urls(a.getAsJsonArray("ImageUrl")));
        JsonArray periods = new JsonArray();
        for (JsonElement t : a.getAsJsonArray("TimePeriods")) {
            JsonObject period = new JsonObject();
            JsonObject name = new JsonObject();
            name.add("Name", t);
            period.add("TimePeriod", name);
            periods.add(period);
        }
        o.add("AppointmentInTimePeriods", periods);
        return o;
    }

    /** JSON Patch "replace" of Status and MemberId, applied in order; numbers may come as strings. */
    private JsonElement patch(String table, Req r) {
        JsonObject target = find(table, r.q("id"));
        // Each operation changes the stored row as soon as it is read, so operations applied
        // before one that fails with 400 stay applied, whereas JSON Patch applies a patch as a
        // whole and leaves the target unchanged when any operation fails.
        for (JsonElement e : JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject op = e.getAsJsonObject();
            String path = str(op, "path").replaceFirst("^/", "").toLowerCase(Locale.ROOT);
            if (!"replace".equalsIgnoreCase(str(op, "op"))) {
                throw new Fail(400, "unsupported op");
            }
            if (path.equals("status")) {
                target.addProperty("Status", Integer.parseInt(op.get("value").getAsString().trim()));
            } else if (path.equals("memberid") && table.equals("Cases")) {
                target.addProperty("MemberId", str(find("Members", op.get("value").getAsString()), "Id"));
            } else {
                throw new Fail(400, "unsupported path");
            }
        }
        return table.equals("Cases") ? kase(target) : appointment(target);
    }

    private JsonElement addService(String type, Map<String, String> f) {
        JsonObject a = find("Appointments", f.getOrDefault("AppointmentId", ""));
        String id = f.getOrDefault("Id", "");
        if (id.isEmpty()) {
            throw new Fail(400, "bad service id");
        }
        JsonObject s = new JsonObject();
        s.addProperty("Id", id);
        s.addProperty("Type", type.equals("servicephone") ? "ServicePhone" : type.equals("servicesms") ? "ServiceSMS" : "ServiceOnSite");
        s.addProperty("CaseId", str(a, "CaseId"));
        s.addProperty("AppointmentId", str(a, "Id"));
        s.addProperty("PhoneNumber", f.getOrDefault("PhoneNumber", ""));
        if (f.containsKey("Longitude")) {
            double lon = Double.parseDouble(f.get("Longitude")), lat = Double.parseDouble(f.get("Latitude"));
            s.addProperty("Longitude", f.get("Longitude"));
            s.addProperty("Latitude", f.get("Latitude"));
            s.addProperty("Address", String.format(Locale.ROOT, "%s%.4f° %s%.4f°",
                    lat >= 0 ? "北纬" : "南纬", Math.abs(lat), lon >= 0 ? "东经" : "西经", Math.abs(lon)));
        }
        s.addProperty("CreatedDate", now());
        table("Services").add(s);
        return s;
    }

    private JsonElement services(String appointmentId) {
        return sorted(where("Services", "AppointmentId", appointmentId), "CreatedDate", true);
    }

    /** Per rated case: the mean score of its ratings; Total sums those means over all listed cases. */
    private JsonElement ratings(String memberId, String caseId) {
        JsonArray rs = memberId.isEmpty() ? where("CaseRatings", "CaseId", caseId) : where("CaseRatings", "MemberId", memberId);
        Map<String, double[]> perCase = new LinkedHashMap<>();
        for (JsonElement e : rs) {
            JsonObject r = e.getAsJsonObject();
            double[] acc = perCase.computeIfAbsent(str(r, "CaseId"), k -> new double[2]);
            acc[0] += r.get("Score").getAsDouble();
            acc[1]++;
        }
        double total = 0;
        for (double[] acc : perCase.values()) total += acc[0] / acc[1];
        JsonArray average = new JsonArray();
        for (Map.Entry<String, double[]> en : perCase.entrySet()) {
            JsonObject c = find("Cases", en.getKey());
            JsonObject a = new JsonObject();
            a.addProperty("CreatedDate", str(c, "CreatedDate"));
            a.addProperty("CompanyName", str(find("Companies", str(c, "CompanyId")), "Name"));
            a.addProperty("CaseName", str(c, "Title"));
            a.addProperty("Avg", en.getValue()[0] / en.getValue()[1]);
            a.addProperty("Total", total);
            average.add(a);
        }
        JsonObject o = new JsonObject();
        o.add("average", average);
        o.add("ratings", rs);
        return o;
    }

    private JsonElement categories(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("CaseStudyCategories")) {
            JsonObject c = e.getAsJsonObject();
            if (parentId.isEmpty() ? !c.has("ParentId") || c.get("ParentId").isJsonNull() : str(c, "ParentId").equals(parentId)) {
                out.add(c);
            }
        }
        return sorted(imaged(out), "Ordinal", false);
    }

    /** Copies whose seed image path is made absolute. */
    private JsonArray imaged(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject o = copy(e.getAsJsonObject());
            o.addProperty("ImageUrl", url(str(o, "ImageUrl")));
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- store helpers

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonObject findOrNull(String table, String id) {
        for (JsonElement e : table(table)) {
            if (!id.trim().isEmpty() && str(e.getAsJsonObject(), "Id").equals(id.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject find(String table, String id) {
        JsonObject o = findOrNull(table, id);
        if (o == null) {
            throw new Fail(404, "not found");
        }
        return o;
    }

    private JsonElement named(String table, String id) {
        JsonObject o = findOrNull(table, id);
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject n = new JsonObject();
        n.addProperty("Name", str(o, "Name"));
        return n;
    }

    private JsonArray where(String table, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            if (!value.trim().isEmpty() && str(e.getAsJsonObject(), key).equals(value.trim())) out.add(e);
        }
        return out;
    }

    private static JsonArray sorted(JsonArray in, final String key, boolean descending) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : in) list.add(e);
        Comparator<JsonElement> c = Comparator.comparing(e -> {
            JsonElement v = e.getAsJsonObject().get(key);
            return v.getAsJsonPrimitive().isNumber() ? String.format("%012d", v.getAsLong()) : v.getAsString();
        });
        Collections.sort(list, descending ? c.reversed() : c);
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(e);
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    /** Seed image paths are relative to this server. */
    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private JsonArray urls(JsonArray paths) {
        JsonArray out = new JsonArray();
        if (paths != null) {
            for (JsonElement p : paths) out.add(url(p.getAsString()));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }

    // ---------------------------------------------------------------- wire formats

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(v, "UTF-8").trim());
            } catch (IOException e) {
                throw new Fail(400, "bad encoding");
            }
        }
        return m;
    }

    /** Form fields keyed as the app spells them. */
    private static Map<String, String> form(Req r) {
        Map<String, String> lower = parseForm(new String(r.body, StandardCharsets.UTF_8));
        Map<String, String> m = new HashMap<>();
        for (String key : new String[]{"username", "password", "grant_type", "PhoneNumber", "Code", "Username", "Password",
                "OldPassword", "NewPassword", "ConfirmPassword", "Id", "MemberId", "ConsultationId", "Detail", "CaseId",
                "AppointmentId", "Longitude", "Latitude"}) {
            String v = lower.get(key.toLowerCase(Locale.ROOT));
            if (v != null) m.put(key, v);
        }
        return m;
    }

    /** multipart/form-data: plain fields by name, file parts in order. */
    private static void parseMultipart(Req r, Map<String, String> fields, List<byte[]> files) {
        if (r.contentType == null || !r.contentType.contains("boundary=")) {
            throw new Fail(400, "not multipart");
        }
        byte[] boundary = ("--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(r.body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(r.body, boundary, start);
            if (next < 0) break;
            int headerEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(r.body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(r.body, headerEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("filename=")) {
                files.add(content);
            } else if (name.find()) {
                fields.put(name.group(1).toLowerCase(Locale.ROOT), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
