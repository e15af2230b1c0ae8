/*
 * STB stand-in: a plain set-top box for the Remote Timer app, not part of the app. It listens on
 * 127.0.0.1 and answers the app's TCP protocol for real: one client may hold the box at a time,
 * it checks the password and app version, keeps up to 50 recording timers in memory, tells its
 * clock (this machine's local time), and serves the channel list and a daily programme schedule
 * read from stb-data.txt beside it.
 *
 * Run from the project's root: java stubs/StbStandIn.java [PORT [PASSWORD [DATA_FILE]]]
 * (defaults 50505, 1234, stubs/stb-data.txt).
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StbStandIn {
    static final int APP_CODE = 11;
    static final int MIN_APP_VERSION = 100;
    static final int SLOTS = 50;
    static final int ADD_INDEX = 255;
    static final int ALL = 0xffff;
    static final int MJD_OF_1970 = 40587;

    record Channel(int index, int number, String name) { }

    record Event(int id, int chanIndex, int start, int minutes, String name) { }

    record Timer(int chanIdx, int duration, int field1, int field2, int mjd) {
        int cycle() { return (field1 >> 3) & 0x7; }
        int hour() { return (field1 >> 6) & 0x1f; }
        int min() { return (field1 >> 11) & 0x3f; }
        int week() { return (field1 >> 23) & 0x7f; }
    }

    final int password;
    final List<Channel> channels = new ArrayList<>();
    final List<Event> schedule = new ArrayList<>();
    final Timer[] timers = new Timer[SLOTS];
    Socket holder = null;

    StbStandIn(int password, Path data) throws IOException {
        this.password = password;
        for (String line : Files.readAllLines(data)) {
            String[] f = line.trim().split("\\s+", 5);
            if (f[0].equals("channel")) {
                channels.add(new Channel(Integer.parseInt(f[1]), Integer.parseInt(f[2]), line.trim().split("\\s+", 4)[3]));
            } else if (f[0].equals("event")) {
                String[] hm = f[2].split(":");
                schedule.add(new Event(schedule.size() + 1, Integer.parseInt(f[1]),
                        Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), Integer.parseInt(f[3]), f.length > 4 ? f[4] : ""));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 50505;
        int password = args.length > 1 ? Integer.parseInt(args[1]) : 1234;
        StbStandIn box = new StbStandIn(password, Path.of(args.length > 2 ? args[2] : "stubs/stb-data.txt"));
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("STB stand-in listening on 127.0.0.1:" + port);
            while (true) {
                Socket client = server.accept();
                new Thread(() -> box.serve(client)).start();
            }
        }
    }

    void serve(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            out.write(reply(107, 0).array());
            byte[] request = new byte[1024];
            boolean first = true;
            while (true) {
                in.readFully(request);
                ByteBuffer req = ByteBuffer.wrap(request);
                byte[] answer;
                synchronized (this) {
                    answer = first ? appCode(client, req.getInt(0)) : handle(req);
                }
                first = false;
                out.write(answer);
                out.flush();
            }
        } catch (IOException gone) {
            // the client closed the connection
        } finally {
            synchronized (this) {
                if (holder == client) {
                    holder = null;
                }
            }
        }
    }

    byte[] appCode(Socket client, int code) {
        if (code != APP_CODE) {
            return reply(116, 0).array();
        }
        if (holder != null) {
            return reply(101, 0).array();
        }
        holder = client;
        return reply(107, 0).array();
    }

    byte[] handle(ByteBuffer req) {
        switch (req.getInt(0)) {
            case 1006:
                if (req.getInt(8) < MIN_APP_VERSION) {
                    return reply(117, 0).array();
                }
                return reply(req.getInt(4) == password ? 100 : 106, 0).array();
            case 1008:
                return reply(1008, 0).array();
            case 1002:
                return time();
            case 1001:
                return channels();
            case 1003:
                return timerList();
            case 1000:
                return saveTimer(req);
            case 1004:
                return deleteTimer(req.getInt(4));
            case 1007:
                return epg(req.getInt(4), req.getInt(8));
            default:
                return reply(120, 0).array();
        }
    }

    static ByteBuffer reply(int type, int failCode) {
        return ByteBuffer.allocate(1024).putInt(0, type).putInt(4, failCode);
    }

    static void le16(ByteBuffer b, int at, int value) {
        b.put(at, (byte) value).put(at + 1, (byte) (value >> 8));
    }

    static void le32(ByteBuffer b, int at, int value) {
        b.putInt(at, Integer.reverseBytes(value));
    }

    static int mjd(LocalDate date) {
        return (int) date.toEpochDay() + MJD_OF_1970;
    }

    byte[] time() {
        LocalDateTime now = LocalDateTime.now();
        ByteBuffer b = reply(1002, 0).putShort(4, (short) (now.getYear() - 1900));
        b.put(6, (byte) now.getMonthValue()).put(10, (byte) now.getDayOfMonth()).put(14, (byte) now.getHour());
        b.put(18, (byte) now.getMinute()).put(22, (byte) now.getSecond()).put(26, (byte) (now.getDayOfWeek().getValue() % 7));
        return b.array();
    }

    byte[] channels() {
        ByteBuffer b = ByteBuffer.allocate(12 + channels.size() * 32);
        b.putInt(1001).putInt(channels.size() * 32).putInt(channels.size());
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            int at = 12 + i * 32;
            byte[] name = channel.name().getBytes(StandardCharsets.ISO_8859_1);
            b.put(at, name, 0, Math.min(25, name.length));
            le16(b, at + 28, channel.number());
            le16(b, at + 30, channel.index());
        }
        return b.array();
    }

    byte[] timerList() {
        ByteBuffer b = reply(1003, 0);
        int count = 0;
        for (int i = 0; i < SLOTS; i++) {
            Timer t = timers[i];
            if (t != null) {
                int at = 12 + count++ * 20;
                le16(b, at, t.chanIdx());
                b.put(at + 2, (byte) i);
                le32(b, at + 4, t.duration());
                le32(b, at + 8, t.field1());
                le32(b, at + 12, t.field2());
                le16(b, at + 16, t.mjd());
            }
        }
        return count == 0 ? reply(111, 0).array() : b.putInt(8, count).array();
    }

    byte[] saveTimer(ByteBuffer req) {
        int edit = req.getInt(4);
        Timer t = new Timer(req.getShort(8), req.getInt(12), Integer.reverseBytes(req.getInt(16)), req.getInt(20),
                req.getShort(24) & 0xffff);
        if (t.duration() <= 0 || t.duration() > 24 * 3600) {
            return reply(103, 3).array();
        }
        if (t.cycle() == 2 && t.week() == 0) {
            return reply(103, 6).array();
        }
        if (edit != ADD_INDEX && (edit < 0 || edit >= SLOTS || timers[edit] == null)) {
            return reply(103, 7).array();
        }
        if (edit != ADD_INDEX && t.equals(timers[edit])) {
            return reply(109, 0).array();
        }
        int slot = edit;
        for (int i = SLOTS - 1; i >= 0; i--) {
            Timer other = timers[i];
            if (other == null) {
                slot = edit == ADD_INDEX ? i : slot;
            } else if (i != edit && other.chanIdx() == t.chanIdx() && other.mjd() == t.mjd()
                    && other.hour() == t.hour() && other.min() == t.min()) {
                return reply(103, 1).array();
            }
        }
        if (slot == ADD_INDEX) {
            return reply(103, 8).array();
        }
        timers[slot] = t;
        return reply(102, 0).array();
    }

    byte[] deleteTimer(int index) {
        if (index == ALL) {
            java.util.Arrays.fill(timers, null);
        } else if (index >= 0 && index < SLOTS && timers[index] != null) {
            timers[index] = null;
        } else {
            return reply(104, 0).array();
        }
        return reply(105, 0).array();
    }

    byte[] epg(int chanIdx, int day) {
        LocalDate date = LocalDate.now().plusDays(day);
        List<Event> events = schedule.stream().filter(e -> e.chanIndex() == chanIdx).toList();
        if (events.isEmpty()) {
            ByteBuffer b = reply(118, 0).putShort(4, (short) (date.getYear() - 1900));
            return b.put(6, (byte) date.getMonthValue()).put(10, (byte) date.getDayOfMonth()).array();
        }
        ByteBuffer b = ByteBuffer.allocate(16 + events.size() * 148);
        b.putInt(1007).putInt(chanIdx).putInt(day).putInt(events.size());
        for (int i = 0; i < events.size(); i++) {
            Event e = events.get(i);
            int at = 16 + i * 148;
            int end = (e.start() + e.minutes()) % (24 * 60);
            le16(b, at, e.id());
            le16(b, at + 2, Math.min(64, e.name().length()));
            for (int j = 0; j < Math.min(64, e.name().length()); j++) {
                b.putChar(at + 4 + j * 2, e.name().charAt(j));
            }
            b.put(at + 132, (byte) (e.start() / 60)).put(at + 133, (byte) (e.start() % 60));
            b.put(at + 134, (byte) (end / 60)).put(at + 135, (byte) (end % 60));
            le16(b, at + 136, date.getYear() - 1900);
            b.put(at + 138, (byte) date.getMonthValue()).put(at + 139, (byte) date.getDayOfMonth());
            b.put(at + 140, (byte) (reserved(e, mjd(date)) ? 1 : 0));
            b.put(at + 141, (byte) (1 << (date.getDayOfWeek().getValue() % 7)));
            le16(b, at + 142, mjd(date));
            le32(b, at + 144, e.minutes() * 60);
        }
        return b.array();
    }

    boolean reserved(Event e, int mjd) {
        for (Timer t : timers) {
            if (t != null && t.chanIdx() == e.chanIndex() && t.mjd() == mjd && t.hour() == e.start() / 60
                    && t.min() == e.start() % 60 && t.duration() == e.minutes() * 60) {
                return true;
            }
        }
        return false;
    }
}
