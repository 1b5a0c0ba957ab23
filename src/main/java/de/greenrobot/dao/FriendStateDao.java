/*
 * Persists FriendState objects in the FRIEND_STATE table, whose seven columns and their order are
 * identical to those of FriendDao's FRIEND table. createTable and dropTable build and run schema
 * SQL. bindValues writes an entity into a prepared statement, while readKey and the readEntity
 * overloads read a cursor row back starting at a given column offset. The untyped overrides cast
 * to FriendState and delegate, so another type fails with ClassCastException. updateKeyAfterInsert
 * writes the generated row id back onto the inserted object.
 */
package de.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;

public class FriendStateDao extends AbstractDao {

    public static final String TABLENAME = "FRIEND_STATE";

    /**
     * Ordinals 0 to 6 here must stay in step with createTable's column order, with parameter
     * indices 1 to 7 in bindValues, and with offsets offset+0 to offset+6 in readEntity.
     */
    public static class Properties {

        /**
         * Marked as the primary key and mapped to the column named _id.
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
        bindValues(stmt, (FriendState) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((FriendState) entity);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (FriendState) entity, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((FriendState) entity, rowId);
    }

    public FriendStateDao(DaoConfig config) {
        super(config);
    }

    public FriendStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The optional clause is chosen before formatting. ifNotExists true inserts IF NOT EXISTS, so
     * repeated calls do nothing. false inserts the empty string, and a second call then fails in
     * execSQL because the table exists.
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
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, which is how an id left NULL on
        // insert gets filled in.
        sqlParts[2] = "\'FRIEND_STATE\' (" + "\'_id\' INTEGER PRIMARY KEY ," + "\'OWNER_ID\' TEXT NOT NULL ," + "\'FRIEND_ID\' TEXT," + "\'NICKNAME\' TEXT," + "\'SECTION\' TEXT," + "\'STATE\' TEXT," + "\'HEAD_PIC\' TEXT);";
        String sql = String.format("%s%s%s", sqlParts);
        db.execSQL(sql);
    }

    /**
     * Produces DROP TABLE IF EXISTS 'FRIEND_STATE' when ifExists is true. Without the clause,
     * dropping a missing table throws from execSQL.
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
        sqlParts[2] = "\'FRIEND_STATE\'";
        String sql = String.format("%s%s%s", sqlParts);
        db.execSQL(sql);
    }

    /**
     * Maps field i of the Properties list to parameter i+1. Clearing first matters because
     * nullable fields are simply not bound when null, and a parameter left unbound after the clear
     * reaches SQLite as NULL.
     */
    protected void bindValues(SQLiteStatement stmt, FriendState entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if(id != null) {
            stmt.bindLong(1, id.longValue());
        }

        // There is no null check because OWNER_ID is NOT NULL. bindString throws
        // IllegalArgumentException on null, so an entity without an owner id cannot be bound.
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
     * Returns the key alone from column offset, or null for SQL NULL, without building an entity.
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
     * Creates a fresh FriendState from columns offset to offset+6; with offset 0 these are exactly
     * the table's columns in declaration order. Every column except OWNER_ID goes through isNull
     * so that NULL maps to null.
     */
    @Override
    public FriendState readEntity(Cursor cursor, int offset) {
        Integer idIndex = offset + 0;
        Long id;
        if(cursor.isNull(idIndex.intValue())) {
            id = null;
        }
        else {
            id = Long.valueOf(cursor.getLong(offset + 0));
        }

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

        return new FriendState(id, ownerId, friendId, nickname, section, state, headPic);
    }

    /**
     * Overwrites each of the seven fields of the given object in place, using the same offsets as
     * the factory form. A NULL column clears the field rather than keeping its old value.
     */
    public void readEntity(Cursor cursor, FriendState entity, int offset) {
        Integer idIndex = offset + 0;
        Long id;
        if(cursor.isNull(idIndex.intValue())) {
            id = null;
        }
        else {
            id = Long.valueOf(cursor.getLong(offset + 0));
        }

        entity.setId(id);
        // OWNER_ID is read directly, as the schema forbids NULL there.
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
     * Boxes rowId once for the setter and once for the return, and both carry the same value. For
     * example, row 42 gives the entity id 42 and the method returns 42.
     */
    protected Long updateKeyAfterInsert(FriendState entity, long rowId) {
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * A null entity gives a null key; otherwise the key is whatever id the entity holds at the
     * moment, which may itself be null.
     */
    public Long getKey(FriendState entity) {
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
     * Always true for this DAO, independent of any entity passed to it.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
