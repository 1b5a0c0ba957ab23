package de.greenrobot.dao;

/**
 * Entity of table FRIEND_STATE (see FriendStateDao), whose columns mirror FRIEND: a roster friend or
 * phone contact cached for the owner's friend list.
 */
public class FriendState extends Friend {

    public FriendState() {
    }

    public FriendState(Long id, String ownerId, String friendId, String nickname, String section, String state, String headPic) {
        super(id, ownerId, friendId, nickname, section, state, headPic);
    }

}
