package de.greenrobot.dao;

/**
 * Ordinal n is cursor offset n and bind index n+1. The column names must equal those in
 * createTable.
 */
public class FriendStateDao$Properties {

    /**
     * true flags _id as the primary key.
     */
    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property OwnerId = new Property(1, String.class, "ownerId", false, "OWNER_ID");
    public static final Property FriendId = new Property(2, String.class, "friendId", false, "FRIEND_ID");
    public static final Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
    public static final Property Section = new Property(4, String.class, "section", false, "SECTION");
    public static final Property State = new Property(5, String.class, "state", false, "STATE");
    public static final Property HeadPic = new Property(6, String.class, "headPic", false, "HEAD_PIC");
}
