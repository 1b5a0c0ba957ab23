/*
 * Maps Friend objects to rows of the FRIEND table in SQLite and back. The static createTable and
 * dropTable methods run the schema statements. The Properties ordinals fix the column order:
 * bindValues uses them as 1-based statement parameters, and readKey and both readEntity overloads
 * use them as 0-based cursor offsets. The Object-typed overrides cast their argument to Friend and
 * forward it to the typed overloads, so any other type raises ClassCastException. After an insert,
 * updateKeyAfterInsert copies the row id SQLite assigned into the entity.
 */
package de.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

public class FriendDao extends AbstractDao {

    public static final String TABLENAME = "FRIEND";

    /**
     * The first argument of each Property equals the cursor offset readEntity uses for that column
     * and is one less than the parameter index bindValues binds it to. Reordering here, in
     * createTable or in those methods without the others misaligns every read and write.
     */
    public static class Properties {

        /**
         * Id is the only property flagged true, matching the one column declared INTEGER PRIMARY
         * KEY.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property OwnerId = new Property(1, String.class, "ownerId", false, "OWNER_ID");
        public static final Property FriendId = new Property(2, String.class, "friendId", false, "FRIEND_ID");
        public static final Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public static final Property Section = new Property(4, String.class, "section", false, "SECTION");
        public static final Property State = new Property(5, String.class, "state", false, "STATE");
        public static final Property HeadPic = new Property(6, String.class, "headPic", false, "HEAD_PIC");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Friend) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((Friend) entity);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (Friend) entity, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((Friend) entity, rowId);
    }

    public FriendDao(DaoConfig config) {
        super(config);
    }

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Builds "CREATE TABLE " plus an optional clause plus the column list. With ifNotExists true
     * the result is CREATE TABLE IF NOT EXISTS 'FRIEND' (...), which leaves an existing table
     * alone; with false, execSQL throws if the table already exists.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        Object[] sqlParts = new Object[3];
        sqlParts[0] = "CREATE TABLE ";
        String ifNotExistsClause = "IF NOT EXISTS ";
        String emptyClause = "";
        String constraint;
        if(ifNotExists) {
            constraint = ifNotExistsClause;
        }
        else {
            constraint = emptyClause;
        }

        sqlParts[1] = constraint;
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an insert that
        // leaves it NULL gets a generated value. Apart from the key, OWNER_ID is the only column
        // with a constraint, NOT NULL.
        sqlParts[2] = "\'FRIEND\' (" + "\'_id\' INTEGER PRIMARY KEY ," + "\'OWNER_ID\' TEXT NOT NULL ," + "\'FRIEND_ID\' TEXT," + "\'NICKNAME\' TEXT," + "\'SECTION\' TEXT," + "\'STATE\' TEXT," + "\'HEAD_PIC\' TEXT);";
        // The Object[] is spread as the varargs of format, so the three %s markers concatenate
        // parts 0, 1 and 2 in that order.
        String sql = String.format("%s%s%s", sqlParts);
        db.execSQL(sql);
    }

    /**
     * Uses the same three-part build for DROP TABLE; with ifExists false, dropping a table that
     * does not exist makes execSQL throw.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        Object[] sqlParts = new Object[3];
        sqlParts[0] = "DROP TABLE ";
        String ifExistsClause = "IF EXISTS ";
        String emptyClause = "";
        String constraint;
        if(ifExists) {
            constraint = ifExistsClause;
        }
        else {
            constraint = emptyClause;
        }

        sqlParts[1] = constraint;
        sqlParts[2] = "\'FRIEND\'";
        String sql = String.format("%s%s%s", sqlParts);
        db.execSQL(sql);
    }

    /**
     * Parameter n holds the column with ordinal n-1. clearBindings runs first so that no value
     * bound for an earlier row carries into this one; any field skipped below because it is null
     * therefore goes to SQLite as NULL.
     */
    protected void bindValues(SQLiteStatement stmt, Friend entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite pick the rowid on insert.
        if(id != null) {
            stmt.bindLong(1, id.longValue());
        }

        // Owner id is bound with no null check. bindString throws IllegalArgumentException on
        // null, so the entity must carry an owner id, in line with the column's NOT NULL.
        stmt.bindString(2, entity.getOwnerId());
        String friendId = entity.getFriendId();
        if(friendId != null) {
            stmt.bindString(3, friendId);
        }

        String nickname = entity.getNickname();
        if(nickname != null) {
            stmt.bindString(4, nickname);
        }

        String section = entity.getSection();
        if(section != null) {
            stmt.bindString(5, section);
        }

        String state = entity.getState();
        if(state != null) {
            stmt.bindString(6, state);
        }

        String headPic = entity.getHeadPic();
        if(headPic != null) {
            stmt.bindString(7, headPic);
        }
    }

