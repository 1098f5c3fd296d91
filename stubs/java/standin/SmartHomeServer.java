// Stand-in for the smart-home server the app commands (TcpSocket): one JSON line per command over
// TCP on 127.0.0.1, one reply line with the same id, and {"id":-9999} pushes after a device value
// changes. State lives in memory, seeded from stubs/data/home.json. main also starts the DDNS
// platform stand-in on 10097 and the camera stand-in (Camera), which the cameras of the data point
// at. Args: [server port, default 29190] [camera port, default 8000].
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.tplayer.MulticastClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class SmartHomeServer {
    final JsonObject data;
    final Set<Conn> clients = ConcurrentHashMap.newKeySet();
    ServerSocket server;
    Thread acceptor;
    Path mp3Dir;
    final Map<Integer, List<String>> players = new HashMap<>();
    /** The devices whose page is shown: JMEvent type 1, mark 0 (shown) and 1 (gone). */
    public final Set<Integer> pages = ConcurrentHashMap.newKeySet();
    /** Tests: every reply gets type 2 (the session expired). */
    public volatile boolean expired;
    /** Tests: the next reply to this url waits until the following command's reply has gone (then the field is null). */
    public volatile String holdReplyTo;

    static class Conn {
        Socket socket;
        PrintWriter out;
        JsonObject user;
    }

    interface Job {
        void run() throws Exception;
    }

    static Thread daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    public SmartHomeServer() throws Exception {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/data/home.json"))).getAsJsonObject();
    }

    public SmartHomeServer start(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = daemon(() -> {
            while (true) {
                Conn c = new Conn();
                c.socket = server.accept();
                c.out = new PrintWriter(new OutputStreamWriter(c.socket.getOutputStream(), StandardCharsets.UTF_8), true);
                clients.add(c); // pushes reach the connection from now on
                daemon(() -> serve(c));
            }
        });
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws Exception {
        server.close();
        acceptor.join(); // the port is free once the accepting thread has left accept()
        for (Conn c : clients) c.socket.close();
    }

    /** Points every camera of the data at a camera stand-in on this port (LAN and WLAN). */
    public synchronized void setCameraPort(int port) {
        for (JsonElement c : list("cameras")) {
            c.getAsJsonObject().addProperty("port", port);
            c.getAsJsonObject().addProperty("outport", port);
        }
    }

    String cdkey() {
        return data.get("cdkey").getAsString();
    }

    void serve(Conn c) throws Exception {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
            String held = null;
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject cmd = JsonParser.parseString(line).getAsJsonObject();
                JsonElement r = cmd.get("request");
                int type = 0;
                String response;
                try {
                    response = handle(c, cmd.get("url").getAsString(), r == null || r.isJsonNull() ? new JsonObject() : r.getAsJsonObject());
                } catch (Exception e) {
                    type = 1;
                    response = String.valueOf(e.getMessage());
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("id", cmd.get("id").getAsInt());
                reply.addProperty("type", expired ? 2 : type);
                reply.addProperty("response", response);
                if (held == null && cmd.get("url").getAsString().equals(holdReplyTo)) {
                    held = reply.toString();
                    holdReplyTo = null;
                    continue;
                }
                c.out.println(reply);
                if (held != null) c.out.println(held);
                held = null;
            }
        } finally {
            clients.remove(c);
            c.socket.close();
        }
    }

    synchronized String handle(Conn c, String url, JsonObject r) throws Exception {
        switch (url) {
            case "login": {
                JsonObject u = user(str(r, "name"));
                if (u == null || !u.get("pwd").getAsString().equals(str(r, "pwd"))) throw new Exception("用户名或密码错误");
                c.user = u;
                JsonArray areas = areasOf(u);
                Set<String> ids = values(areas, "id");
                Predicate<JsonObject> mine = o -> ids.contains(o.get("areaid").getAsString());
                JsonArray devices = filter(list("devices"), mine);
                Set<String> clasz = values(devices, "clasz");
                JsonObject o = new JsonObject();
                o.add("areas", areas);
                o.add("scenes", pick(filter(list("scenes"), mine), "id", "name", "areaid", "img"));
                o.add("devices", pick(devices, "id", "name", "clasz", "areaid", "des", "number"));
                o.add("classes", filter(list("classes"), k -> clasz.contains(k.get("id").getAsString())));
                o.add("cameras", list("cameras"));
                return o.toString();
            }
            case "changePwd":
                if (c.user == null || !c.user.get("pwd").getAsString().equals(str(r, "pwd1"))) throw new Exception("原密码错误");
                c.user.addProperty("pwd", str(r, "pwd2"));
                return "密码修改成功";
            case "getCDKEY":
                return cdkey();
            case "getAreaByUser":
                return areasOf(need(user(str(r, "name")), "用户不存在")).toString();
            case "getAreaState": {
                JsonObject a = byId("areas", r);
                return a == null ? "1" : a.get("isDef").getAsString();
            }
            case "setAreaState":
                need(byId("areas", r), "区域不存在").addProperty("isDef", str(r, "isDef"));
                return "";
            case "setAllAreaState":
                for (JsonElement a : c.user == null ? list("areas") : areasOf(c.user)) a.getAsJsonObject().addProperty("isDef", "0");
                return "";
            case "getDeviceOnlineState":
                return device(r).get("online").getAsString();
            case "requestVar":
                return device(r).getAsJsonObject("vars").get("value").getAsString();
            case "initWeb":
                return device(r).getAsJsonObject("vars").toString();
            case "sendIns_NoParams":
            case "sendIns_StringParam":
            case "sendIns_Params": {
                JsonObject d = device(r);
                String text = need(str(d.getAsJsonObject("ins"), str(r, "insNumber")), "无效指令");
                Object[] p = new Object[5];
                for (int i = 0; i < 5; i++) p[i] = str(r, "param" + (i + 1));
                setValue(d, String.format(text, p));
                return "";
            }
            case "JMEvent": {
                if (num(r, "type") == 1 && num(r, "mark") == 0) pages.add(num(r, "opid"));
                if (num(r, "type") == 1 && num(r, "mark") == 1) pages.remove(num(r, "opid"));
                JsonObject scene = num(r, "type") == 3 ? byId("scenes", num(r, "opid")) : null;
                if (scene != null)
                    for (Map.Entry<String, JsonElement> e : scene.getAsJsonObject("sets").entrySet())
                        setValue(byId("devices", Integer.parseInt(e.getKey())), e.getValue().getAsString());
                return "";
            }
            case "getAlertRocord2":
            case "getEventRecord":
                return list("events").toString();
            case "getAlertNum":
                return filter(list("events"), e -> isNull(e, "confirmTime")).size() + "/"
                        + filter(list("events"), e -> isNull(e, "endTime")).size();
            case "getAlertDetails2":
                return event(r).toString();
            case "getAlertDetails": {
                JsonObject e = event(r);
                return e.get("name").getAsString() + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(e.get("beginTime").getAsLong()));
            }
            case "SureEventRecord2": {
                JsonObject e = event(r);
                e.addProperty("confirmTime", String.valueOf(System.currentTimeMillis()));
                e.addProperty("confirmUser", str(r, "confirmuser"));
                return "";
            }
            case "getMsgList":
                return pick(list("forms"), "id", "name", "varid1", "state").toString();
            case "getTableField":
                return form(r).get("fields").getAsString();
            case "getFormVarVal2": {
                long begin = time(str(r, "begintime")), end = time(str(r, "endtime"));
                return filter(form(r).getAsJsonArray("records"), x -> {
                    long t = time(x.get("date").getAsString());
                    return begin <= t && t <= end;
                }).toString();
            }
            case "getDSs":
                return list("ds").toString();
            case "stopDS":
                need(byId("ds", r), "定时不存在").addProperty("state", "1".equals(str(r, "enable")) ? 1 : 0);
                return "";
            case "addDS": {
                JsonObject ins = need(byId("instructions", num(r, "insId")), "指令不存在");
                JsonObject cond = new JsonObject();
                cond.addProperty("type", 3);
                cond.addProperty("hour", num(r, "hour"));
                cond.addProperty("min", num(r, "min"));
                JsonObject ds = new JsonObject();
                int id = 0;
                for (JsonElement x : list("ds")) id = Math.max(id, x.getAsJsonObject().get("id").getAsInt());
                ds.addProperty("id", id + 1);
                ds.addProperty("name", str(r, "name"));
                ds.add("param1", ins.get("name"));
                ds.addProperty("state", 0);
                ds.add("condtions", new JsonArray());
                ds.getAsJsonArray("condtions").add(cond);
                list("ds").add(ds);
                return "";
            }
            case "getCombinIns":
                return list("instructions").toString();
            case "getMp3List":
                return list("mp3s").toString();
            case "getRadioList":
                return list("radios").toString();
            case "uploadMp3": {
                // The app serves the file itself and sends only ":<port>/<file>"; the host is the peer.
                if (mp3Dir == null) mp3Dir = Files.createTempDirectory("mp3");
                String name = str(r, "name");
                try (InputStream in = new URL("http://" + c.socket.getInetAddress().getHostAddress() + str(r, "url")).openStream()) {
                    Files.copy(in, mp3Dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                }
                JsonObject m = new JsonObject();
                m.addProperty("name", name);
                m.addProperty("path", "/mp3/" + name);
                list("mp3s").add(m);
                return "";
            }
            case "play":
            case "playMp3ListIns":
            case "playAudioListIns":
            case "stopPlay":
            case "nextPlay":
            case "VolumeUp":
            case "VolumeDown":
            case "clearPlay":
                // no player here: each area's player keeps the commands it was given
                players.computeIfAbsent(num(r, "areaid"), k -> new ArrayList<>()).add(r.has("path") ? url + " " + str(r, "path") : url);
                return "";
            default:
                return "";
        }
    }

    /** The player commands of one area, in order ("play <path>" with its path). */
    public synchronized List<String> player(int areaid) {
        return new ArrayList<>(players.getOrDefault(areaid, List.of()));
    }

    void setValue(JsonObject device, String value) {
        JsonObject vars = device.getAsJsonObject("vars");
        if (value.equals(vars.get("value").getAsString())) return;
        vars.addProperty("value", value);
        for (Conn c : clients) c.out.println("{\"id\":-9999,\"type\":0,\"response\":\"" + device.get("id") + "\"}");
    }

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject byId(String list, int id) {
        for (JsonElement e : list(list))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject byId(String list, JsonObject r) {
        return byId(list, num(r, "id"));
    }

    JsonObject device(JsonObject r) throws Exception {
        return need(byId("devices", num(r, "undeviceId")), "设备不存在");
    }

    JsonObject event(JsonObject r) throws Exception {
        return need(byId("events", r), "报警不存在");
    }

    JsonObject form(JsonObject r) throws Exception {
        return need(byId("forms", r), "表单不存在");
    }

    JsonObject user(String name) {
        for (JsonElement u : list("users"))
            if (u.getAsJsonObject().get("name").getAsString().equals(name)) return u.getAsJsonObject();
        return null;
    }

    JsonArray areasOf(JsonObject user) {
        return filter(list("areas"), a -> user.getAsJsonArray("areas").contains(a.get("id")));
    }

    static <T> T need(T t, String msg) throws Exception {
        if (t == null) throw new Exception(msg);
        return t;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static boolean isNull(JsonObject o, String key) {
        return o.get(key) == null || o.get(key).isJsonNull();
    }

    static long time(String s) {
        try {
            return new SimpleDateFormat(s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("时间格式错误: " + s);
        }
    }

    static JsonArray filter(JsonArray a, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    static JsonArray pick(JsonArray a, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, e.getAsJsonObject().get(k));
            out.add(o);
        }
        return out;
    }

    /** The values of one field of each object, as text. */
    static Set<String> values(JsonArray a, String key) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject().get(key).getAsString());
        return out;
    }

    public static void main(String[] args) throws Exception {
        startAll(args);
        Thread.currentThread().join();
    }

    /** Starts every stand-in (main and standin.Start): args as main's. */
    public static SmartHomeServer startAll(String... args) throws Exception {
        SmartHomeServer home = new SmartHomeServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 29190);
        Camera camera = new Camera().start(args.length > 1 ? Integer.parseInt(args[1]) : 8000);
        home.setCameraPort(camera.getPort());
        // the SDK's LAN search goes to this machine, not to its multicast group
        MulticastClient.s_strGroup = "127.0.0.1";
        MulticastClient.s_nPort = camera.getSearchPort();
        new DdnsPlatform(home).start(10097);
        System.out.println("smart-home server on 127.0.0.1:" + home.getPort() + ", camera on 127.0.0.1:" + camera.getPort()
                + ", DDNS platform on 127.0.0.1:10097");
        return home;
    }
}
