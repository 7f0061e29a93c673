// Stand-in for the app's backend API, which can't be had here: a small HTTPS server (JDK only) that
// answers the app's calls (.../api.php/<Group>/<action>, form or multipart POST, JSON replies
// {"code": 1|0|-1, "msg", "data"}) under every host name the app uses, once a hosts file points them
// at 127.0.0.1. It keeps users, houses, house types, each user's promoted list, each user's detail
// sections per house and the uploaded images in memory, seeded from data.json beside it.
//
// Run: java -Dsun.net.httpserver.nodelay=true -cp target/test-classes HouseApiServer
//      <keystore.p12> <storepass> [data.json] [area.json] [port]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HouseApiServer {

    /** Relative picture paths are served under this host in lists and the profile. */
    static final String HOST = "https://www.house-listing.example";
    static final String[] HOUSE_FIELDS = {"name", "price", "min_area", "max_area", "pro_code", "city_code",
            "area_code", "address", "dynamic_introduce", "dynamic_remarks", "developers_name",
            "developers_introduce", "structure_introduce", "characteristic_introduce"};

    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> houses = new ArrayList<>();
    private final List<Object> types;
    private final Map<String, Object> texts;
    /** uid → the promoted list, entries {id, introduce} in the order added. */
    private final Map<Long, List<Map<String, Object>>> roomLists = new HashMap<>();
    /** "uid/houseId" → that user's detail sections of that house. */
    private final Map<String, List<Map<String, Object>>> details = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** Province, city and area codes of area.json → their names. */
    private final Map<String, String> regionNames = new HashMap<>();
    private long nextHouseId;

    @SuppressWarnings("unchecked")
    HouseApiServer(String data, String area) {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(data);
        for (Object user : (List<Object>) seed.get("users")) {
            users.add((Map<String, Object>) user);
        }
        for (Object house : (List<Object>) seed.get("houses")) {
            houses.add((Map<String, Object>) house);
            nextHouseId = Math.max(nextHouseId, id(house));
        }
        nextHouseId++;
        types = (List<Object>) seed.get("types");
        texts = (Map<String, Object>) seed.get("texts");
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) seed.get("roomLists")).entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object id : (List<Object>) entry.getValue()) {
                list.add(map("id", id, "introduce", null));
            }
            roomLists.put(Long.valueOf(entry.getKey()), list);
        }
        for (Object province : (List<Object>) ((Map<String, Object>) Json.parse(area)).get("data")) {
            Map<String, Object> p = (Map<String, Object>) province;
            regionNames.put(String.valueOf(p.get("provincer_code")), (String) p.get("provincer_name"));
            for (Object city : (List<Object>) p.get("city")) {
                Map<String, Object> c = (Map<String, Object>) city;
                regionNames.put(String.valueOf(c.get("city_code")), (String) c.get("city_name"));
                for (Object a : (List<Object>) c.get("area")) {
                    Map<String, Object> m = (Map<String, Object>) a;
                    regionNames.put(String.valueOf(m.get("area_code")), (String) m.get("area_name"));
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String data = args.length > 2 ? args[2] : "stubs/server/data.json";
        String area = args.length > 3 ? args[3] : "src/main/assets/area.json";
        int port = args.length > 4 ? Integer.parseInt(args[4]) : 443;
        HouseApiServer api = new HouseApiServer(read(data), read(area));

        char[] pass = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("HouseApiServer listening on 127.0.0.1:" + port);
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/api.php/")) {
            Map<String, String> form = form(exchange);
            synchronized (this) {
                body = Json.write(call(path.substring("/api.php/".length()), form)).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            synchronized (this) {
                body = images.get(path);
            }
            type = "image/png";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The fields of a urlencoded or multipart/form-data body. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        int boundaryAt = contentType.indexOf("boundary=");
        if (contentType.startsWith("multipart/") && boundaryAt >= 0) {
            String boundary = "--" + contentType.substring(boundaryAt + 9).replace("\"", "");
            // ISO-8859-1 keeps one char per byte, so the parts can be cut as text and decoded after.
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headersEnd + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    Map<String, Object> call(String action, Map<String, String> f) {
        switch (action) {
            case "User/login":
                return login(f);
            case "Public/getIcp":
                return reply(1, "", map("ipc", texts.get("icp")));
            case "Public/userAgreement":
            case "Public/privacyRrotocol":
                return reply(1, "", map("content", texts.get(action.substring("Public/".length()))));
            case "Public/base64ImgUpload":
                return upload(get(f, "img"));
            default:
                break;
        }
        Map<String, Object> user = null;
        for (Map<String, Object> u : users) {
            if (String.valueOf(u.get("id")).equals(get(f, "uid")) && u.get("token") != null && u.get("token").equals(get(f, "token"))) {
                user = u;
            }
        }
        if (user == null) {
            return reply(-1, "登录已失效，请重新登录", null);
        }
        long uid = id(user);
        List<Map<String, Object>> roomList = roomLists.computeIfAbsent(uid, k -> new ArrayList<>());
        switch (action) {
            case "User/index":
                return reply(1, "", map("nickname", user.get("nickname"), "introduce", user.get("introduce"), "pic", absolute((String) user.get("pic"))));
            case "User/infoModify":
                user.put("nickname", get(f, "nickname"));
                user.put("introduce", get(f, "introduce"));
                if (!get(f, "pic").isEmpty()) {
                    user.put("pic", get(f, "pic"));
                }
                return reply(1, "修改成功", null);
            case "User/passwordModify":
                return passwordModify(user, f);
            case "House/houseType":
                return reply(1, "", types);
            case "House/house":
                return houseList(uid, f);
            case "House/roomList": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> entry : roomList) {
                    Map<String, Object> row = row(house(entry.get("id")), uid);
                    row.put("introduce", entry.get("introduce"));
                    rows.add(row);
                }
                return reply(1, "", rows);
            }
            case "House/roomListAdd": {
                List<String> ids = split(get(f, "ids"));
                if (ids.isEmpty()) {
                    return reply(0, "请选择需要添加的房源", null);
                }
                for (String id : ids) {
                    if (house(id) != null && entry(roomList, id) == null) {
                        roomList.add(map("id", Long.valueOf(id), "introduce", null));
                    }
                }
                return reply(1, "添加成功", null);
            }
            case "House/roomListDel":
                if (!roomList.remove(entry(roomList, get(f, "id")))) {
                    return reply(0, "该房源不在列表中", null);
                }
                return reply(1, "删除成功", null);
            case "House/roomListIntroduce": {
                Map<String, Object> entry = entry(roomList, get(f, "id"));
                if (entry == null) {
                    return reply(0, "该房源不在列表中", null);
                }
                entry.put("introduce", get(f, "introduce"));
                return reply(1, "保存成功", null);
            }
            case "House/houseDetails":
                return houseDetails(house(get(f, "id")));
            case "House/houseAddModify":
                return houseAddModify(uid, f);
            case "House/detailsIntroduce": {
                List<Map<String, Object>> sections = details.get(uid + "/" + get(f, "id"));
                if (sections == null || sections.isEmpty()) {
                    return reply(1, "", null);
                }
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> s : sections) {
                    data.add(map("title", s.get("title"), "introduce", s.get("introduce"),
                            "pic", String.join(",", strings(s.get("pics"))), "pic_path", s.get("pics")));
                }
                return reply(1, "", data);
            }
            case "House/detailsIntroduceAddModify":
                return detailsAddModify(uid, f);
            default:
                return reply(0, "未知接口 " + action, null);
        }
    }

    private Map<String, Object> login(Map<String, String> f) {
        if (get(f, "phone").isEmpty() || get(f, "password").isEmpty()) {
            return reply(0, "请输入手机号和密码", null);
        }
        for (Map<String, Object> user : users) {
            if (get(f, "phone").equals(user.get("phone"))) {
                if (!get(f, "password").equals(user.get("password"))) {
                    return reply(0, "密码错误", null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                user.put("token", token);
                return reply(1, "登录成功", map("uid", String.valueOf(user.get("id")), "token", token));
            }
        }
        return reply(0, "该手机号未注册", null);
    }

    private Map<String, Object> passwordModify(Map<String, Object> user, Map<String, String> f) {
        if (!get(f, "primary_password").equals(user.get("password"))) {
            return reply(0, "原密码错误", null);
        }
        if (get(f, "new_password").isEmpty()) {
            return reply(0, "请输入新密码", null);
        }
        if (!get(f, "new_password").equals(get(f, "confirm_password"))) {
            return reply(0, "两次输入的密码不一致", null);
        }
        user.put("password", get(f, "new_password"));
        return reply(1, "密码修改成功", null);
    }

    private Map<String, Object> upload(String img) {
        int comma = img.indexOf(',');
        byte[] bytes = new byte[0];
        if (img.startsWith("data:image/") && comma > 0) {
            try {
                // The app's upload format writes each '+' of the base64 text as "%2B".
                bytes = Base64.getMimeDecoder().decode(img.substring(comma + 1).replace("%2B", "+"));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
        }
        if (bytes.length == 0) {
            return reply(0, "图片格式错误", null);
        }
        String url = "/uploads/" + (images.size() + 1) + ".png";
        images.put(url, bytes);
        return reply(1, "上传成功", map("url", url));
    }

    /** House/house: page and number, filtered by user_id, status, area_code, type and keyword. */
    private Map<String, Object> houseList(long uid, Map<String, String> f) {
        int page = Math.max(1, number(get(f, "page"), 1));
        int number = Math.max(1, number(get(f, "number"), 10));
        List<Object> rows = new ArrayList<>();
        for (int i = houses.size() - 1; i >= 0; i--) {
            Map<String, Object> h = houses.get(i);
            if (matches(f, "user_id", h.get("user_id")) && matches(f, "status", h.get("status"))
                    && matches(f, "area_code", h.get("area_code"))
                    && (get(f, "type").isEmpty() || strings(h.get("label")).contains(get(f, "type")))
                    && String.valueOf(h.get("name")).contains(get(f, "keyword"))) {
                rows.add(row(h, uid));
            }
        }
        int from = Math.min(rows.size(), (page - 1) * number);
        return reply(1, "", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + number))));
    }

    private Map<String, Object> houseDetails(Map<String, Object> h) {
        if (h == null) {
            return reply(0, "房源不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", h.get("id"));
        for (String field : HOUSE_FIELDS) {
            data.put(field, h.get(field));
        }
        data.put("pro_name", regionNames.get(String.valueOf(h.get("pro_code"))));
        data.put("city_name", regionNames.get(String.valueOf(h.get("city_code"))));
        data.put("area_name", regionNames.get(String.valueOf(h.get("area_code"))));
        data.put("label", h.get("label"));
        data.put("pics_path", h.get("pics"));
        List<Object> manage = new ArrayList<>();
        for (Object row : (List<?>) h.get("picture_manage")) {
            Map<?, ?> m = (Map<?, ?>) row;
            manage.add(map("introduce", m.get("introduce"), "pic", String.join(",", strings(m.get("pics"))), "pic_path", m.get("pics")));
        }
        data.put("picture_manage", manage);
        return reply(1, "", data);
    }

    /** An empty id publishes a new house of the caller's; an id modifies the caller's own house. Either goes to review. */
    private Map<String, Object> houseAddModify(long uid, Map<String, String> f) {
        if (get(f, "name").isEmpty()) {
            return reply(0, "请填写楼盘名称", null);
        }
        if (get(f, "area_code").isEmpty()) {
            return reply(0, "请选择省市区", null);
        }
        List<Object> manage = new ArrayList<>();
        try {
            for (Object row : (List<?>) Json.parse(get(f, "picture_manage").isEmpty() ? "[]" : get(f, "picture_manage"))) {
                Map<?, ?> m = (Map<?, ?>) row;
                manage.add(map("introduce", m.get("introduce"), "pics", split(String.valueOf(m.get("pics")))));
            }
        } catch (IllegalArgumentException | ClassCastException e) {
            return reply(0, "图片管理格式错误", null);
        }
        Map<String, Object> h;
        if (get(f, "id").isEmpty()) {
            long id = nextHouseId++;
            h = new LinkedHashMap<>();
            h.put("id", id);
            h.put("user_id", uid);
            h.put("number", String.format("SH%06d", id));
            h.put("add_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            houses.add(h);
        } else {
            h = house(get(f, "id"));
            if (h == null || Long.parseLong(String.valueOf(h.get("user_id"))) != uid) {
                return reply(0, "只能修改自己的房源", null);
            }
        }
        for (String field : HOUSE_FIELDS) {
            h.put(field, get(f, field));
        }
        h.put("label", split(get(f, "label")));
        h.put("pics", split(get(f, "pics")));
        h.put("picture_manage", manage);
        h.put("status", 0L);
        h.put("audit_time", "");
        h.put("feedback", "");
        return reply(1, "提交成功，请等待审核", null);
    }

    private Map<String, Object> detailsAddModify(long uid, Map<String, String> f) {
        if (house(get(f, "id")) == null) {
            return reply(0, "房源不存在", null);
        }
        List<Map<String, Object>> sections = new ArrayList<>();
        try {
            for (Object row : (List<?>) Json.parse(get(f, "data"))) {
                Map<?, ?> m = (Map<?, ?>) row;
                sections.add(map("title", m.get("title"), "introduce", m.get("introduce"), "pics", split(String.valueOf(m.get("pics")))));
            }
        } catch (IllegalArgumentException | ClassCastException e) {
            return reply(0, "数据格式错误", null);
        }
        details.put(uid + "/" + get(f, "id"), sections);
        return reply(1, "保存成功", null);
    }

    /** A house as list rows show it: its first photo as a full url, and is_sel for the caller's list. */
    private Map<String, Object> row(Map<String, Object> h, long uid) {
        List<String> pics = strings(h.get("pics"));
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : new String[]{"id", "name", "price", "min_area", "max_area", "label", "status", "number", "add_time", "audit_time", "feedback"}) {
            row.put(field, h.get(field));
        }
        row.put("pic", pics.isEmpty() ? "" : absolute(pics.get(0)));
        row.put("is_sel", entry(roomLists.getOrDefault(uid, new ArrayList<>()), String.valueOf(h.get("id"))) == null ? 0 : 1);
        return row;
    }

    private Map<String, Object> house(Object id) {
        for (Map<String, Object> h : houses) {
            if (String.valueOf(h.get("id")).equals(String.valueOf(id))) {
                return h;
            }
        }
        return null;
    }

    private static Map<String, Object> entry(List<Map<String, Object>> roomList, String id) {
        for (Map<String, Object> entry : roomList) {
            if (String.valueOf(entry.get("id")).equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean matches(Map<String, String> f, String key, Object value) {
        return get(f, key).isEmpty() || get(f, key).equals(String.valueOf(value));
    }

    private static String get(Map<String, String> f, String key) {
        String value = f.get(key);
        return value == null ? "" : value;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static long id(Object record) {
        return Long.parseLong(String.valueOf(((Map<?, ?>) record).get("id")));
    }

    private static String absolute(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        return path.startsWith("http") ? path : HOST + path;
    }

    /** "a,b" → [a, b]; blanks and "null" are dropped. */
    static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        for (String item : text.split(",")) {
            if (!item.trim().isEmpty() && !item.trim().equals("null")) {
                list.add(item.trim());
            }
        }
        return list;
    }

    private static List<String> strings(Object list) {
        List<String> out = new ArrayList<>();
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                out.add(String.valueOf(item));
            }
        }
        return out;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }
}
