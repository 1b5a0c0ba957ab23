package com.gardavik.model;

import android.net.Uri;

import org.jivesoftware.smack.Roster;

/**
 * One row of the friend list: a roster friend (jid set) or a phone-book contact (jid null,
 * telephone and contact uri set, the server's user id once checkAddressUser.do knows the number).
 * state is the presence text ("available", "unavailable", "busy", "away", "dnd"), "service" or
 * "contacter"; section is the list group ("@", "A".."Z", "#", "vtcfriend", "contacter").
 */
public class ContactEntry {
    private final String jid;
    private final String nickname;
    private String telephone;
    private final String avatarUrl;
    private final String extra1;
    private final String extra2;
    private final Roster roster;

    private String section;
    private String state;
    private String contactName;
    private String rosterName;
    private boolean mutualFan;
    private boolean registered;
    private String userId;
    private Uri contactUri;

    public ContactEntry(String jid, String nickname, String telephone, String avatarUrl,
            String extra1, String extra2, Roster roster) {
        this.jid = jid;
        this.nickname = nickname;
        this.telephone = telephone;
        this.avatarUrl = avatarUrl;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.roster = roster;
    }

    /** The roster JID; null for a phone-book contact. */
    public String getJid() {
        return jid;
    }

    /** The roster JID, or for a phone-book contact the server's user id of its number. */
    public String getFriendId() {
        return jid != null ? jid : userId;
    }

    /** The roster name, or the name in the phone book. */
    public String getNickname() {
        return nickname;
    }

    /** The name shown: the phone-book name of a friend if known, else the nickname. */
    public String getDisplayName() {
        if (contactName != null && contactName.length() > 0) {
            return contactName;
        }
        return nickname != null ? nickname : "";
    }

    public String getName() {
        return getDisplayName();
    }

    /** The account name: the server user id, else the local part of the JID. */
    public String getUserName() {
        if (userId != null) {
            return userId;
        }
        if (jid != null) {
            int at = jid.indexOf('@');
            return at < 0 ? jid : jid.substring(0, at);
        }
        return null;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /** Avatar path on the server, or a content:// uri of a phone-book photo. */
    public String getAvatar() {
        return avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getHeadPic() {
        return avatarUrl;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSectionKey() {
        return section;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return state;
    }

    /** The second line of a phone-book row: its number. */
    public String getLabel() {
        return telephone;
    }

    public Uri getUri() {
        return contactUri;
    }

    public void setContactUri(Uri contactUri) {
        this.contactUri = contactUri;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setRosterName(String rosterName) {
        this.rosterName = rosterName;
    }

    public void setMutualFan(boolean mutualFan) {
        this.mutualFan = mutualFan;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The phone book's name for the section. */
    public void setCategory(String category) {
        this.section = category;
    }

    /** The phone book's name for the state. */
    public void setType(String type) {
        this.state = type;
    }

    /** A phone-book contact whose number belongs to a user of the service. */
    public boolean isAdded() {
        return registered;
    }

    /** A phone-book contact who follows and is followed by the user. */
    public boolean isFriend() {
        return mutualFan;
    }

    /** Registered contacts are listed first among the phone-book contacts. */
    public boolean isPinned() {
        return registered;
    }
}
