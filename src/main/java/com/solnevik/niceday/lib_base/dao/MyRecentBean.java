/*
 * Plain entity that MyRecentBeanDao maps to table MY_RECENT_BEAN, one field per column. It carries
 * the same course fields as MyLikeBean plus clid. The DAO reads rows through the setters and binds
 * rows through the getters.
 */
package com.solnevik.niceday.lib_base.dao;

/**
 * A course the user finished, one row per (typeId, clid); stored by MyRecentBeanDao.
 */
public class MyRecentBean {
    /**
     * Boxed so null can mean not stored yet: the DAO then leaves _id unbound on insert and writes
     * the assigned row id back through setId.
     */
    private Long id;
    private String typeId;
    /**
     * Stored in column CLID, the only column this table has beyond those in MY_LIKE_BEAN.
     */
    private String clid;
    private String name;
    private String typeName;
    private String time;
    private String illid;
    private String series;
    private String type;
    private String tag;
    private String resmin;
    /**
     * Primitive long to match the NOT NULL JOIN_TIME column, so it reads as 0 until set.
     */
    private long joinTime;

    /**
     * MyRecentBeanDao.readEntity builds each row through this constructor and then fills the
     * fields from the cursor.
     */
    public MyRecentBean() {
    }

    /**
     * The arguments follow the table's column order, from id (_id) through joinTime (JOIN_TIME).
     */
    public MyRecentBean(Long id, String typeId, String clid, String name, String typeName, String time,
                        String illid, String series, String type, String tag, String resmin, long joinTime) {
        this.id = id;
        this.typeId = typeId;
        this.clid = clid;
        this.name = name;
        this.typeName = typeName;
        this.time = time;
        this.illid = illid;
        this.series = series;
        this.type = type;
        this.tag = tag;
        this.resmin = resmin;
        this.joinTime = joinTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIllid() {
        return illid;
    }

    public void setIllid(String illid) {
        this.illid = illid;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getResmin() {
        return resmin;
    }

    public void setResmin(String resmin) {
        this.resmin = resmin;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}
