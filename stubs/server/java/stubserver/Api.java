/*
 * The endpoints of the LiveVideoServer stand-in (see LiveVideoServer): one method per action the
 * app calls, each reading and changing the Store and computing its reply from it. Paths are
 * matched by their last segment, so "ajx/sendSMS.do" and "sendSMS.do" are the same action.
 */
package stubserver;

import stubserver.LiveVideoServer.Json;
import stubserver.LiveVideoServer.Part;
import stubserver.LiveVideoServer.Req;
import stubserver.LiveVideoServer.Resp;
import stubserver.Store.Card;
import stubserver.Store.Category;
import stubserver.Store.Circle;
import stubserver.Store.Comment;
import stubserver.Store.GiftCard;
import stubserver.Store.Live;
import stubserver.Store.Order;
import stubserver.Store.Session;
import stubserver.Store.User;
import stubserver.Store.Video;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One Api object serves one request. handle builds it around the Store and the parsed Req, and
 * each endpoint method reads parameters through r and reads or changes st. All of this runs while
 * the Store's monitor is held, so endpoints see and change the Store one request at a time and
 * take no locks of their own.
 */
final class Api {

    /** Reply texts the app compares with its string resources (res/values/strings.xml). */
    static final String MODIFY_SUCCESS = "Modified successfully";
    static final String INPUT_PASSWORD_AGAIN = "Wrong password, please enter it again";
    static final String PHONE_NEVER_REGISTER = "This phone number is not registered";

    /**
     * How long a session may sit idle before session() drops it. Long.getLong reads the system
     * property stubserver.sessionMinutes and falls back to 30 when it is unset or not a number.
     */
    static final long SESSION_MINUTES = Long.getLong("stubserver.sessionMinutes", 30);

    /**
     * Thrown by me() when there is no logged-in user. The four-argument super call passes no
     * message and no cause, and turns off suppression and the writable stack trace, so throwing it
     * costs little. handle catches only IOException, so this exception passes out of handle to its
     * caller.
     */
    static final class NoSession extends RuntimeException {
        private static final long serialVersionUID = 1L;

        NoSession() {
            super(null, null, false, false);
        }
    }

    private final Store st;
    private final Req r;

    private Api(Store st, Req r) {
        this.st = st;
        this.r = r;
    }

