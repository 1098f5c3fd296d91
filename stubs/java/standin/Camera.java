// Stand-in for the camera/DVR that the camera SDK (com.mm.android.avnetsdk) talks to. On TCP it
// speaks the SDK's binary protocol: each packet is a 32-byte header (command at [0], body length
// little-endian at [4..7]) and the body; the F5 and F6 configs are JSON and the F4 ones text in
// the body. On UDP (same address) it answers the LAN search and the IP change. State lives in
// memory, seeded from stubs/data/camera.json: users and their rights, alarm inputs and outputs,
// recordings, configs as last set (defaults from the file). Every reply is computed from it.
//
// Settings (before start): channels, protocol (the login reply's version, 3 or 4), configVersion
// ("f6", "f5" or "binary": the config protocol its function list announces); setPassword at any
// time. Between a channel's media start and stop it streams 0xBC packets whose payload starts with
// colour(channel) (the native player's frame colour); while talk is on it sends 0x1D audio; while
// a capture, the GPS subscription or a download runs it sends pictures (0xBC, [24]=0x0A), 0x69
// messages or the recording's bytes up to the requested end time (0xBB, then an empty 0xBB at the
// end). The binary configs and capabilities are structures of the native stand-in's layout.
// Unknown commands are ignored.
//
// What reached it is logged in events: "login <user>", "refused <user>", "logout",
// "media <ch> start <stream>", "media <ch> stop", "ptz <ch> <type> <stop>", "talk on"/"talk off",
// "talk audio on"/"talk audio off", "capture <ch> <serial>"/"capture <ch> stop", "gps on"/"gps off",
// "download <ch> <record>", "pause <ch> <0|1>", "seek <ch> <seconds>", "alarm out <states>";
// talkBytes counts the microphone audio received. Tests may mute commands (left unanswered,
// logged as "unanswered <command in hex>") and send packets of their own.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class Camera {
    public int channels = 4;
    public int protocol = 4;
    public String configVersion = "f6";

    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final AtomicLong talkBytes = new AtomicLong();
    public final Set<Integer> muted = ConcurrentHashMap.newKeySet();

    static final int[] COLOURS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0xFFFFFF, 0x808080};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int CHUNK = 4096;

    public final JsonObject data;   // the seed; tests may change it (e.g. the rights of an older firmware)
    final JsonObject users;
    final JsonArray records;
    final boolean[] alarmIn, alarmOut;
    final Map<String, JsonElement> configs = new ConcurrentHashMap<>();
    final Map<String, byte[]> binary = new ConcurrentHashMap<>();
    final JsonObject lan = new JsonObject();
    String[] names;
    JsonObject sms;
    String random = "";
    final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    ServerSocket server;
    DatagramSocket udp;
    Thread acceptor;
    ScheduledExecutorService ticker;

    class Conn {
        Socket socket;
        OutputStream out;
        final Map<Integer, Integer> streams = new ConcurrentHashMap<>();   // channel -> stream type
        final Map<Integer, Integer> captures = new ConcurrentHashMap<>();  // channel -> serial
        final Map<Integer, int[]> downloads = new ConcurrentHashMap<>();   // channel -> record, position, paused, end
        volatile boolean talk, gps;
        List<JsonObject> found = List.of();
        int next;

        synchronized void send(byte[] packet) {
            try {
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    public Camera() throws Exception {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/data/camera.json"))).getAsJsonObject();
        expandWeeks(data);
        users = data.getAsJsonObject("users");
        records = data.getAsJsonArray("records");
        alarmIn = flags(data.getAsJsonArray("alarmIn"));
        alarmOut = flags(data.getAsJsonArray("alarmOut"));
        sms = data.getAsJsonObject("sms");
        for (String k : List.of("ip", "mask", "gateway")) lan.add(k, data.get(k));
        lan.addProperty("dhcp", false);
    }

    /** Sets a user's password; a user not in the data is added without rights. */
    public void setPassword(String user, String password) {
        if (!users.has(user)) {
            users.add(user, new JsonObject());
            users.getAsJsonObject(user).add("rights", new JsonArray());
        }
        users.getAsJsonObject(user).addProperty("password", password);
    }

    /** The colour (0xRRGGBB) that starts every media payload of a channel. */
    public static int colour(int channel) {
        return COLOURS[channel % COLOURS.length];
    }

    public Camera start(int port) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        names = new String[channels];
        for (int i = 0; i < channels; i++) names[i] = "Channel " + (i + 1);
        // Both sockets listen on the loopback address only, so unlike a camera on a network, only
        // clients on this machine can log in to it or find it by the LAN search.
        server = new ServerSocket(port, 50, loopback);
        udp = new DatagramSocket(port, loopback);
        lan.addProperty("port", getPort());
        acceptor = SmartHomeServer.daemon(() -> {
            while (true) {
                Conn c = new Conn();
                c.socket = server.accept();
                c.socket.setTcpNoDelay(true);
                c.out = c.socket.getOutputStream();
                conns.add(c);
                SmartHomeServer.daemon(() -> serve(c));
            }
        });
        SmartHomeServer.daemon(this::search);
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(this::tick, 40, 40, TimeUnit.MILLISECONDS);
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The UDP port of the LAN search (the TCP port's number when one was given). */
    public int getSearchPort() {
        return udp.getLocalPort();
    }

    public void stop() throws Exception {
        ticker.shutdownNow();
        server.close();
        udp.close();
        acceptor.join();
        for (Conn c : conns) c.close();
    }

    /** Waits until the event has been logged; false after ms milliseconds. */
    public boolean await(String event, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        synchronized (events) {
            for (long left = ms; !events.contains(event); left = end - System.currentTimeMillis()) {
                if (left <= 0) return false;
                events.wait(left);
            }
            return true;
        }
    }

    /** Sends a packet of command cmd, [8]=sub and this body to every connection. */
    public void send(int cmd, int sub, byte[] body) {
        for (Conn c : conns) c.send(packet(cmd, sub, body));
    }

    /** Sends these packets to every connection in one write, so that they are read together. */
    public void send(byte[]... packets) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : packets) b.writeBytes(p);
        for (Conn c : conns) c.send(b.toByteArray());
    }

    /** The bytes of a recording (index into the data's records), as a download sends them. */
    public byte[] recordFile(int index) {
        JsonObject r = records.get(index).getAsJsonObject();
        byte[] b = new byte[r.get("size").getAsInt()];
        int rgb = colour(r.get("channel").getAsInt());
        for (int i = 0; i < b.length; i++) b[i] = i < 3 ? (byte) (rgb >> (16 - 8 * i)) : (byte) (i + index);
        return b;
    }

    void log(String event) {
        synchronized (events) {
            events.add(event);
            events.notifyAll();
        }
    }

    void serve(Conn c) throws IOException {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] h = new byte[32];
            while (true) {
                in.readFully(h);
                byte[] body = new byte[le(h, 4)];
                in.readFully(body);
                if (muted.contains(h[0] & 0xff)) log(String.format("unanswered %02x", h[0]));
                else handle(c, h, body);
            }
        } finally {
            c.close();
        }
    }

    void handle(Conn c, byte[] h, byte[] body) throws IOException {
        int ch = h[8] & 0xff;
        switch (h[0] & 0xff) {
            case 0xA0 -> login(c, body);
            case 0xA2 -> log("logout");
            case 0xA3 -> c.send(packet(0xB3, 0, binaryConfig(h)));
            case 0xC1 -> {
                binary.put(key(h), body);
                c.send(packet(0xC1, 0, new byte[0]));
            }
            case 0xC6 -> {
                String text = new String(body, StandardCharsets.UTF_8);
                if (text.indexOf(0) < 0) names = text.split("&&");
                else for (int i = 0; i < names.length && 32 * i + 32 <= body.length; i++) names[i] = new String(body, 32 * i, 32, StandardCharsets.UTF_8).replace("\0", "");
                c.send(packet(0xC1, 0, new byte[0]));
            }
            case 0xA8 -> {
                byte[] b = new byte[32 * names.length];
                for (int i = 0; i < names.length; i++) {
                    byte[] n = names[i].getBytes(StandardCharsets.UTF_8);
                    System.arraycopy(n, 0, b, 32 * i, Math.min(n.length, 31));
                }
                c.send(packet(0xB8, 0, ch == 1 ? String.join("&&", names).getBytes(StandardCharsets.UTF_8) : b));
            }
            case 0x83 -> c.send(packet(0x83, ch, bytes(data.getAsJsonObject("ability").get(String.valueOf(le(h, 12))))));
            case 0xA4 -> sysInfo(c, ch);
            case 0xA5 -> searchRecords(c, h);
            case 0xA6 -> userInfo(c, ch, new String(body, StandardCharsets.UTF_8));
            case 0x11 -> media(c, h, body);
            case 0x12 -> log("ptz " + ch + " " + h[9] + " " + h[10]);
            case 0xC0 -> {
                log(h[8] == 1 ? "talk on" : "talk off");
                if (h[8] == 1) c.send(packet(0xC0, 0, new byte[0]));
            }
            case 0xC2 -> {
                c.talk = h[8] == 1;
                log(c.talk ? "talk audio on" : "talk audio off");
            }
            case 0x1D -> talkBytes.addAndGet(body.length);
            case 0x14 -> {
                boolean[] states = ch == 1 ? alarmIn : alarmOut;
                byte[] b = new byte[states.length];
                for (int i = 0; i < b.length; i++) b[i] = (byte) (states[i] ? 1 : 0);
                c.send(packet(0xE3, ch, b));
            }
            case 0x15 -> {
                for (int i = 0; i < alarmOut.length && i < body.length; i++) alarmOut[i] = body[i] != 0;
                log("alarm out " + Arrays.toString(alarmOut));
            }
            case 0x16 -> {
                if (h[9] == 1) c.captures.put(ch, le(h, 12));
                else c.captures.remove(ch);
                log("capture " + ch + " " + (h[9] == 1 ? le(h, 12) : "stop"));
            }
            case 0x69 -> {
                c.gps = h[9] == 1;
                log(c.gps ? "gps on" : "gps off");
            }
            case 0xCB -> {
                int index = le(h, 17);
                if (index >= 0 && index < records.size()) {
                    // up to the end time at 28: second, minute, hour, day, month, year - 2000 in 6, 6, 5, 5, 4, 6 bits
                    int t = le(h, 28);
                    LocalDateTime end = LocalDateTime.of(2000 + (t >>> 26), t >> 22 & 15, t >> 17 & 31, t >> 12 & 31, t >> 6 & 63, t & 63);
                    JsonObject r = records.get(index).getAsJsonObject();
                    long span = Duration.between(time(r, "start"), time(r, "end")).getSeconds();
                    long upTo = Math.min(span, Duration.between(time(r, "start"), end).getSeconds());
                    c.downloads.put(ch - 1, new int[] {index, 0, 0, (int) (r.get("size").getAsLong() * upTo / Math.max(span, 1))});
                    log("download " + (ch - 1) + " " + index);
                }
            }
            case 0xCC -> c.downloads.remove(ch - 1);
            case 0xCD -> {
                int[] d = c.downloads.get(ch - 1);
                if (d != null) d[2] = h[9];
                log("pause " + (ch - 1) + " " + h[9]);
            }
            case 0xCE -> {
                int[] d = c.downloads.get(ch - 1);
                if (d != null) {
                    JsonObject r = records.get(d[0]).getAsJsonObject();
                    long span = Duration.between(time(r, "start"), time(r, "end")).getSeconds();
                    d[1] = le(h, 16) >= 0 ? le(h, 16) : (int) (r.get("size").getAsLong() * le(h, 12) / Math.max(span, 1));
                }
                log("seek " + (ch - 1) + " " + le(h, 12));
            }
            case 0xF4 -> text(c, new String(body, StandardCharsets.UTF_8));
            case 0xF5 -> f5(c, h, body);
            case 0xF6 -> f6(c, le(h, 8), JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            default -> {
            }
        }
    }

    void login(Conn c, byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8);
        s = s.substring(0, Math.max(s.indexOf(0), 0));
        int i = s.indexOf("&&");
        String user = i < 0 ? s : s.substring(0, i);
        String password = i < 0 ? "" : s.substring(i + 2);
        JsonObject u = users.getAsJsonObject(user);
        byte[] r = packet(0xB0, 0, new byte[0]);
        r[3] = (byte) (protocol << 4);
        if (u == null || !u.get("password").getAsString().equals(password)) {
            r[8] = 1;
            r[9] = (byte) (u == null ? 2 : 1);
            log("refused " + user);
        } else {
            r[10] = (byte) channels;   // [12] device type 0: a DVR
            r[14] = (byte) alarmIn.length;
            r[15] = (byte) alarmOut.length;
            le(r, 16, new Random().nextInt());
            r[29] = (byte) channels;
            log("login " + user);
        }
        c.send(r);
    }

    void sysInfo(Conn c, int type) {
        byte[] body = new byte[0];
        byte[] r;
        switch (type) {
            case 1 -> body = ints(alarmIn.length, alarmOut.length);
            case 7 -> body = data.get("serial").getAsString().getBytes(StandardCharsets.UTF_8);
            case 8 -> body = data.get("version").getAsString().getBytes(StandardCharsets.UTF_8);
            case 0x0A -> {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (JsonElement f : data.getAsJsonArray("talkFormats")) {
                    JsonArray a = f.getAsJsonArray();
                    b.writeBytes(ints(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt()));
                }
                body = b.toByteArray();
            }
            case 0x1A -> body = ("ProtocolFramework:0:" + (configVersion.equals("f6") ? "V3_1" : "V2")
                    + (configVersion.equals("f5") ? "&&ConfigFormat:0:Json" : "")).getBytes(StandardCharsets.UTF_8);
            case 2, 4, 0x19, 0x20 -> body = bytes(data.getAsJsonObject("sysinfo").get(String.valueOf(type)));
            default -> {
                return;
            }
        }
        r = packet(0xB4, type, body);
        if (type == 0x0A) {
            r[12] = 1;
            r[13] = (byte) data.getAsJsonArray("talkFormats").size();
        }
        c.send(r);
    }

    void userInfo(Conn c, int type, String body) {
        JsonArray rights = data.getAsJsonArray("rights");
        List<String> items = new ArrayList<>();
        if (type == 1) {
            for (int i = 0; i < rights.size(); i++) items.add((i + 1) + ":" + rights.get(i).getAsString());
        } else if (type == 9) {
            for (String name : users.keySet()) {
                List<String> ids = new ArrayList<>();
                for (JsonElement r : users.getAsJsonObject(name).getAsJsonArray("rights")) ids.add(String.valueOf(rights.asList().indexOf(r) + 1));
                items.add(name + ":" + String.join(",", ids));
            }
        } else if (type == 0x0A) {
            String[] f = body.split(":", -1);
            JsonObject u = users.getAsJsonObject(f[0]);
            byte[] r = packet(0xB5, 0x0A, new byte[0]);
            r[9] = 1;
            if (f.length == 4 && u != null && u.get("password").getAsString().equals(f[1]) && f[2].equals(f[3])) {
                u.addProperty("password", f[2]);
                r[9] = 0;
            }
            c.send(r);
            return;
        } else {
            return;
        }
        c.send(packet(0xB5, type, String.join("&&", items).getBytes(StandardCharsets.UTF_8)));
    }

    /** Form 0: one command per channel (2 keep, 1 start, 0 stop), then one stream type per channel. */
    void media(Conn c, byte[] h, byte[] body) {
        if (h[8] == 0) {
            int n = body.length / 2;
            for (int i = 0; i < n; i++) if (body[i] != 2) media(c, i, body[i] == 1, body[n + i]);
        } else {
            media(c, le(h, 12), le(h, 16) == 1, le(h, 24));
        }
    }

    void media(Conn c, int ch, boolean start, int stream) {
        if (start) c.streams.put(ch, stream);
        else c.streams.remove(ch);
        log("media " + ch + (start ? " start " + stream : " stop"));
    }

    /** First page ([11]=0) finds the recordings of [8] (255 all) between the times at 12 and 19; each page holds up to 16. */
    void searchRecords(Conn c, byte[] h) {
        if (h[11] == 0) {
            LocalDateTime from = time(h, 12), to = time(h, 19);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : records) {
                JsonObject r = e.getAsJsonObject();
                if (((h[8] & 0xff) == 255 || r.get("channel").getAsInt() == h[8])
                        && !time(r, "end").isBefore(from) && !time(r, "start").isAfter(to)) found.add(r);
            }
            c.found = found;
            c.next = 0;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (; c.next < c.found.size() && b.size() < 16 * 76; c.next++) {
            JsonObject r = c.found.get(c.next);
            LocalDateTime s = time(r, "start"), e = time(r, "end");
            // DIRINFO2's fields in declaration order, each a 32-bit LE int (the native stand-in's layout)
            b.writeBytes(ints(s.getYear(), s.getMonthValue(), s.getDayOfMonth(), s.getHour(), s.getMinute(), s.getSecond(),
                    e.getYear(), e.getMonthValue(), e.getDayOfMonth(), e.getHour(), e.getMinute(), e.getSecond(),
                    r.get("size").getAsInt(), records.asList().indexOf(r), 0, 0, 0, r.get("type").getAsInt(), 0, 0, 0));
        }
        byte[] p = packet(0xB6, h[8], b.toByteArray());
        p[27] = h[27];
        c.send(p);
    }

    void f5(Conn c, byte[] h, byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8);
        int z = s.indexOf(0);
        String name = s.substring(0, z);
        String key = name + "/" + le(h, 16);
        JsonElement doc = null;
        if (h[12] == 1) {
            configs.put(key, JsonParser.parseString(s.substring(z + 1)));
        } else if (configs.containsKey(key)) {
            doc = configs.get(key);
        } else if (data.getAsJsonObject("f5").has(name)) {
            JsonObject o = new JsonObject();
            o.add(name, data.getAsJsonObject("f5").get(name).deepCopy());
            doc = o;
        }
        byte[] p = packet(0xF5, 0, doc == null ? new byte[0] : doc.toString().getBytes(StandardCharsets.UTF_8));
        le(p, 8, le(h, 8));
        p[12] = (byte) (h[12] == 0 && doc == null ? 1 : 0);
        c.send(p);
    }

    void f6(Conn c, int seq, JsonObject req) {
        JsonElement pe = req.get("params");
        JsonObject params = pe == null || pe.isJsonNull() ? new JsonObject() : pe.getAsJsonObject();
        String name = params.has("name") ? params.get("name").getAsString() : "";
        int channel = params.has("channel") ? params.get("channel").getAsInt() : -1;
        String key = name + "/" + (channel < 0 ? "all" : channel);
        JsonObject f6 = data.getAsJsonObject("f6");
        JsonObject out = new JsonObject();
        int code = 0;
        switch (req.get("method").getAsString()) {
            case "configManager.getConfig" -> {
                JsonElement table = configs.containsKey(key) ? configs.get(key) : f6.get(name);
                if (table == null) code = 1;
                else out.add("table", table);
            }
            case "configManager.setConfig" -> configs.put(key, params.get("table"));
            case "configManager.deleteConfig" -> {
                int dot = name.indexOf('.');
                JsonElement table = dot < 0 ? null : configs.get(name.substring(0, dot) + "/all");
                if (table == null || !table.isJsonObject() || table.getAsJsonObject().remove(name.substring(dot + 1)) == null) code = 1;
            }
            case "encode.getConfigCaps" -> out.add("caps", f6.get("EncodeCaps"));
            case "alarm.getAlarmCaps" -> out.add("caps", f6.get("AlarmCaps"));
            case "magicBox.getDeviceType" -> out.add("type", data.get("model"));
            default -> {
                return;
            }
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("id", seq);
        rep.addProperty("result", code == 0);
        rep.add("params", out.size() == 0 ? JsonNull.INSTANCE : out);
        byte[] p = packet(0xF6, 0, rep.toString().getBytes(StandardCharsets.UTF_8));
        le(p, 8, seq);
        p[12] = (byte) code;
        c.send(p);
    }

    /** F4 text: the SMS receivers config (lines Enable, Type, Title, one Receivers per number). */
    void text(Conn c, String body) {
        if (!body.contains("EventMessageSending.Cfg")) return;
        String[] lines = body.split("\r\n");
        StringBuilder r = new StringBuilder(lines[0] + "\r\nFaultCode:OK\r\n");
        if (body.contains("SetParameterValues")) {
            JsonObject set = new JsonObject();
            JsonArray receivers = new JsonArray();
            for (String line : lines) {
                String[] kv = line.split(":", 2);
                if (kv[0].equals("Receivers")) receivers.add(kv[1]);
                else if (List.of("Enable", "Type").contains(kv[0])) set.addProperty(kv[0], Integer.parseInt(kv[1]));
                else if (kv[0].equals("Title")) set.addProperty(kv[0], kv[1]);
            }
            set.add("Receivers", receivers);
            sms = set;
        } else {
            for (String k : List.of("Enable", "Type", "Title")) r.append(k).append(':').append(sms.get(k).getAsString()).append("\r\n");
            for (JsonElement n : sms.getAsJsonArray("Receivers")) r.append("Receivers:").append(n.getAsString()).append("\r\n");
        }
        c.send(packet(0xF4, 0, r.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** What a set wrote, else the data's default for the key, else for its type and sub type. */
    byte[] binaryConfig(byte[] h) {
        String key = key(h);
        byte[] set = binary.get(key);
        JsonObject d = data.getAsJsonObject("binary");
        return set != null ? set : bytes(d.has(key) ? d.get(key) : d.get((h[8] & 0xff) + "/" + h[9]));
    }

    /** Every 40 ms: the media, pictures, talk audio, GPS messages and download data that are on. */
    void tick() {
        for (Conn c : conns) {
            for (int ch : c.streams.keySet()) c.send(packet(0xBC, ch, frame(ch, 1000)));
            for (int ch : c.captures.keySet()) {
                byte[] p = packet(0xBC, ch, frame(ch, 64));
                p[24] = 0x0A;
                c.send(p);
            }
            if (c.talk) {
                byte[] audio = new byte[800];
                for (int i = 0; i < audio.length; i++) audio[i] = (byte) (128 + 100 * Math.sin(i * Math.PI / 8));
                c.send(packet(0x1D, 0, audio));
            }
            if (c.gps) {
                byte[] p = packet(0x69, 2, data.get("gps").getAsString().getBytes(StandardCharsets.UTF_8));
                c.send(p);
            }
            for (Map.Entry<Integer, int[]> e : c.downloads.entrySet()) {
                int[] d = e.getValue();
                if (d[2] != 0) continue;
                byte[] file = recordFile(d[0]);
                int n = Math.max(0, Math.min(CHUNK, d[3] - d[1]));
                c.send(packet(0xBB, e.getKey() + 1, Arrays.copyOfRange(file, d[1], d[1] + n)));
                d[1] += n;
                if (n == 0) c.downloads.remove(e.getKey(), d);
            }
        }
    }

    byte[] frame(int ch, int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) i;
        for (int i = 0; i < 3; i++) b[i] = (byte) (colour(ch) >> (16 - 8 * i));
        b[3] = (byte) ch;
        return b;
    }

    /** LAN search over UDP: DHDiscover.search and the two-step DHDiscover.setConfig, JSON at 32 with its length at 16. */
    void search() throws IOException {
        byte[] buf = new byte[65536];
        while (true) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            udp.receive(in);
            JsonObject req = JsonParser.parseString(new String(buf, 32, le(buf, 16), StandardCharsets.UTF_8)).getAsJsonObject();
            String mac = data.get("mac").getAsString();
            JsonObject rep = new JsonObject();
            JsonObject params = new JsonObject();
            rep.addProperty("mac", mac);
            rep.add("params", params);
            String method = req.get("method").getAsString();
            if (method.equals("DHDiscover.search")) {
                rep.addProperty("method", "client.notifyDevInfo");
                JsonObject info = new JsonObject();
                info.addProperty("MachineName", data.get("model").getAsString());
                info.addProperty("DeviceType", data.get("model").getAsString());
                info.addProperty("SerialNo", data.get("serial").getAsString());
                info.addProperty("mac", mac);
                info.add("Port", lan.get("port"));
                JsonObject v4 = new JsonObject();
                v4.add("DhcpEnable", lan.get("dhcp"));
                v4.add("IPAddress", lan.get("ip"));
                v4.add("SubnetMask", lan.get("mask"));
                v4.add("DefaultGateway", lan.get("gateway"));
                info.add("IPv4Address", v4);
                info.add("IPv6Address", new JsonObject());
                params.add("deviceInfo", info);
            } else if (method.equals("DHDiscover.setConfig") && mac.equals(req.get("mac").getAsString())) {
                rep.addProperty("method", "client.notifyCfgChange");
                JsonObject p = req.getAsJsonObject("params");
                String user = p.get("userName").getAsString();
                String password = p.has("password") ? p.get("password").getAsString() : "";
                String realm = "Login to " + data.get("serial").getAsString();
                JsonObject u = users.getAsJsonObject(user);
                boolean ok = u != null && !password.isEmpty()
                        && password.equals(md5(user + ":" + random + ":" + md5(user + ":" + realm + ":" + u.get("password").getAsString())));
                if (ok) {
                    JsonObject config = p.getAsJsonObject("deviceConfig");
                    JsonObject v4 = config.getAsJsonObject("IPv4Address");
                    String[][] keys = {{"IPAddress", "ip"}, {"SubnetMask", "mask"}, {"DefaultGateway", "gateway"}, {"DhcpEnable", "dhcp"}};
                    for (String[] k : keys) if (v4 != null && v4.has(k[0])) lan.add(k[1], v4.get(k[0]));
                    if (config.has("Port")) lan.add("port", config.get("Port"));
                } else if (password.isEmpty()) {
                    random = String.valueOf(new Random().nextInt(1 << 30));
                    params.addProperty("encryption", "Default");
                    params.addProperty("random", random);
                    params.addProperty("realm", realm);
                }
                params.addProperty("result", ok);
            } else {
                continue;
            }
            byte[] json = rep.toString().getBytes(StandardCharsets.UTF_8);
            byte[] out = packet(0x20, 0, json);
            System.arraycopy("DHIP".getBytes(StandardCharsets.US_ASCII), 0, out, 4, 4);
            le(out, 16, json.length);
            le(out, 24, json.length);
            udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Type/sub type/expand byte; type/sub type alone where the data marks the buffer as holding every channel. */
    String key(byte[] h) {
        String type = (h[8] & 0xff) + "/" + h[9];
        JsonElement d = data.getAsJsonObject("binary").get(type);
        return d != null && d.isJsonObject() && d.getAsJsonObject().has("perChannel") ? type : type + "/" + h[10];
    }

    public static byte[] packet(int cmd, int sub, byte[] body) {
        byte[] p = new byte[32 + body.length];
        p[0] = (byte) cmd;
        le(p, 4, body.length);
        p[8] = (byte) sub;
        System.arraycopy(body, 0, p, 32, body.length);
        return p;
    }

    /**
     * A data value as bytes: a string in UTF-8, an array of numbers as 32-bit LE ints, an object
     * as a structure of the native layout: "ints" of them starting with "first", once or, with
     * "perChannel", once per channel.
     */
    byte[] bytes(JsonElement v) {
        if (v == null) return new byte[0];
        if (v.isJsonPrimitive()) return v.getAsString().getBytes(StandardCharsets.UTF_8);
        if (v.isJsonObject()) {
            JsonObject o = v.getAsJsonObject();
            int[] one = new int[o.get("ints").getAsInt()];
            if (o.has("first")) for (int i = 0; i < o.getAsJsonArray("first").size(); i++) one[i] = o.getAsJsonArray("first").get(i).getAsInt();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int i = o.has("perChannel") ? channels : 1; i > 0; i--) b.writeBytes(ints(one));
            return b.toByteArray();
        }
        int[] a = new int[v.getAsJsonArray().size()];
        for (int i = 0; i < a.length; i++) a[i] = v.getAsJsonArray().get(i).getAsInt();
        return ints(a);
    }

    static byte[] ints(int... values) {
        byte[] b = new byte[4 * values.length];
        for (int i = 0; i < values.length; i++) le(b, 4 * i, values[i]);
        return b;
    }

    static int le(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    static void le(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >> 8 * i);
    }

    /** Year LE16, month, day, hour, minute, second at off. */
    static LocalDateTime time(byte[] h, int off) {
        return LocalDateTime.of((h[off] & 0xff) | (h[off + 1] & 0xff) << 8, h[off + 2], h[off + 3], h[off + 4], h[off + 5], h[off + 6]);
    }

    static LocalDateTime time(JsonObject r, String key) {
        return LocalDateTime.parse(r.get(key).getAsString(), TIME);
    }

    static boolean[] flags(JsonArray a) {
        boolean[] b = new boolean[a.size()];
        for (int i = 0; i < b.length; i++) b[i] = a.get(i).getAsBoolean();
        return b;
    }

    /** A "TimeSection" given as one string in the data stands for all 7 days x 6 sections. */
    static void expandWeeks(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) expandWeeks(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (x.getKey().equals("TimeSection") && x.getValue().isJsonPrimitive()) {
                JsonArray week = new JsonArray();
                for (int d = 0; d < 7; d++) {
                    JsonArray day = new JsonArray();
                    for (int s = 0; s < 6; s++) day.add(new JsonPrimitive(x.getValue().getAsString()));
                    week.add(day);
                }
                x.setValue(week);
            } else {
                expandWeeks(x.getValue());
            }
        }
    }
}
