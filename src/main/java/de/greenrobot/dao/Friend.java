package de.greenrobot.dao;

/**
 * Entity of table FRIEND (see FriendDao): a roster friend or phone contact cached for the owner's friend list.
 */
public class Friend {

    private Long id;
    private String ownerId;
    private String friendId;
    private String nickname;
    private String section;
    private String state;
    private String headPic;

    public Friend() {
    }

    public Friend(Long id, String ownerId, String friendId, String nickname, String section, String state, String headPic) {
        this.id = id;
        this.ownerId = ownerId;
        this.friendId = friendId;
        this.nickname = nickname;
        this.section = section;
        this.state = state;
        this.headPic = headPic;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getOwnerId() {
        return ownerId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

}