    /**
     * Reads only the key column at offset. It returns null when that column holds SQL NULL rather
     * than reading it as a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        Long key;
        if(cursor.isNull(offset + 0)) {
            key = null;
        }
        else {
            key = Long.valueOf(cursor.getLong(offset + 0));
        }

        return key;
    }

    /**
     * Builds a new Friend from seven consecutive columns starting at offset. For example, with
     * offset 2, ownerId comes from column 3 and headPic from column 8. Each nullable column is
     * checked with isNull so that SQL NULL stays null.
     */
    @Override
    public Friend readEntity(Cursor cursor, int offset) {
        Integer idIndex = offset + 0;
        Long id;
        if(cursor.isNull(idIndex.intValue())) {
            id = null;
        }
        else {
            id = Long.valueOf(cursor.getLong(offset + 0));
        }

        // ownerId skips the isNull check because the schema declares the column NOT NULL.
        String ownerId = cursor.getString(offset + 1);
        Integer friendIdIndex = offset + 2;
        String friendId;
        if(cursor.isNull(friendIdIndex.intValue())) {
            friendId = null;
        }
        else {
            friendId = cursor.getString(offset + 2);
        }

        Integer nicknameIndex = offset + 3;
        String nickname;
        if(cursor.isNull(nicknameIndex.intValue())) {
            nickname = null;
        }
        else {
            nickname = cursor.getString(offset + 3);
        }

        Integer sectionIndex = offset + 4;
        String section;
        if(cursor.isNull(sectionIndex.intValue())) {
            section = null;
        }
        else {
            section = cursor.getString(offset + 4);
        }

        Integer stateIndex = offset + 5;
        String state;
        if(cursor.isNull(stateIndex.intValue())) {
            state = null;
        }
        else {
            state = cursor.getString(offset + 5);
        }

        Integer headPicIndex = offset + 6;
        String headPic;
        if(cursor.isNull(headPicIndex.intValue())) {
            headPic = null;
        }
        else {
            headPic = cursor.getString(offset + 6);
        }

        return new Friend(id, ownerId, friendId, nickname, section, state, headPic);
    }

    /**
     * Fills an existing Friend in place from the same column positions. It overwrites all seven
     * fields, setting a field to null wherever the row has NULL.
     */
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        Integer idIndex = offset + 0;
        Long id;
        if(cursor.isNull(idIndex.intValue())) {
            id = null;
        }
        else {
            id = Long.valueOf(cursor.getLong(offset + 0));
        }

        entity.setId(id);
        entity.setOwnerId(cursor.getString(offset + 1));
        Integer friendIdIndex = offset + 2;
        String friendId;
        if(cursor.isNull(friendIdIndex.intValue())) {
            friendId = null;
        }
        else {
            friendId = cursor.getString(offset + 2);
        }

        entity.setFriendId(friendId);
        Integer nicknameIndex = offset + 3;
        String nickname;
        if(cursor.isNull(nicknameIndex.intValue())) {
            nickname = null;
        }
        else {
            nickname = cursor.getString(offset + 3);
        }

        entity.setNickname(nickname);
        Integer sectionIndex = offset + 4;
        String section;
        if(cursor.isNull(sectionIndex.intValue())) {
            section = null;
        }
        else {
            section = cursor.getString(offset + 4);
        }

        entity.setSection(section);
        Integer stateIndex = offset + 5;
        String state;
        if(cursor.isNull(stateIndex.intValue())) {
            state = null;
        }
        else {
            state = cursor.getString(offset + 5);
        }

        entity.setState(state);
        Integer headPicIndex = offset + 6;
        String headPic;
        if(cursor.isNull(headPicIndex.intValue())) {
            headPic = null;
        }
        else {
            headPic = cursor.getString(offset + 6);
        }

        entity.setHeadPic(headPic);
    }

    /**
     * rowId is the id SQLite reported for the insert. Storing it means the object now carries the
     * key of the row it was written to. The value is autoboxed to Long both for setId and for the
     * return.
     */
    protected Long updateKeyAfterInsert(Friend entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of a NullPointerException.
     */
    public Long getKey(Friend entity) {
        Long key;
        if(entity != null) {
            key = entity.getId();
        }
        else {
            key = null;
        }

        return key;
    }

    /**
     * Fixed at true for this DAO, whatever the state of any entity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
