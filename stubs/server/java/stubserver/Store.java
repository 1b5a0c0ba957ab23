/*
 * In-memory state of the LiveVideoServer stand-in (see LiveVideoServer): users, sessions, videos,
 * comments, circles, greeting cards, gift cards, orders, live sessions and pending uploads. Files
 * live under dataDir, which is also the static root served at /LiveVideoServer/.
 */
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public final class Store {

    /** The service assistant account the app searches for as 800138 (nickname VTC365). */
    public static final String SERVICE_ID = "800138";

    public final File dataDir;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final TreeMap<Integer, Video> videos = new TreeMap<>();
    final Map<String, GiftCard> giftCards = new LinkedHashMap<>();
    final TreeMap<Integer, Order> orders = new TreeMap<>();
    final List<Card> cards = new ArrayList<>();
    final List<Category> categories = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, RefCode> refCodes = new HashMap<>();
    final Map<Integer, Live> lives = new HashMap<>();
    final Map<String, String> resetMails = new HashMap<>();
    /** The latest client version the server offers (VERSION reply). */
    public volatile String appVersion = System.getProperty("stubserver.appVersion", "1.0.3");
    private final SecureRandom random = new SecureRandom();
    /** Prosody keeps the XMPP accounts of earlier starts, so user ids go on from where the last start left them. */
    private static final File NEXT_USER_ID = new File(System.getProperty("java.io.tmpdir"), "livevideo-server-next-user-id");
    private int nextUserId = Integer.getInteger("stubserver.firstUserId", readNextUserId()), nextVideoId = 1, nextCircleId = 1, nextOrderNo = 20000001;

    Store(File dataDir) {
        this.dataDir = dataDir;
        try {
            seed();
        } catch (IOException e) {
            LiveVideoServer.LOG.warning("seeding files failed: " + e);
        }
    }

    // ------------------------------------------------------------------ model

    public static final class User {
        public String userId, account, telephone = "", contactEmail = "", nickname, password;
        public String gender = "0", firstLocation = "", secondLocation = "", mysign = "";
        public String birthYear = "", birthMonth = "", birthDay = "", qq = "", role = "personal", officeTel = "";
        public String image = "portraits/default.jpg", inviter;
        public int vendor;
        public final Set<String> following = new LinkedHashSet<>();
        public final List<Circle> circles = new ArrayList<>();
        public final Set<Integer> unseenDirect = new LinkedHashSet<>();
        public int newFans;
    }

    /** A circle of a user; its members follow from its kind: ALL I follow, MUTUAL, FANS. */
    public static final class Circle {
        public int id;
        public String name, kind;
    }

    static final class Session {
        String id, userId, smsPhone, smsCode, verifiedPhone;
        Integer liveVid;
        long lastUsed = System.currentTimeMillis();
    }

    public static final class Video {
        public int id;
        public String owner, title = "", description = "", password = "", url = "", preview = "";
        public String longitude = "", latitude = "", cardnum = "", duration = "null", calltype = "";
        public int shareModel = 1, liveFlag, tsCount, viewCnt, likeCnt, dislikeCnt, content;
        public boolean complete = true;
        public long created = System.currentTimeMillis();
        public final List<String> circles = new ArrayList<>();
        public final Set<String> directTo = new LinkedHashSet<>();
        public final Set<String> rated = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static final class Comment {
        public String userId, text;
        public long time = System.currentTimeMillis();
    }

    public static final class GiftCard {
        public String code;
        public int vid;
    }

    public static final class Order {
        public int orderNo, productId, count = 1, status = 1, videoid;
        public String buyer, vendor = "", shop = "", deliverTime = "", customerReq = "", senderContactNo = "";
        public String receiver = "", recContactNo = "", recAddrCity = "", recAddress = "";
        public String productName = "", color = "", type = "", mainPicture = "";
        public double unitPrice;
    }

    static final class Card {
        int cardnum, uses;
        String cardtype, filename;
    }

    static final class Category {
        String name, date, picture, notes;
        int priority;
    }

    static final class RefCode {
        String code, owner;
        int vid, limits, used;
        long expires;
    }

    /**
     * A live broadcast. Its UDP receiver counts the packets; MPEG-TS over RTP (payload type 33, as
     * the encoder stand-in sends) is unwrapped into live/<owner>/<vid>.ts, served with the playlist
     * live/<owner>/<vid>.m3u8; any other datagram is kept in videos/<owner>/<vid>/stream.rtp, each
     * after its 2-byte big-endian length.
     */
    public static final class Live {
        public int vid;
        public String userId;
        public volatile long packets, lastBeat = System.currentTimeMillis();
        public final long started = System.currentTimeMillis();
        DatagramSocket socket;
        File dump, ts;

        void open(String host) throws IOException {
            socket = new DatagramSocket(0, InetAddress.getByName(host));
            Thread t = new Thread(this::receive, "live-udp-" + vid);
            t.setDaemon(true);
            t.start();
        }

        public int port() {
            return socket.getLocalPort();
        }

        private void receive() {
            byte[] buf = new byte[65536];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    socket.receive(p);
                    packets++;
                    int n = p.getLength();
                    int head = 12 + 4 * (buf[0] & 0x0f), end = n;
                    if ((buf[0] & 0x10) != 0 && head + 4 <= n) {
                        head += 4 + 4 * (((buf[head + 2] & 0xff) << 8) | (buf[head + 3] & 0xff));
                    }
                    if ((buf[0] & 0x20) != 0 && n > 0) {
                        end -= buf[n - 1] & 0xff;
                    }
                    if ((buf[0] & 0xc0) == 0x80 && (buf[1] & 0x7f) == 33 && head < end) {
                        append(ts, Arrays.copyOfRange(buf, head, end));
                    } else {
                        byte[] rec = new byte[n + 2];
                        rec[0] = (byte) (n >> 8);
                        rec[1] = (byte) n;
                        System.arraycopy(buf, 0, rec, 2, n);
                        append(dump, rec);
                    }
                } catch (IOException e) {
                    if (!socket.isClosed()) {
                        LiveVideoServer.LOG.warning("live " + vid + " udp: " + e);
                    }
                }
            }
        }

        private static void append(File f, byte[] data) throws IOException {
            Files.write(f.toPath(), data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }

        void close() {
            if (socket != null) {
                socket.close();
            }
        }
    }

    // ------------------------------------------------------------------ API for tests

    /** The last code "sent by SMS" to this phone (also appended to sms.log in dataDir). */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The last password-reset mail text for this address (also in mail.log). */
    public synchronized String lastResetMail(String email) {
        return resetMails.get(email);
    }

    public synchronized User user(String idOrName) {
        return findUser(idOrName);
    }

    public synchronized Video video(int id) {
        return videos.get(id);
    }

    public synchronized void addGiftCard(String code) {
        GiftCard g = new GiftCard();
        g.code = code;
        giftCards.put(code, g);
    }

    public synchronized void setVendor(String userId, int vendor) {
        users.get(userId).vendor = vendor;
    }

    /** Adds a gift order (status 0 unpaid, 1 paid, 3 complete); returns its number. */
    public synchronized int addOrder(String buyer, String vendor, String shop, String productName,
            int count, double unitPrice, int status) {
        Order o = new Order();
        o.orderNo = nextOrderNo++;
        o.productId = 1 + (o.orderNo % 3);
        o.buyer = buyer;
        o.vendor = vendor == null ? "" : vendor;
        o.shop = shop == null ? "" : shop;
        o.productName = productName;
        o.count = count;
        o.unitPrice = unitPrice;
        o.status = status;
        o.color = "red";
        o.type = "gift";
        o.mainPicture = LiveVideoServer.BASE + "pictures/products/" + o.productId + ".jpg";
        o.deliverTime = time(System.currentTimeMillis() + 86400000L);
        User b = users.get(buyer);
        if (b != null) {
            o.receiver = b.nickname;
            o.recContactNo = b.telephone;
        }
        orders.put(o.orderNo, o);
        return o.orderNo;
    }

    // ------------------------------------------------------------------ helpers

    User findUser(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        User u = users.get(key);
        if (u != null) {
            return u;
        }
        for (User x : users.values()) {
            if (key.equals(x.account) || key.equals(x.nickname) || key.equals(x.telephone)
                    || key.equalsIgnoreCase(x.contactEmail)) {
                return x;
            }
        }
        return null;
    }

    private static int readNextUserId() {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(NEXT_USER_ID.toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 100001;
        }
    }

    User newUser(String account, String nickname, String password) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        if (SERVICE_ID.equals(u.userId)) {
            u.userId = String.valueOf(nextUserId++);
        }
        try {
            Files.write(NEXT_USER_ID.toPath(), String.valueOf(nextUserId).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LiveVideoServer.LOG.warning("user id counter not saved: " + e);
        }
        u.account = account;
        u.nickname = nickname;
        u.password = password;
        addCircles(u);
        users.put(u.userId, u);
        return u;
    }

    private void addCircles(User u) {
        String[][] defaults = {{"All", "ALL"}, {"Friends", "MUTUAL"}, {"Fans", "FANS"}};
        for (String[] d : defaults) {
            Circle c = new Circle();
            c.id = nextCircleId++;
            c.name = d[0];
            c.kind = d[1];
            u.circles.add(c);
        }
    }

    List<User> circleMembers(User owner, Circle c) {
        List<User> out = new ArrayList<>();
        for (User x : users.values()) {
            if (inCircle(owner, c, x)) {
                out.add(x);
            }
        }
        return out;
    }

    /** ALL holds whom the owner follows, FANS who follow the owner, MUTUAL both. */
    boolean inCircle(User owner, Circle c, User x) {
        boolean iFollow = owner.following.contains(x.userId);
        boolean fan = x.following.contains(owner.userId);
        return "ALL".equals(c.kind) ? iFollow : "MUTUAL".equals(c.kind) ? iFollow && fan : fan;
    }

    /** The user registered with this telephone number, not found under another key. */
    User userByPhone(String phone) {
        User u = findUser(phone);
        return u != null && phone.equals(u.telephone) ? u : null;
    }

    Live liveOf(String userId) {
        for (Live l : lives.values()) {
            if (l.userId.equals(userId)) {
                return l;
            }
        }
        return null;
    }

    Circle findCircle(User owner, String id) {
        for (Circle c : owner.circles) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    boolean mutual(User a, User b) {
        return a.following.contains(b.userId) && b.following.contains(a.userId);
    }

    int nextVideoId() {
        return nextVideoId++;
    }

    String newId(int len) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    File file(String rel) {
        return new File(dataDir, rel);
    }

    void log(String name, String line) {
        try {
            Files.write(file(name).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            LiveVideoServer.LOG.warning("log " + name + ": " + e);
        }
    }

    /** Ends live sessions whose heartbeat stopped more than 30 s ago (kept as recorded). */
    void reapLives() {
        long now = System.currentTimeMillis();
        for (Live l : new ArrayList<>(lives.values())) {
            if (now - l.lastBeat > 30000) {
                endLive(l, false);
            }
        }
    }

    void endLive(Live l, boolean delete) {
        l.close();
        lives.remove(l.vid);
        Video v = videos.get(l.vid);
        if (v == null) {
            return;
        }
        if (delete) {
            removeVideo(l.vid);
            l.ts.delete();
        } else {
            v.liveFlag = 0;
            v.tsCount = l.ts != null && l.ts.isFile() ? 1 : 0;
            v.duration = String.valueOf((System.currentTimeMillis() - l.started) / 1000.0);
        }
    }

    /** Drops a video and its folder. */
    void removeVideo(int id) {
        Video v = videos.remove(id);
        if (v != null) {
            deleteTree(file(dir(v)));
        }
    }

    /**
     * A video's folder, videos/<owner>/<vid>/: the app reads the owner's user id from the path
     * segment after the first '/' of a video's address (ProfileUrlClickListener).
     */
    static String dir(Video v) {
        return "videos/" + v.owner + "/" + v.id + "/";
    }

    static void deleteTree(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File x : files) {
                deleteTree(x);
            }
        }
        f.delete();
    }

    synchronized void close() {
        for (Live l : lives.values()) {
            l.close();
        }
        lives.clear();
    }

    /** Writes a plain coloured JPEG with a label (default portrait, card and product pictures). */
    static void picture(File f, int w, int h, Color c, String label) throws IOException {
        if (f.exists()) {
            return;
        }
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        try {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, h / 8)));
            g.drawString(label, w / 10, h / 2);
        } catch (Throwable e) {
            // no fonts on this machine: the plain colour will do
        }
        g.dispose();
        ImageIO.write(img, "jpg", f);
    }

    private void seed() throws IOException {
        // files of an earlier run in the same folder belong to no video of this one
        for (String dir : new String[] {"videos", "live", "uploads"}) {
            deleteTree(file(dir));
        }
        User service = new User();
        service.userId = SERVICE_ID;
        service.account = SERVICE_ID;
        service.nickname = "VTC365";
        service.password = newId(12);
        service.role = "enterprise";
        service.mysign = "Service assistant";
        addCircles(service);
        users.put(SERVICE_ID, service);

        picture(file("portraits/default.jpg"), 96, 96, new Color(90, 120, 160), "?");
        picture(file("pictures/default_preview.jpg"), 320, 240, Color.DARK_GRAY, "video");
        String[][] cats = {{"Birthday", "Cards for birthdays"}, {"Festival", "Holiday greetings"},
                {"Love", "For someone dear"}, {"Wedding", "For the happy couple"}, {"Thanks", "Saying thank you"},
                {"Friends", "For good friends"}, {"Baby", "Welcome to the world"},
                {"Anniversary", "Another happy year"}, {"Graduation", "Well done"}, {"Family", "For the family"}};
        Color[] colors = {new Color(200, 80, 80), new Color(80, 160, 90), new Color(180, 90, 170),
                new Color(60, 110, 180), new Color(200, 120, 40), new Color(40, 140, 140), new Color(120, 90, 200),
                new Color(90, 130, 60), new Color(160, 70, 110), new Color(100, 100, 100)};
        int cardnum = 1;
        for (int i = 0; i < cats.length; i++) {
            Category c = new Category();
            c.name = cats[i][0];
            c.notes = cats[i][1];
            c.picture = "cat" + (i + 1) + ".jpg";
            c.priority = i + 1;
            c.date = time(System.currentTimeMillis()).substring(0, 10);
            categories.add(c);
            picture(file("pictures/vcards/" + c.picture), 160, 120, colors[i], c.name);
            for (int j = 0; j < 3; j++, cardnum++) {
                Card k = new Card();
                k.cardnum = cardnum;
                k.cardtype = c.name;
                k.filename = "card" + cardnum + ".jpg";
                cards.add(k);
                picture(file("pictures/vcards_thumbnail/" + k.filename), 120, 160, colors[i], c.name + " " + cardnum);
                picture(file("pictures/vcards_player/" + k.filename), 480, 640, colors[i], c.name + " " + cardnum);
            }
        }
        for (int p = 1; p <= 3; p++) {
            picture(file("pictures/products/" + p + ".jpg"), 200, 200, colors[p - 1], "gift " + p);
        }
        for (int i = 0; i < 3; i++) {
            addGiftCard("GC" + newId(8));
        }
        StringBuilder sb = new StringBuilder();
        for (String code : giftCards.keySet()) {
            sb.append(code).append('\n');
        }
        Files.write(file("giftcards.txt").toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        file("apk").mkdirs();
        File notes = file("apk/UpdateNotes.txt");
        if (!notes.exists()) {
            Files.write(notes.toPath(), ("Version " + appVersion + "\nBug fixes.\n").getBytes(StandardCharsets.UTF_8));
        }
        // No licence file: a stand-in hands out no key, so the app's request for apk/vtc365.lic is refused.
        File home = file("app/home.html");
        home.getParentFile().mkdirs();
        Files.write(home.toPath(), ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Home</title></head><body>"
                + "<h3>Welcome</h3>"
                + "<p><a href=\"#\" onclick=\"jscall.startHall('');return false;\">Video hall</a></p>"
                + "<p><a href=\"#\" onclick=\"jscall.changeToBless('');return false;\">Greeting cards</a></p>"
                + "<p><a href=\"#\" onclick=\"jscall.startBAF('');return false;\">Make a card</a></p>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