    /**
     * Entry point for every action. reapLives runs first, under the same lock, so the endpoints
     * only ever see the lives it leaves. An IOException from file work is rethrown unchecked;
     * NoSession and other runtime exceptions leave as they are.
     */
    static Resp handle(Store st, Req r, String rel) {
        synchronized (st) {
            st.reapLives();
            try {
                return new Api(st, r).dispatch(rel);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A name ending in .do or starting with servlet/ is cut down to its last path segment, while
     * any other path is kept whole, so the default branch can still serve files and live playlists
     * by path. Example: "ajx/sendSMS.do" becomes "sendSMS.do", "servlet/UploadAction" becomes
     * "UploadAction", and "live/3/12.m3u8" stays as it is and reaches staticFile.
     */
    private Resp dispatch(String rel) throws IOException {
        String name = rel;
        if (rel.endsWith(".do") || rel.startsWith("servlet/")) {
            name = rel.substring(rel.lastIndexOf('/') + 1);
        }
        switch (name) {
            // account and housekeeping
            case "LoginActionForAndroid": return login();
            case "RegisterActionForAndroid": return register();
            // An empty result means the number or address is free; these two checks need no
            // session.
            case "checkPhone.do": return ok(st.findUser(r.p("user.telephone")) == null ? "" : "This phone number is already registered");
            case "checkEmail.do": return ok(st.findUser(r.p("user.contactEmail")) == null ? "" : "This email is already registered");
            case "sendSMS.do": return sendSms();
            case "captchaAuth.do": return captchaAuth();
            case "resetPasswordByPhone.do": return resetPassword();
            case "resetPassSendMailByPhone.do": return resetMail();
            case "logout.do": return logout();
            case "VideoInfoActionForAndroid": return videoInfoAction();
            case "mobileConfigure.do": return mobileConfigure();
            case "errorReport": return errorReport();
            case "userFeedbackOperate.do": return feedback();
            // profile
            case "showUserInfo.do": return showUserInfo();
            case "updateMe.do": return updateMe();
            case "saveImg.do": return saveImg();
            // social
            case "searchnewbuddy.do": return searchBuddy();
            // Only the first entry, buddys[0], is read, so each request follows at most one user.
            case "addbuddys.do": return follow(r.p("buddys[0].userId"));
            case "removefriendfromlist.do": return unfollow(r.p("circle.userId"));
            case "onefocuslist.do": return friendList(true);
            case "onefanslist.do": return friendList(false);
            case "focusEachother.do": return focusEachOther();
            case "addInviter.do": return addInviter();
            case "checkAddressUser.do": return checkAddressUser();
            case "getmycirclelist.do": return circleList();
            case "getfirendlist.do": return circleMembers();
            case "deleteonecircle.do": return deleteCircle();
            case "editcirclename.do": return renameCircle();
            // videos
            case "listVideo.do": return listVideo();
            case "myVideo.do": return myVideos(me());
            case "live_update.do": return followedVideos(me());
            case "videoDirectToMe.do": return directVideos(me());
            case "play.do": return play();
            case "updateLikeDisCnt.do": return like();
            case "video_comments.do": return comments();
            case "SendCommentsAction": return sendComment();
            case "sendVideoComment.do": return commentNotice();
            case "modifyVideoInfo.do": return modifyVideo();
            case "getVideoCircle.do": return videoCircles();
            case "deleteVideo.do": return deleteVideo();
            case "deleteDirectVideo.do": return deleteDirect();
            case "genRefCode.do": return genRefCode();
            // Clearing unseenDirect resets the count that broadcast pushes as the direct_video
            // notice.
            case "viewed.do": me().unseenDirect.clear(); return ok("");
            // uploads
            case "UploadAction": return uploadAction();
            case "UploadVideoDataAction": return uploadVideoData();
            // live
            case "LiveControlAction": return liveControl();
            case "broadcast.do": return broadcast();
            case "broadcastAck.do": return broadcastAck();
            case "channelStop.do": return channelStop();
            // cards, gift cards, orders
            case "listrecs.do": return listCards(null);
            case "listtemps.do": return listCards(r.p("type", ""));
            case "listcates.do": return listCategories();
            case "useGiftCard.do": return useGiftCard();
            case "giftCode.do": return giftCode();
            case "scanOrder.do": return scanOrder();
            case "useOrder.do": return useOrder();
            case "getMyGiftOrders.do": return myOrders();
            case "shopOrderList.do": return shopOrders();
            case "getGiftOrderList.do": return vendorOrders();
            case "getMyGiftOrdersPage.do": return ordersPage();
            default: return staticFile(rel);
        }
    }

    // ------------------------------------------------------------------ sessions

    private Session session(boolean create) {
        // Finds the session named by the request's cookie and treats an expired one as absent
        // after removing it. With create set, a missing session is replaced by a new one with a
        // 32-character id, stored in st.sessions and handed to the reply through r.setCookie. Each
        // lookup that finds or makes a session refreshes lastUsed, so expiry counts from the last
        // request, not from login.
        Session s = r.cookieSession == null ? null : st.sessions.get(r.cookieSession);
        // Example: with the default of 30 minutes the limit is 1,800,000 ms, so a session last
        // used 31 minutes ago (1,860,000 ms) is dropped.
        if (s != null && System.currentTimeMillis() - s.lastUsed > SESSION_MINUTES * 60000L) {
            st.sessions.remove(s.id); // expired: the app logs in again on Response-Data-Invalid
            s = null;
        }
        if (s == null && create) {
            s = new Session();
            s.id = st.newId(32);
            st.sessions.put(s.id, s);
            r.setCookie = s.id;
        }
        if (s != null) {
            s.lastUsed = System.currentTimeMillis();
        }
        return s;
    }

    /** The session's user, or null without a logged-in session. */
    private User sessionUser() {
        Session s = session(false);
        return s == null || s.userId == null ? null : st.users.get(s.userId);
    }

    /** The session's user; an unknown session makes the reply carry Response-Data-Invalid. */
    private User me() {
        User u = sessionUser();
        if (u == null) {
            throw new NoSession();
        }
        return u;
    }

    /**
     * Wraps a text as {"result": text}. Most JSON actions here answer with an empty result on
     * success and a message otherwise.
     */
    private static Resp ok(String result) {
        return Resp.json(Json.obj("result", result));
    }

    // ------------------------------------------------------------------ account

    private Resp login() {
        // The account and the password are each compared in both forms the request offers, r.p and
        // r.raw, and a match in either form is enough.
        User u = st.findUser(r.p("userId"));
        if (u == null) {
            u = st.findUser(r.raw("userId"));
        }
        if (u == null || !(u.password.equals(r.p("password")) || u.password.equals(r.raw("password")))) {
            return Resp.xml("<LoginResponse><Result>INVALIDUSER</Result></LoginResponse>");
        }
        // Login reuses the request's live session or makes a new one. Setting userId here is what
        // sessionUser and me() check later.
        Session s = session(true);
        s.userId = u.userId;
        // The turnserver parameter is the host that localHost reports for this request, so the app
        // is sent back to the host it has just reached.
        String host = r.localHost();
        return Resp.xml("<LoginResponse><Result>OK</Result><UserInfo>"
                + el("userId", u.userId) + el("nickname", u.nickname) + el("uoid", u.userId)
                + el("portrait", u.image) + el("vendor", String.valueOf(u.vendor))
                + "</UserInfo><Parameters>"
                + el("TSLength", "2") + el("ClientQueueSize", "5000") + el("FPSInterval", "0")
                + el("writetofile", "yes") + el("preset", "ultrafast") + el("tune", "zerolatency")
                + el("profile", "baseline") + el("idclevel", "11") + el("postStream", "false")
                + el("turnon", "true") + el("turnserver", host)
                + "</Parameters></LoginResponse>");
    }

    /**
     * Escapes the text and writes a null as an empty element, so a missing field still yields its
     * tag.
     */
    private static String el(String name, String text) {
        return "<" + name + ">" + esc(text == null ? "" : text) + "</" + name + ">";
    }

    /**
     * Checks run in order: any blank account, nickname or password gives ERROR; an account that
     * findUser already resolves gives 26, a nickname gives 27, and a sent telephone gives 28. Only
     * after all of them pass is the user created.
     */
    private Resp register() {
        String account = r.p("userId", "").trim(), nick = r.p("nickname", "").trim();
        String pwd = r.p("password", ""), tel = r.p("telephone");
        if (account.isEmpty() || nick.isEmpty() || pwd.isEmpty()) {
            return Resp.text("ERROR");
        }
        if (st.findUser(account) != null) {
            return Resp.text("26");
        }
        if (st.findUser(nick) != null) {
            return Resp.text("27");
        }
        if (tel != null && st.findUser(tel) != null) {
            return Resp.text("28");
        }
        User u = st.newUser(account, nick, pwd);
        // An account that contains '@' is stored as the contact email; any other account becomes
        // the phone, unless telephone was sent separately.
        if (account.contains("@")) {
            u.contactEmail = account;
        } else {
            u.telephone = tel != null ? tel : account;
        }
        // The chat account gets the same password, which is why resetPassword and resetMail also
        // change it through XmppPusher.
        XmppPusher.register(u.userId, pwd);
        return Resp.text("OK");
    }

    /**
     * Codes go only to registered numbers. The new code is kept in the session (made if needed)
     * and in st.smsCodes, and written to sms.log as its only delivery. Asking again replaces the
     * code and clears any earlier verification in this session.
     */
    private Resp sendSms() {
        String phone = r.p("user.telephone", "");
        if (st.userByPhone(phone) == null) {
            return ok(PHONE_NEVER_REGISTER);
        }
        Session s = session(true);
        s.smsPhone = phone;
        s.smsCode = st.newCode();
        s.verifiedPhone = null;
        st.smsCodes.put(phone, s.smsCode);
        st.log("sms.log", phone + " " + s.smsCode);
        return ok("");
    }

    /**
     * Verification works per session, so the code must be checked in the session that asked for
     * it. A correct code is used up (set to null), so it passes once, and marks smsPhone as
     * verified for resetPassword.
     */
    private Resp captchaAuth() {
        Session s = session(false);
        if (s == null || s.smsCode == null) {
            return ok("Please request a verification code first");
        }
        if (!s.smsCode.equals(r.p("captcha", "").trim())) {
            return ok("The verification code is wrong");
        }
        s.verifiedPhone = s.smsPhone;
        s.smsCode = null;
        return ok("");
    }

    /**
     * A reset needs captchaAuth to have verified this very phone in this session. verifiedPhone is
     * cleared afterwards, so each reset needs a new code.
     */
    private Resp resetPassword() {
        Session s = session(false);
        String phone = r.p("user.telephone", ""), pwd = r.p("user.password", "");
        User u = st.findUser(phone);
        if (s == null || !phone.equals(s.verifiedPhone) || u == null) {
            return ok("The phone number has not been verified");
        }
        if (pwd.isEmpty()) {
            return ok("The password is empty");
        }
        // The chat password is changed first because that call needs the old password, which the
        // next line overwrites.
        XmppPusher.changePassword(u.userId, u.password, pwd);
        u.password = pwd;
        s.verifiedPhone = null;
        return ok("");
    }

    /**
     * The address must equal the user's own contact email, ignoring case, not just any key that
     * findUser resolves. The new password is newId(8) in lower case. The mail is only stored in
     * resetMails and written to mail.log.
     */
    private Resp resetMail() {
        String mail = r.p("user.contactEmail", "").trim();
        User u = st.findUser(mail);
        if (u == null || !mail.equalsIgnoreCase(u.contactEmail)) {
            return ok("This email is not registered");
        }
        String pwd = st.newId(8).toLowerCase(Locale.ROOT);
        XmppPusher.changePassword(u.userId, u.password, pwd);
        u.password = pwd;
        String text = "To: " + mail + " - your new password is " + pwd;
        st.resetMails.put(mail, text);
        st.log("mail.log", text);
        return ok("");
    }

    /**
     * Logging out ends a broadcast still running for this session, without deleting its video, and
     * then drops the session. Without a session the answer is still OK.
     */
    private Resp logout() {
        Session s = session(false);
        if (s != null) {
            if (s.liveVid != null && st.lives.get(s.liveVid) != null) {
                st.endLive(st.lives.get(s.liveVid), false);
            }
            st.sessions.remove(s.id);
        }
        return Resp.text("OK");
    }

    /**
     * VERSION answers with st.appVersion. MODIFYVIDEOINFO works only on the caller's own video,
     * and each field that is absent keeps its value; quotes around title and description are
     * stripped by unquote.
     */
    private Resp videoInfoAction() {
        String action = r.p("action", "");
        if (action.equals("VERSION")) {
            return Resp.xml("<VersionInfo><Version>" + st.appVersion + "</Version></VersionInfo>");
        }
        if (action.equals("MODIFYVIDEOINFO")) {
            Video v = ownVideo(r.p("VID"));
            if (v == null) {
                return Resp.text(404, "no such video");
            }
            v.title = unquote(r.p("title", v.title));
            v.description = unquote(r.p("description", v.description));
            v.shareModel = r.i("shareModel", v.shareModel);
            return Resp.text("OK");
        }
        return Resp.text(400, "unknown action");
    }

    private Resp mobileConfigure() {
        // No per-model encoder settings are held, so the app keeps its own (h264_preset absent).
        st.log("devices.log", r.p("mobile.model", "") + " " + r.p("mobile.resolution", "")
                + " cpu " + r.p("mobile.cpu_type", "") + " x" + r.p("mobile.core_num", ""));
        return Resp.json("{}");
    }

    /**
     * The raw body is decoded as UTF-8 and appended to errorReports.log; no session is needed.
     */
    private Resp errorReport() {
        String report = new String(r.body, StandardCharsets.UTF_8);
        st.log("errorReports.log", report);
        return Resp.text("OK");
    }

    /**
     * Works without a session and logs "-" in place of the user.
     */
    private Resp feedback() {
        Session s = session(false);
        String line = (s == null ? "-" : s.userId) + " [" + r.p("feedback.feedbackClassification", "")
                + "] " + r.p("feedback.feedbackContent", "");
        st.log("feedback.log", line);
        return Resp.text("OK");
    }

    // ------------------------------------------------------------------ profile

    private Resp showUserInfo() {
        // me() makes a login necessary even though any user's profile may be shown; focused and
        // fansed are computed from the viewer's side.
        User me = me();
        User u = st.findUser(r.p("user.userId"));
        if (u == null) {
            return Resp.text(404, "no such user"); // the profile shows its server error
        }
        int age = 0;
        try {
            // Age is the current calendar year minus birthYear; a blank or non-numeric year gives
            // 0.
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.birthYear);
        } catch (NumberFormatException e) {
            age = 0;
        }
        // fans counts users who follow u, and bi counts those among them whom u follows back.
        // videoCnt counts only completed videos, so a recording still being uploaded is left out.
        int fans = 0, bi = 0, videoCnt = 0;
        for (User x : st.users.values()) {
            if (x.following.contains(u.userId)) {
                fans++;
                if (u.following.contains(x.userId)) {
                    bi++;
                }
            }
        }
        for (Video v : st.videos.values()) {
            if (v.owner.equals(u.userId) && v.complete) {
                videoCnt++;
            }
        }
        // Integer.parseInt throws unless gender holds a decimal number; updateMe only ever stores
        // 0, 1 or 2.
        Map<String, Object> o = Json.obj("userId", u.userId, "nickname", u.nickname, "gender", Integer.parseInt(u.gender),
                "focused", me.following.contains(u.userId), "fansed", u.following.contains(me.userId),
                "firstLocation", u.firstLocation, "secondLocation", u.secondLocation, "mysign", u.mysign,
                "birthday_year", u.birthYear, "birthday_month", u.birthMonth, "birthday_day", u.birthDay,
                "contactEmail", u.contactEmail, "QQ", u.qq, "age", String.valueOf(age),
                "focus", String.valueOf(u.following.size()), "fans", String.valueOf(fans),
                "biFans", String.valueOf(bi), "videoCnt", String.valueOf(videoCnt),
                "role", u.role, "officeTel", u.officeTel, "image", u.image);
        return Resp.json(o);
    }

    /**
     * The nickname changes only when it is non-blank and does not already resolve to another user,
     * and gender only to 0, 1 or 2. Every other field keeps its stored value when its parameter is
     * absent, because it is passed as the default.
     */
    private Resp updateMe() {
        User u = me();
        String nick = r.p("user.nickname");
        if (nick != null && !nick.trim().isEmpty()) {
            User other = st.findUser(nick.trim());
            if (other != null && other != u) {
                return Resp.text(409, "nickname taken");
            }
            u.nickname = nick.trim();
        }
        String g = r.p("user.gender");
        if (g != null && g.matches("[012]")) {
            u.gender = g;
        }
        u.firstLocation = r.p("user.firstLocation", u.firstLocation);
        u.secondLocation = r.p("user.secondLocation", u.secondLocation);
        u.birthYear = r.p("user.birthday_year", u.birthYear);
        u.birthMonth = r.p("user.birthday_month", u.birthMonth);
        u.birthDay = r.p("user.birthday_day", u.birthDay);
        u.contactEmail = r.p("user.contactEmail", u.contactEmail);
        u.qq = r.p("user.QQ", u.qq);
        u.mysign = r.p("user.mysign", u.mysign);
        return Resp.text("OK");
    }

    private Resp saveImg() throws IOException {
        User u = me();
        Part p = firstPart();
        if (p == null || p.data.length == 0) {
            return Resp.text(400, "no image");
        }
        // The current time in the name gives each upload a new path, so image always names the
        // latest upload and older portraits stay on disk.
        String rel = "portraits/" + u.userId + "_" + System.currentTimeMillis() + ".jpg";
        write(st.file(rel), p.data);
        u.image = rel;
        return Resp.text("OK");
    }

    // ------------------------------------------------------------------ social

    private Map<String, Object> person(User x, User me) {
        return Json.obj("userId", x.userId, "image", x.image, "nickname", x.nickname,
                "focused", me != null && me.following.contains(x.userId));
    }

    /**
     * The key is trimmed and lower-cased first. Ids and phones must then equal it exactly,
     * nicknames must contain it (lower-cased), and emails must match it ignoring case. An empty
     * key matches no one, and the caller never appears in the hits.
     */
    private Resp searchBuddy() {
        User me = me();
        String key = r.p("search_key_word", "").trim().toLowerCase(Locale.ROOT);
        List<User> hits = new ArrayList<>();
        for (User x : st.users.values()) {
            if (x != me && !key.isEmpty() && (x.userId.equals(key) || key.equals(x.telephone)
                    || x.nickname.toLowerCase(Locale.ROOT).contains(key)
                    || key.equalsIgnoreCase(x.contactEmail))) {
                hits.add(x);
            }
        }
        // pageSize and pageNumber are floored at 1, and pageCount rounds up: 17 hits at 8 per page
        // give (17 + 7) / 8 = 3 pages.
        int size = Math.max(1, r.i("pageSize", 8)), page = Math.max(1, r.i("pageNumber", 1));
        int pages = (hits.size() + size - 1) / size;
        List<Object> out = new ArrayList<>();
        for (User x : page(hits, page, size)) {
            Map<String, Object> o = person(x, me);
            o.put("firstLocation", x.firstLocation);
            o.put("secondLocation", x.secondLocation);
            out.add(o);
        }
        return Resp.json(Json.obj("pageNumber", String.valueOf(page), "pageCount", String.valueOf(pages), "friends", out));
    }

    /**
     * The answer is "1" even when the caller already follows x. Only a new follow raises newFans,
     * pushes the new count, and, once both follow each other, makes them chat friends.
     */
    private Resp follow(String id) {
        User me = me();
        User x = st.findUser(id);
        if (x == null || x == me) {
            return ok("0");
        }
        if (me.following.add(x.userId)) {
            x.newFans++;
            XmppPusher.push(x.userId, "", "type", "count_notice", "notice_kind", "add_focus",
                    "count", String.valueOf(x.newFans));
            if (st.mutual(me, x)) {
                XmppPusher.befriend(me, x);
            }
        }
        return ok("1");
    }

    /**
     * If x still follows the caller, the two were chat friends, so that friendship is removed
     * using the caller's credentials.
     */
    private Resp unfollow(String id) {
        User me = me();
        User x = st.findUser(id);
        if (x == null || !me.following.remove(x.userId)) {
            return ok("0");
        }
        if (x.following.contains(me.userId)) {
            XmppPusher.unfriend(me.userId, me.password, x.userId);
        }
        return ok("1");
    }

    /**
     * Without a known user.userId, the lists are the caller's own; focused in each entry is always
     * seen from the caller.
     */
    private Resp friendList(boolean focus) {
        User me = me();
        User u = st.findUser(r.p("user.userId"));
        if (u == null) {
            u = me;
        }
        if (!focus && u == me) {
            me.newFans = 0; // the fans list has been seen
        }
        List<Object> out = new ArrayList<>();
        for (User x : st.users.values()) {
            if (focus ? u.following.contains(x.userId) : x.following.contains(u.userId)) {
                out.add(person(x, me));
            }
        }
        return Resp.json(Json.obj("friends", out));
    }

    /**
     * Sets both directions at once. Unlike follow, it neither raises newFans nor pushes a count.
     */
    private Resp focusEachOther() {
        User me = me();
        User x = st.findUser(r.p("user.userId"));
        if (x == null || x == me) {
            return ok("no such user");
        }
        me.following.add(x.userId);
        x.following.add(me.userId);
        XmppPusher.befriend(me, x);
        return ok("ok");
    }

    /**
     * The inviter is looked up in three steps, each used only when the one before finds no one: a
     * user key, then the owner of a referral code made by genRefCode, then a Base64 user id. The
     * inviter can be set only once.
     */
    private Resp addInviter() {
        User me = me();
        String code = r.p("refuid", "").trim();
        User x = st.findUser(code);
        if (x == null && st.refCodes.containsKey(code)) {
            x = st.users.get(st.refCodes.get(code).owner);
        }
        if (x == null) {
            // a "#" invite code: the app sends the inviter's user id in Base64
            try {
                // The MIME decoder skips characters outside the Base64 alphabet; any failure,
                // including bad padding, leaves x null.
                x = st.findUser(new String(java.util.Base64.getMimeDecoder().decode(code), "UTF-8").trim());
            } catch (Exception notBase64) {
                x = null;
            }
        }
        // "not exist" when nobody was found; "already set" covers both an inviter already recorded
        // and naming oneself.
        if (x == null || x == me || me.inviter != null) {
            return ok(x == null ? "not exist" : "already set");
        }
        me.inviter = x.userId;
        return ok("success");
    }

    /**
     * The reply has one entry per telephone sent, in the same order, so the app can match answers
     * to its contacts by position. state is 1 for a registered number, and isBiFans is 1 when the
     * two users follow each other.
     */
    private Resp checkAddressUser() {
        User me = me();
        List<Object> out = new ArrayList<>();
        for (String tel : r.indexed("friends", "telephone")) {
            // Spaces and dashes are removed and a leading +86 is cut, so the number is compared in
            // the form it was registered with.
            String t = tel == null ? "" : tel.replace(" ", "").replace("-", "");
            if (t.startsWith("+86")) {
                t = t.substring(3);
            }
            User x = t.isEmpty() ? null : st.userByPhone(t);
            out.add(Json.obj("state", x == null ? "0" : "1", "isBiFans", x != null && st.mutual(me, x) ? "1" : "0",
                    "userId", x == null ? "" : x.userId));
        }
        return Resp.json(Json.obj("friends", out));
    }

    private Resp circleList() {
        User me = me();
        List<Object> out = new ArrayList<>();
        for (Circle c : me.circles) {
            out.add(Json.obj("circleId", String.valueOf(c.id), "circleName", c.name,
                    "buddyCount", st.circleMembers(me, c).size()));
        }
        return Resp.json(Json.obj("circles", out));
    }

    private Resp circleMembers() {
        User me = me();
        Circle c = st.findCircle(me, r.p("circle.circleId"));
        List<Object> out = new ArrayList<>();
        if (c != null) {
            for (User x : st.circleMembers(me, c)) {
                out.add(Json.obj("userId", x.userId, "image", x.image, "nickname", x.nickname));
            }
        }
        return Resp.json(Json.obj("friends", out));
    }

    /**
     * The first circle in the list can't be deleted (index 0); a deleted circle's id may still sit
     * in videos' circle lists, where findCircle then finds nothing.
     */
    private Resp deleteCircle() {
        User me = me();
        Circle c = st.findCircle(me, r.p("circle.circleId"));
        if (c == null || me.circles.indexOf(c) == 0) {
            return ok(c == null ? "no such circle" : "the first circle stays");
        }
        me.circles.remove(c);
        return ok("");
    }

    private Resp renameCircle() {
        User me = me();
        Circle c = st.findCircle(me, r.p("circle.circleId"));
        String name = r.p("circle.circleName", "").trim();
        if (c == null || name.isEmpty()) {
            return ok("nothing renamed");
        }
        c.name = name;
        return ok("");
    }

    // ------------------------------------------------------------------ videos

    /** Whether viewer may see v in lists: public, password, own, direct to them, or in a circle. */
    private boolean visible(Video v, User viewer) {
        // The order of checks matters. Unfinished videos are hidden from everyone, the owner
        // included. After that the owner and direct recipients see the video. shareModel 1 and 4
        // are listed for all, with 4 still asking for the password in play. shareModel 3 needs the
        // viewer in one of the owner's circles named by the video. Any other case is hidden, and a
        // null viewer sees only 1 and 4.
        if (!v.complete) {
            return false;
        }
        if (viewer != null && (v.owner.equals(viewer.userId) || v.directTo.contains(viewer.userId))) {
            return true;
        }
        if (v.shareModel == 1 || v.shareModel == 4) {
            return true;
        }
        if (v.shareModel == 3 && viewer != null) {
            User owner = st.users.get(v.owner);
            for (String cid : v.circles) {
                Circle c = owner == null ? null : st.findCircle(owner, cid);
                if (c != null && st.inCircle(owner, c, viewer)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tag 4 lists one user's videos as the viewer may see them. Tag 5 searches title, description
     * and owner nickname among finished public and password videos, and adds page info. Tag 3
     * gives the caller's own videos and needs a login. Any other tag, 7 by default, lists every
     * finished public or password video.
     */
    private Resp listVideo() {
        int tag = r.i("current_tag", 7);
        User viewer = sessionUser();
        if (tag == 4) {
            User u = st.findUser(r.p("user.userId"));
            String uid = u == null ? "" : u.userId;
            return videos(v -> v.owner.equals(uid) && visible(v, viewer), false);
        }
        if (tag == 5) {
            String q = r.p("searchStr", "").trim().toLowerCase(Locale.ROOT);
            return videos(v -> (v.shareModel == 1 || v.shareModel == 4) && v.complete && (q.isEmpty()
                    || (v.title + " " + v.description + " " + nick(v.owner)).toLowerCase(Locale.ROOT).contains(q)), true);
        }
        if (tag == 3) {
            return myVideos(me());
        }
        return videos(v -> (v.shareModel == 1 || v.shareModel == 4) && v.complete, false);
    }

    /**
     * Unlike the other lists, this one includes the owner's unfinished uploads and every share
     * model.
     */
    private Resp myVideos(User me) {
        return videos(v -> v.owner.equals(me.userId), false);
    }

    private Resp followedVideos(User me) {
        return videos(v -> me.following.contains(v.owner) && visible(v, me), false);
    }

    private Resp directVideos(User me) {
        return videos(v -> v.directTo.contains(me.userId) && v.complete, false);
    }

    private String nick(String userId) {
        User u = st.users.get(userId);
        return u == null ? "" : u.nickname;
    }

    private Resp videos(Predicate<Video> filter, boolean pageInfo) {
        List<Video> all = new ArrayList<>();
        // descendingMap walks st.videos from the highest id down, so newer videos, which get
        // higher ids from nextVideoId, come first.
        for (Video v : st.videos.descendingMap().values()) {
            if (filter.test(v)) {
                all.add(v);
            }
        }
        int size = Math.max(1, r.i("pageSize", 8)), page = Math.max(1, r.i("pageNumber", 1));
        List<Object> out = new ArrayList<>();
        Session s = session(false);
        for (Video v : page(all, page, size)) {
            Map<String, Object> j = videoJson(v);
            if (v.shareModel == 4 && (s == null || !v.owner.equals(s.userId))) {
                j.put("URL", ""); // a password video's address comes from play.do only
            }
            out.add(j);
        }
        Map<String, Object> o = Json.obj("videos", out);
        if (pageInfo) {
            o.put("pageNumber", String.valueOf(page));
            o.put("pageCount", String.valueOf((all.size() + size - 1) / size));
        }
        return Resp.json(o);
    }

    /**
     * Pages start at 1, and a page past the end is empty. Example: 10 items with size 8 and page 2
     * give from = 8 and the items 8 and 9. subList returns a view of all, which is not changed
     * afterwards.
     */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    private Map<String, Object> commentJson(Comment c) {
        User u = st.users.get(c.userId);
        return Json.obj("userName", u == null ? "" : u.nickname, "sendTime", Store.time(c.time),
                "messageInfo", c.text, "imgPath", u == null ? "" : u.image, "userId", c.userId);
    }

    Map<String, Object> videoJson(Video v) {
        User u = st.users.get(v.owner);
        List<Object> comments = new ArrayList<>();
        // Counts down from the end of the list and stops at ten entries, so the JSON holds the ten
        // newest comments, newest first.
        for (int i = v.comments.size() - 1; i >= 0 && comments.size() < 10; i--) {
            comments.add(commentJson(v.comments.get(i)));
        }
        Map<String, Object> o = Json.obj("videoId", v.id, "author", v.owner, "nickname", u == null ? "" : u.nickname,
                "URL", v.url, "image", LiveVideoServer.BASE + v.preview, "imgPath", u == null ? "" : u.image,
                "title", v.title, "description", v.description, "shareModel", v.shareModel,
                "webDispTime", Store.time(v.created), "liveFlag", v.liveFlag, "tsCount", v.tsCount,
                "commentsCount", String.valueOf(v.comments.size()), "duration", v.duration, "viewed", "0",
                "rtspURL", "", "viewCnt", v.viewCnt, "likeCnt", v.likeCnt, "dislikeCnt", v.dislikeCnt,
                "longitude", v.longitude, "latitude", v.latitude, "comments", comments, "cardnum", v.cardnum);
        // A video whose cardnum matches a known card also gets a postcard entry with the card's
        // player background.
        Card card = card(v.cardnum);
        if (card != null) {
            o.put("postcard", List.of(Json.obj("cardnum", v.cardnum, "bgImgUrl", "pictures/vcards_player/" + card.filename)));
        }
        return o;
    }

    private Card card(String cardnum) {
        for (Card c : st.cards) {
            if (String.valueOf(c.cardnum).equals(cardnum)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Any bad id gives null: null, non-numeric or unknown. The catch covers both
     * NullPointerException and NumberFormatException.
     */
    private Video video(String id) {
        try {
            return st.videos.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Video ownVideo(String id) {
        // me() runs only when the video exists, so an unknown id gives null even without a
        // session, while a known id without a session throws NoSession.
        Video v = video(id);
        return v != null && v.owner.equals(me().userId) ? v : null;
    }

    /**
     * Example: "'abc'" becomes "abc". A single "'" or text without quotes at both ends is returned
     * as it is.
     */
    private static String unquote(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private Resp play() {
        User me = me();
        Video v = video(r.p("video.videoId", ""));
        if (v == null) {
            return Resp.json(Json.obj("result", "This video does not exist", "URL", "", "rtspURL", ""));
        }
        // Checks run in order: the video exists, the caller may see it (the owner skips this), and
        // then the password for shareModel 4. Only a play that passes all of them adds to viewCnt.
        boolean mine = v.owner.equals(me.userId);
        if (!mine && !visible(v, me)) {
            return Resp.json(Json.obj("result", "This video is private", "URL", "", "rtspURL", ""));
        }
        if (!mine && v.shareModel == 4 && !v.password.equals(unquote(r.p("video.password", "")))) {
            return Resp.json(Json.obj("result", INPUT_PASSWORD_AGAIN, "URL", "", "rtspURL", ""));
        }
        v.viewCnt++;
        return Resp.json(Json.obj("result", "", "URL", v.url, "rtspURL", "", "viewCnt", v.viewCnt));
    }

    private Resp like() {
        User me = me();
        Video v = video(r.p("video.videoId", ""));
        // rated records each user once across likes and dislikes, so a second rating of either
        // kind fails. Any likeType other than "dislike" counts as a like.
        if (v == null || !v.rated.add(me.userId)) {
            return ok("fail");
        }
        if ("dislike".equals(r.p("likeType"))) {
            v.dislikeCnt++;
        } else {
            v.likeCnt++;
        }
        return ok("success");
    }

    /**
     * Needs no login. Comments come newest first, 10 per page by default. An unknown video gives
     * videoId 0 with an empty list.
     */
    private Resp comments() {
        Video v = video(r.p("video.videoId", ""));
        List<Object> out = new ArrayList<>();
        if (v != null) {
            List<Comment> newest = new ArrayList<>(v.comments);
            Collections.reverse(newest);
            for (Comment c : page(newest, Math.max(1, r.i("pageNumber", 1)), Math.max(1, r.i("pageSize", 10)))) {
                out.add(commentJson(c));
            }
        }
        return Resp.json(Json.obj("video", Json.obj("videoId", v == null ? 0 : v.id, "comments", out)));
    }

    private Resp sendComment() {
        User me = me();
        Video v = video(r.p("vid", ""));
        String text = r.p("commentsinfo", "").trim();
        // Commenting follows the same visibility as listing, so a hidden video rejects comments
        // with 0.
        if (v == null || text.isEmpty() || !visible(v, me)) {
            return Resp.xml("<RecMesRes>0</RecMesRes>");
        }
        Comment c = new Comment();
        c.userId = me.userId;
        c.text = text;
        v.comments.add(c);
        return Resp.xml("<RecMesRes>1</RecMesRes>");
    }

    /** Tells the owner about a comment on their video (a chat-style notice from the commenter). */
    private Resp commentNotice() {
        User me = me();
        Video v = video(r.p("refvid", ""));
        User owner = st.findUser(r.p("refuid"));
        if (v == null || owner == null) {
            return Resp.text(404, "no such video");
        }
        // The push text is the commenter's nickname, the comment, and the video title in
        // parentheses.
        XmppPusher.push(owner.userId, me.nickname + ": " + r.p("comment", "") + " (" + v.title + ")");
        return Resp.text("OK");
    }

    private Resp modifyVideo() {
        Video v = ownVideo(r.p("video.videoId", ""));
        if (v == null) {
            return ok("This video cannot be modified");
        }
        // Switching to 4 requires a non-empty password, and switching to 3 replaces the circle
        // list with video.circles. Other models leave the stored password and circles as they
        // were, and they apply again if the model returns to 4 or 3.
        int model = r.i("video.shareModel", v.shareModel);
        if (model == 4) {
            String pwd = unquote(r.p("video.password", "")).trim();
            if (pwd.isEmpty()) {
                return ok("The password is empty");
            }
            v.password = pwd;
        }
        if (model == 3) {
            v.circles.clear();
            v.circles.addAll(r.all("video.circles"));
        }
        v.shareModel = model;
        return ok(MODIFY_SUCCESS);
    }

    /**
     * All of the caller's circles are listed. selected_circles is filled only for the caller's own
     * video.
     */
    private Resp videoCircles() {
        User me = me();
        Video v = video(r.p("video.videoId", ""));
        List<Object> circles = new ArrayList<>(), selected = new ArrayList<>();
        for (Circle c : me.circles) {
            circles.add(Json.obj("circleId", String.valueOf(c.id), "circleName", c.name));
        }
        if (v != null && v.owner.equals(me.userId)) {
            for (String cid : v.circles) {
                selected.add(Json.obj("circleId", cid));
            }
        }
        return Resp.json(Json.obj("circles", circles, "selected_circles", selected));
    }

    private Resp deleteVideo() {
        Video v = ownVideo(r.p("video.videoId", ""));
        if (v == null) {
            return Resp.text(404, "no such video");
        }
        // A video still broadcasting is ended through endLive with deletion, so the live is closed
        // along with it; any other video is removed directly.
        Live l = st.lives.get(v.id);
        if (l != null) {
            st.endLive(l, true);
        } else {
            st.removeVideo(v.id);
        }
        return Resp.text("OK");
    }

    private Resp deleteDirect() {
        User me = me();
        Video v = video(r.p("video.videoId", ""));
        // Only the caller is taken off the recipients; the video itself stays.
        if (v == null || !v.directTo.remove(me.userId)) {
            return Resp.text(404, "no such video");
        }
        me.unseenDirect.remove(v.id);
        return Resp.text("OK");
    }

    private Resp genRefCode() {
        User me = me();
        Video v = video(r.p("refvid", ""));
        if (v == null) {
            return ok("no such video");
        }
        Store.RefCode c = new Store.RefCode();
        c.code = st.newId(10);
        c.owner = me.userId;
        c.vid = v.id;
        c.limits = r.i("limits", 0);
        int exp = r.i("expsec", 0);
        // expires holds an absolute time in milliseconds, or 0 when expsec is 0 or less. Example:
        // expsec 3600 gives now + 3,600,000. addInviter also resolves these codes to their owner.
        c.expires = exp > 0 ? System.currentTimeMillis() + exp * 1000L : 0;
        st.refCodes.put(c.code, c);
        return Resp.json(Json.obj("result", "", "refcode", c.code));
    }

    // ------------------------------------------------------------------ uploads

    private Part firstPart() {
        return r.parts.isEmpty() ? null : r.parts.get(0);
    }

    /**
     * Allows only letters, digits, underscore, dot and dash, and no "..", so the name stays one
     * segment inside the user's upload folder. A null or any other name throws
     * IllegalArgumentException.
     */
    private static String safeName(String name) {
        if (name == null || !name.matches("[A-Za-z0-9_.\\-]+") || name.contains("..")) {
            throw new IllegalArgumentException("bad file name " + name);
        }
        return name;
    }

    /**
     * The file that collects the pieces of one upload, named after the client's file name plus
     * .part under the user's upload folder.
     */
    private File pending(User u, String filename) {
        return st.file("uploads/" + u.userId + "/" + safeName(filename) + ".part");
    }

    private File cover(User u, String stem) {
        return st.file("uploads/" + u.userId + "/" + safeName(stem) + ".cover.jpg");
    }

    /**
     * Makes the parent folders and replaces any earlier file.
     */
    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private static String stem(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? filename : filename.substring(0, dot);
    }

    /** UploadAction: size query, cover upload (reply "0"), resumable file upload, delete. */
    private Resp uploadAction() throws IOException {
        // Two modes. A request with a multipart part appends its bytes to the pending file. A
        // request without parts uses filename alone: delete=true drops the pending file and the
        // cover, and otherwise the reply is the size stored so far.
        User me = me();
        if (!r.parts.isEmpty()) {
            Part p = firstPart();
            // The part's file name is used, or its field name when no file name is given.
            String name = safeName(p.filename != null && !p.filename.isEmpty() ? p.filename : p.name);
            File part = pending(me, name);
            part.getParentFile().mkdirs();
            // APPEND joins a resumed piece to the ones already stored, so the pending file grows
            // across requests.
            Files.write(part.toPath(), p.data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            String filesize = r.p("filesize");
            if (filesize == null) {
                // the cover: whole once posted, so the name's pending size starts again at 0
                Files.move(part.toPath(), cover(me, stem(name)).toPath(), StandardCopyOption.REPLACE_EXISTING);
                return Resp.text("0");
            }
            // filesize is the size of the whole file. Example: filesize 1000 and a first piece of
            // 600 bytes give 204, and the size query then answers 600. A second piece of 400 bytes
            // makes the file exactly 1000 and finishes the upload.
            long total = Long.parseLong(filesize.trim());
            if (part.length() < total) {
                // kept, no video yet: the status alone (not 200, so the app asks for the size and
                // sends the rest), since the app leaves this reply unread
                return Resp.text(204, "");
            }
            // Too many bytes means the pieces do not add up. The pending file is deleted, and the
            // reply carries videoId -2 with empty fields.
            if (part.length() > total) {
                part.delete();
                return Resp.json(Json.obj("URL", "", "previewPic", "", "videoId", "-2", "webDispTime", "",
                        "liveFlag", 0, "viewed", "0", "cardnum", ""));
            }
            return finishUpload(me, name, part);
        }
        String filename = r.p("filename");
        if (filename == null) {
            return Resp.text(400, "no file");
        }
        if ("true".equals(r.p("delete"))) {
            pending(me, filename).delete();
            cover(me, stem(filename)).delete();
            return Resp.text(204, ""); // the status alone: a body the app leaves unread keeps its connection
        }
        File part = pending(me, filename);
        // Gives 0 when there is no pending file, so a new upload starts from the beginning.
        return Resp.text(String.valueOf(part.exists() ? part.length() : 0));
    }

    private Resp finishUpload(User me, String name, File part) throws IOException {
        // A .jpg name makes a picture (liveFlag 4, stored as 1.jpg); any other name makes a video
        // stored as 1.mp4 with liveFlag 0.
        boolean picture = name.toLowerCase(Locale.ROOT).endsWith(".jpg");
        Video v = new Video();
        v.id = st.nextVideoId();
        v.owner = me.userId;
        v.title = r.p("title", "");
        v.description = r.p("description", "");
        v.shareModel = r.i("shareMode", 1);
        v.longitude = r.p("longitude", "");
        v.latitude = r.p("latitude", "");
        v.circles.addAll(r.all("circles"));
        v.liveFlag = picture ? 4 : 0;
        String dir = Store.dir(v);
        File media = st.file(dir + (picture ? "1.jpg" : "1.mp4"));
        media.getParentFile().mkdirs();
        Files.move(part.toPath(), media.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The preview is the cover posted earlier under the same stem, if any, else the picture
        // itself or the default preview.
        File cov = cover(me, stem(name));
        File preview = st.file(dir + "0.jpg");
        if (cov.exists()) {
            Files.move(cov.toPath(), preview.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.copy(picture ? media.toPath() : st.file("pictures/default_preview.jpg").toPath(), preview.toPath());
        }
        v.url = dir + media.getName();
        v.preview = dir + "0.jpg";
        if (!picture) {
            // A video whose mvhd box can't be read gets the text "null" as its duration.
            double d = mp4Duration(media);
            v.duration = d < 0 ? "null" : String.valueOf(d);
        }
        // A matching card is attached and its uses count grows, which is what listrecs sorts by.
        Card card = card(r.p("cardnum", ""));
        if (card != null) {
            v.cardnum = String.valueOf(card.cardnum);
            card.uses++;
        }
        st.videos.put(v.id, v);
        Map<String, Object> o = Json.obj("URL", v.url, "previewPic", LiveVideoServer.BASE + v.preview,
                "videoId", String.valueOf(v.id), "webDispTime", Store.time(v.created), "liveFlag", v.liveFlag,
                "viewed", "0", "cardnum", v.cardnum);
        if (card != null) {
            o.put("mCard", Json.obj("bgImgUrl", "pictures/vcards_player/" + card.filename));
        }
        return Resp.json(o);
    }

    /** Seconds from the MP4's mvhd box, or -1 if there is none. */
    static double mp4Duration(File f) {
        // Walks the boxes from the start of the file. At moov, end is narrowed to that box and the
        // walk steps inside it, so its child boxes are read next; the walk stops at mvhd. Any
        // IOException, or reaching end without mvhd, gives -1.
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            long pos = 0, end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                // The 32-bit box size is read unsigned, so sizes up to 4 GiB stay positive.
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()},
                        StandardCharsets.ISO_8859_1);
                long header = 8;
                // Size 1 means a 64-bit size follows the type, making the header 16 bytes. Size 0
                // means the box runs to end, which is the end of the file or of the enclosing
                // moov.
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (type.equals("moov")) {
                    end = pos + size;
                    pos += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3);
                    long timescale, duration;
                    if (version == 1) {
                        in.skipBytes(16);
                        timescale = in.readInt() & 0xffffffffL;
                        duration = in.readLong();
                    } else {
                        in.skipBytes(8);
                        timescale = in.readInt() & 0xffffffffL;
                        duration = in.readInt() & 0xffffffffL;
                    }
                    // Version 1 skips two 64-bit times and reads a 64-bit duration; version 0
                    // skips two 32-bit times. Example: timescale 1000 and duration 12345 give
                    // round(1234.5) / 100 = 12.35 seconds.
                    return timescale == 0 ? -1 : Math.round(duration * 100.0 / timescale) / 100.0;
                }
                // A size below the header length could not move pos past the box just read, so the
                // walk stops there.
                if (size < header) {
                    return -1;
                }
                pos += size;
            }
        } catch (IOException e) {
            return -1;
        }
        return -1;
    }

    /** servlet/UploadVideoDataAction: the HLS recording upload (new VID, segments, end). */
    private Resp uploadVideoData() throws IOException {
        // Requests come in a set order. GetNewVID makes an unfinished video and returns its id.
        // UploadFile stores one file per request, the raw body under FileName. GetOfflineSession
        // tells how many .ts segments arrived, so an interrupted upload can resume. EndUpload
        // marks the video complete. Until then visible() hides it from every list.
        User me = me();
        String action = r.p("action", "");
        if (action.equals("GetNewVID")) {
            Video v = new Video();
            v.id = st.nextVideoId();
            v.owner = me.userId;
            v.complete = false;
            boolean picture = "picture".equals(r.p("shareType"));
            v.liveFlag = picture ? 4 : 0;
            v.shareModel = r.i("ShareModel", 1);
            v.title = r.p("title", "");
            v.description = r.p("description", "");
            v.longitude = r.p("longitude", "");
            v.latitude = r.p("latitude", "");
            v.circles.addAll(r.all("circles"));
            v.password = unquote(r.p("password", ""));
            v.url = Store.dir(v) + (picture ? "1.jpg" : "index.m3u8");
            v.preview = Store.dir(v) + "0.jpg";
            st.file(Store.dir(v)).mkdirs();
            st.videos.put(v.id, v);
            return Resp.text(String.valueOf(v.id));
        }
        Video v = ownVideo(r.p("VID", ""));
        if (v == null) {
            return Resp.text(404, "no such video");
        }
        File dir = st.file(Store.dir(v));
        // Segments are counted from the folder, not from tsCount, so files written before a
        // restart of the client still count.
        if (action.equals("GetOfflineSession")) {
            return Resp.text(String.valueOf(tsCount(dir)));
        }
        if (action.equals("UploadFile")) {
            // Writing again under the same FileName replaces that file, so a resent segment is not
            // counted twice.
            write(new File(dir, safeName(r.p("FileName"))), r.body);
            v.tsCount = tsCount(dir);
            return Resp.text("OK");
        }
        // EndUpload fills in the preview when none was sent; videolength is stored as given, or
        // the text "null" when empty.
        if (action.equals("EndUpload")) {
            v.complete = true;
            v.tsCount = tsCount(dir);
            String len = r.p("videolength", "");
            v.duration = len.isEmpty() ? "null" : len;
            if (!new File(dir, "0.jpg").exists()) {
                // a picture (its 1.jpg sent as the only PIC) is its own preview
                Files.copy(v.liveFlag == 4 ? new File(dir, "1.jpg").toPath()
                        : st.file("pictures/default_preview.jpg").toPath(), new File(dir, "0.jpg").toPath());
            }
            return Resp.text("OK");
        }
        return Resp.text(400, "unknown action");
    }

    private static int tsCount(File dir) {
        // Only names ending in .ts count; a missing folder lists as null and gives 0.
        String[] ts = dir.list((d, n) -> n.endsWith(".ts"));
        return ts == null ? 0 : ts.length;
    }

    // ------------------------------------------------------------------ live

    private Resp liveControl() throws IOException {
        User me = me();
        // me() has just succeeded, so a session exists and s is not null here.
        Session s = session(false);
        String op = r.p("op", "");
        // The live is found through the session first and then by the user's id, so heartbeats and
        // end keep working after a fresh login.
        Live live = s.liveVid == null ? null : st.lives.get(s.liveVid);
        if (live == null) {
            live = st.liveOf(me.userId); // the session was renewed by a new login during the broadcast
        }
        switch (op) {
            case "start": {
                // One broadcast per user: a second start gets ISSTREAMING while one is open.
                if (st.liveOf(me.userId) != null) {
                    return Resp.text("ISSTREAMING");
                }
                Video v = new Video();
                v.id = st.nextVideoId();
                v.owner = me.userId;
                v.liveFlag = 1;
                v.shareModel = r.i("ShareModel", 1);
                v.title = r.p("title", "");
                v.description = r.p("description", "");
                v.longitude = "null".equals(r.p("longitude")) ? "" : r.p("longitude", "");
                v.latitude = "null".equals(r.p("latitude")) ? "" : r.p("latitude", "");
                v.calltype = r.p("calltype", "DT");
                v.content = r.i("content", 0);
                v.circles.addAll(r.all("circles"));
                v.password = r.p("broadcastPassword", "");
                // The playlist path live/<owner>/<id>.m3u8 matches the pattern that staticFile
                // hands to livePlaylist. The .ts file beside it is where the stream is written.
                v.url = "live/" + v.owner + "/" + v.id + ".m3u8";
                v.preview = Store.dir(v) + "0.jpg";
                File dir = st.file(Store.dir(v));
                dir.mkdirs();
                Files.copy(st.file("pictures/default_preview.jpg").toPath(), new File(dir, "0.jpg").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                Live l = new Live();
                l.vid = v.id;
                l.userId = me.userId;
                l.dump = new File(dir, "stream.rtp");
                l.ts = st.file(v.url.replace(".m3u8", ".ts"));
                l.ts.getParentFile().mkdirs();
                l.open(r.localHost());
                st.videos.put(v.id, v);
                st.lives.put(v.id, l);
                s.liveVid = v.id;
                // Example reply: "VID12", a CRLF, then "rtp=<host> port=<port>", where the port is
                // the one l.open bound.
                return Resp.text("VID" + v.id + "\r\nrtp=" + r.localHost() + " port=" + l.port());
            }
            case "stream":
            case "KeepPause":
                if (live == null) {
                    return Resp.text(404, "not streaming");
                }
                // Each heartbeat refreshes lastBeat, the time of the live's last sign of life.
                live.lastBeat = System.currentTimeMillis();
                Video v = st.videos.get(live.vid);
                String lon = r.p("longitude"), lat = r.p("latitude");
                // The location is updated only when both coordinates are sent and neither is
                // NOUPDATE.
                if (v != null && lon != null && !lon.equals("NOUPDATE") && lat != null && !lat.equals("NOUPDATE")) {
                    v.longitude = lon;
                    v.latitude = lat;
                }
                return Resp.text("OK packets=" + live.packets);
            case "pause":
            case "resume":
                if (live == null) {
                    return Resp.text(404, "not streaming");
                }
                live.lastBeat = System.currentTimeMillis();
                return Resp.text("OK");
            case "end":
                if (live == null) {
                    return Resp.text(404, "not streaming");
                }
                // delete=true removes the video along with the live; otherwise the recording
                // stays.
                st.endLive(live, "true".equals(r.p("delete")));
                return Resp.text("OK packets=" + live.packets);
            default:
                return Resp.text(400, "unknown op");
        }
    }

    /** The session's current (or last) live video, else the user's latest one. */
    private Video myLive(User me) {
        // Prefers the session's live video while that video still exists; otherwise it takes the
        // user's newest video whose url starts with live/, which covers broadcasts already ended.
        Session s = session(false);
        if (s != null && s.liveVid != null && st.videos.containsKey(s.liveVid)) {
            return st.videos.get(s.liveVid);
        }
        for (Video v : st.videos.descendingMap().values()) {
            if (v.owner.equals(me.userId) && v.url.startsWith("live/")) {
                return v;
            }
        }
        return null;
    }

    private Resp broadcast() {
        User me = me();
        Video v = myLive(me);
        if (v == null) {
            return ok("not streaming");
        }
        // entries are friends[i].userId or friends[i].nickname, with one running index
        List<String> keys = new ArrayList<>();
        for (int i = 0; ; i++) {
            // For each index, userId is read first and nickname only when userId is missing. The
            // first index with neither ends the list, so a gap in the numbering stops the reading.
            String k = r.p("friends[" + i + "].userId", r.p("friends[" + i + "].nickname"));
            if (k == null) {
                break;
            }
            keys.add(k);
        }
        int sent = 0;
        for (String k : keys) {
            User x = st.findUser(k);
            // directTo.add returns false for someone already invited, so nobody gets a second
            // push, and sent counts only new recipients.
            if (x == null || x == me || !v.directTo.add(x.userId)) {
                continue;
            }
            sent++;
            x.unseenDirect.add(v.id);
            // the live's stream address, played as is, and the start request's flags (media type)
            String value = Json.write(Json.obj("rtspURL", streamAddress(v), "content", v.content, "URL", v.url));
            XmppPusher.push(x.userId, "", "type", "liveVideo", "user_name", me.nickname, "user_id", me.userId,
                    "calltype", v.calltype.isEmpty() ? "DT" : v.calltype, "videoValue", value);
            // A second push carries the recipient's new unseen count, which viewed.do resets.
            XmppPusher.push(x.userId, "", "type", "count_notice", "notice_kind", "direct_video",
                    "count", String.valueOf(x.unseenDirect.size()));
        }
        return Resp.json(Json.obj("result", "", "count", sent));
    }

    /** The full address of a live's HLS playlist, as reached by this request. */
    private String streamAddress(Video v) {
        return "http://" + r.localHost() + ":" + r.ex.getLocalAddress().getPort() + LiveVideoServer.BASE + v.url;
    }

    /** The answer names the broadcast by the stream address its invitation carried (rtspUrl). */
    private Resp broadcastAck() {
        User me = me();
        String address = r.p("rtspUrl", "");
        for (Live l : st.lives.values()) {
            Video v = st.videos.get(l.vid);
            // The sent address must end with BASE plus the video's url, and only a recipient of
            // that broadcast is accepted. The first matching live gets the answer, and ackAction
            // defaults to accept.
            if (v != null && v.directTo.contains(me.userId) && address.endsWith(LiveVideoServer.BASE + v.url)) {
                XmppPusher.push(v.owner, "", "type", "liveAck", "user_name", me.nickname,
                        "response", r.p("ackAction", "accept"));
                return ok("");
            }
        }
        return ok("no invitation");
    }

    private Resp channelStop() {
        User me = me();
        Video v = myLive(me);
        if (v == null) {
            return ok("not streaming");
        }
        // Tells every recipient of the latest live; the live itself is left running.
        for (String id : v.directTo) {
            XmppPusher.push(id, "", "type", "channelStop", "user_name", me.nickname);
        }
        return ok("");
    }

    // ------------------------------------------------------------------ cards, gifts, orders

    private Resp listCards(String type) {
        List<Card> list = new ArrayList<>();
        for (Card c : st.cards) {
            if (type == null || type.isEmpty() || type.equals(c.cardtype)) {
                list.add(c);
            }
        }
        // Without a type (listrecs) all cards are sorted by uses, most first. listtemps with an
        // empty type also lists all cards, but in stored order.
        if (type == null) {
            list.sort((a, b) -> b.uses - a.uses); // recommended: the most used first
        }
        // A window of entries from start to start+num-1. Example: start 6 with num 6 gives entries
        // 6 to 11, and total is the whole count before the window.
        int start = Math.max(0, r.i("start", 0)), num = Math.max(1, r.i("num", 6));
        List<Object> out = new ArrayList<>();
        for (int i = start; i < Math.min(list.size(), start + num); i++) {
            Card c = list.get(i);
            out.add(Json.obj("cardnum", String.valueOf(c.cardnum), "cardtype", c.cardtype, "filename", c.filename));
        }
        return Resp.json(Json.obj("total", list.size(), "list", out));
    }

    private Resp listCategories() {
        int start = Math.max(0, r.i("start", 0)), num = Math.max(1, r.i("num", 10));
        List<Object> out = new ArrayList<>();
        // Same window as the cards, over categories in stored order.
        for (int i = start; i < Math.min(st.categories.size(), start + num); i++) {
            Category c = st.categories.get(i);
            out.add(Json.obj("name", c.name, "date", c.date, "picture", c.picture,
                    "priority", String.valueOf(c.priority), "notes", c.notes));
        }
        return Resp.json(Json.obj("list", out));
    }

    private Resp useGiftCard() {
        me(); // only a logged-in user uses a card
        GiftCard g = st.giftCards.get(r.p("gift.cardid", "").trim());
        Video v = ownVideo(r.p("gift.vid", ""));
        if (g == null || v == null) {
            return ok("INVALID");
        }
        // vid 0 marks an unused card, so a card binds to one video, and only to a video of the
        // caller.
        if (g.vid != 0) {
            return ok("USED");
        }
        g.vid = v.id;
        return ok("OK");
    }

    private Resp giftCode() {
        me();
        GiftCard g = st.giftCards.get(r.p("gift.cardid", "").trim());
        // Reports invalid, available (vid 0) or used without changing anything.
        return Resp.json(Json.obj("status", g == null ? "invalid" : g.vid == 0 ? "available" : "used"));
    }

    private Order order(String no) {
        try {
            return st.orders.get(Integer.parseInt(no.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Resp scanOrder() {
        me();
        Order o = order(r.p("giftOrder.orderNo", ""));
        GiftCard g = st.giftCards.get(r.p("giftOrder.giftId", "").trim());
        if (o == null || g == null) {
            return ok("INVALID");
        }
        // An order takes its video only once, and only from a gift card that already has one
        // (NOVIDEO otherwise).
        if (o.videoid != 0) {
            return ok("USED");
        }
        if (g.vid == 0) {
            return ok("NOVIDEO");
        }
        o.videoid = g.vid;
        return ok("OK");
    }

    private Resp useOrder() {
        me();
        Order o = order(r.p("giftOrder.orderNo", ""));
        Video v = ownVideo(r.p("giftOrder.videoid", ""));
        if (o == null || v == null) {
            return ok(o == null ? "This order does not exist" : "This video does not exist");
        }
        // videoid 0 marks an order without a video; the video must belong to the caller.
        if (o.videoid != 0) {
            return ok("This order already has a video");
        }
        o.videoid = v.id;
        return ok("");
    }

    private Map<String, Object> orderJson(Order o, boolean vendor) {
        Map<String, Object> product = Json.obj("mainPicture", o.mainPicture, "productName", o.productName,
                "color", o.color, "type", o.type);
        // Prices use two decimals and the root locale, so the separator is always a dot. Example:
        // unitPrice 12.5 and count 3 give "12.50" and "37.50".
        String unit = String.format(Locale.ROOT, "%.2f", o.unitPrice);
        String total = String.format(Locale.ROOT, "%.2f", o.unitPrice * o.count);
        if (vendor) {
            return Json.obj("OrderNo", o.orderNo, "productId", o.productId, "count", o.count, "status", o.status,
                    "deliverTime", o.deliverTime, "customerReq", o.customerReq, "uPrice", unit, "tPrice", total,
                    "sContactNo", o.senderContactNo, "receiver", o.receiver, "rContactNo", o.recContactNo,
                    "rAddrCity", o.recAddrCity, "rAddress", o.recAddress, "product", product);
        }
        return Json.obj("orderNo", o.orderNo, "productId", o.productId, "count", o.count, "status", o.status,
                "videoid", o.videoid, "deliverTime", o.deliverTime, "customerReq", o.customerReq,
                "unitPrice", unit, "totalPrice", total, "senderContactNo", o.senderContactNo,
                "receiver", o.receiver, "recContactNo", o.recContactNo, "recAddrCity", o.recAddrCity,
                "recAddress", o.recAddress, "product", product);
    }

    private static int statusOf(String flag) {
        // Case is ignored. unpaid gives 0, both complate and complete give 3, and any other flag,
        // paid included, gives 1.
        switch (flag.toLowerCase(Locale.ROOT)) {
            case "unpaid": return 0;
            case "complate":
            case "complete": return 3;
            default: return 1;
        }
    }

    /** Orders matching filter, newest first, entries from..from+count, in the buyer or vendor layout. */
    private Resp orders(String key, boolean vendorLayout, Predicate<Order> filter, int from, int count) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (Order o : st.orders.descendingMap().values()) {
            // i counts every matching order, so the skipped ones still move the window. Once out
            // holds count entries nothing more is added. Example: from 10 with count 10 gives
            // matches 10 to 19.
            if (filter.test(o) && i++ >= from && out.size() < count) {
                out.add(orderJson(o, vendorLayout));
            }
        }
        return Resp.json(Json.obj(key, out));
    }

    private Resp myOrders() {
        User me = me(), u = st.findUser(r.p("user.userId"));
        String buyer = u == null ? me.userId : u.userId;
        // listFlag defaults to PAID, which statusOf turns into 1; without a known user.userId the
        // caller's own orders are listed.
        int status = statusOf(r.p("listFlag", "PAID"));
        return orders("giftOrderList", false, o -> o.buyer.equals(buyer) && o.status == status, 0, Integer.MAX_VALUE);
    }

    private Resp shopOrders() {
        String shop = me().userId;
        int status = statusOf(r.p("listFlag", "paid"));
        // orderStart and orderNumber form the window, with 10 orders by default.
        return orders("giftOrderList", false, o -> o.shop.equals(shop) && o.status == status,
                Math.max(0, r.i("orderStart", 0)), Math.max(1, r.i("orderNumber", 10)));
    }

    private Resp vendorOrders() {
        User me = me(), u = st.findUser(r.p("giftOrder.venderId"));
        String vendor = u == null ? me.userId : u.userId;
        // A giftOrder.status below 0 (the default -1) lists every status. pageNumber is turned
        // into the start of the window: page 3 with size 8 starts at 16.
        int status = r.i("giftOrder.status", -1), size = Math.max(1, r.i("pageSize", 8));
        return orders("orders", true, o -> o.vendor.equals(vendor) && (status < 0 || o.status == status),
                (Math.max(1, r.i("pageNumber", 1)) - 1) * size, size);
    }

    /** The "my orders" web page: without a session it offers open4vtc://login (answered by htmlLogin). */
    private Resp ordersPage() {
        User me = sessionUser();
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>My orders</title>"
                + "<script>function htmlLogin(u,p){var x=new XMLHttpRequest();"
                + "x.open('GET','servlet/LoginActionForAndroid?action=LOGIN&userId='+encodeURIComponent(u)"
                + "+'&password='+encodeURIComponent(p));x.onload=function(){location.reload();};x.send();}"
                + "</script></head><body>");
        // The page also works without a session. htmlLogin calls the login servlet and reloads, so
        // the session cookie set there shows the list. Orders without a video get record and scan
        // links; the others show their video id.
        if (me == null) {
            sb.append("<p><a href=\"open4vtc://login\">Log in</a> to see your orders.</p>");
        } else {
            sb.append("<h3>Orders of ").append(esc(me.nickname)).append("</h3><ul>");
            for (Order o : st.orders.descendingMap().values()) {
                if (o.buyer.equals(me.userId)) {
                    sb.append("<li>").append(o.orderNo).append(' ').append(esc(o.productName)).append(" x")
                            .append(o.count).append(o.videoid == 0
                                    ? " <a href=\"open4vtc://orders_capture?orderNo=" + o.orderNo + "\">record</a>"
                                    + " <a href=\"open4vtc://orders_scan?orderNo=" + o.orderNo + "\">scan</a>"
                                    : " (video " + o.videoid + ")").append("</li>");
                }
            }
            sb.append("</ul>");
        }
        return Resp.html(sb.append("</body></html>").toString());
    }

    /** The HLS playlist of a live broadcast: its one growing segment, closed once it ended. */
    private Resp livePlaylist(int vid) {
        Video v = st.videos.get(vid);
        Live l = st.lives.get(vid);
        if (v == null || !st.file(v.url.replace(".m3u8", ".ts")).isFile()) {
            return Resp.text(404, "no stream for " + vid);
        }
        // A running live reports the seconds since it started; an ended one reports its stored
        // duration, or 0 when that is not a number.
        double secs = l != null ? (System.currentTimeMillis() - l.started) / 1000.0 : parseDouble(v.duration);
        // Example: 12.3 seconds gives TARGETDURATION 13 and EXTINF 12.3 for the single segment
        // <vid>.ts. ENDLIST is added only once no Live remains for the video.
        return Resp.of(200, "application/vnd.apple.mpegurl;charset=UTF-8", "#EXTM3U\n#EXT-X-VERSION:3\n"
                + "#EXT-X-TARGETDURATION:" + (int) Math.ceil(Math.max(1, secs)) + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:" + secs + ",\n" + vid + ".ts\n" + (l == null ? "#EXT-X-ENDLIST\n" : ""));
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String esc(String s) {
        // Enough for element text. '&' is replaced first so the entities added next are not
        // escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ static files

    private Resp staticFile(String rel) throws IOException {
        // Example: "live/7/42.m3u8" cuts the text after the last '/' and drops the 5 characters of
        // ".m3u8", giving video 42.
        if (rel.matches("live/\\d+/\\d+\\.m3u8")) {
            return livePlaylist(Integer.parseInt(rel.substring(rel.lastIndexOf('/') + 1, rel.length() - 5)));
        }
        // Canonical paths resolve ".." and links, so the startsWith check compares real locations.
        // Files under uploads/, .log files and giftcards.txt are answered with 404 even when they
        // exist.
        File root = st.dataDir.getCanonicalFile();
        File f = new File(root, rel).getCanonicalFile();
        if (!f.toPath().startsWith(root.toPath()) || !f.isFile() || rel.startsWith("uploads/")
                || rel.endsWith(".log") || rel.equals("giftcards.txt")) {
            return Resp.text(404, "not found: " + rel);
        }
        String n = f.getName().toLowerCase(Locale.ROOT);
        // The content type comes from the lower-cased extension only; anything unknown is sent as
        // application/octet-stream.
        String type = n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".png") ? "image/png"
                : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".ts") ? "video/mp2t"
                : n.endsWith(".m3u8") ? "application/vnd.apple.mpegurl;charset=UTF-8"
                : n.endsWith(".html") ? "text/html;charset=UTF-8"
                : n.endsWith(".txt") ? "text/plain;charset=UTF-8"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        return Resp.file(f, type);
    }
}
