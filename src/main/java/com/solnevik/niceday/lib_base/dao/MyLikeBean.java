/*
 * Plain entity that MyLikeBeanDao maps to table MY_LIKE_BEAN, one field per column. The DAO reads
 * rows through the setters and binds rows through the getters.
 */
package com.solnevik.niceday.lib_base.dao;

/**
 * A liked course, one row per typeId (e_id is the typeId as a number); stored by MyLikeBeanDao.
 */
public class MyLikeBean {
    /**
     * Boxed so null can mean not stored yet: on insert the DAO leaves _id unbound and writes the
     * new row id back through setE_id.
     */
    private Long e_id;
    private String typeId;
    private String name;
    private String typeName;
    private String time;
    private String illid;
    private String series;
    private String type;
    private String tag;
    private String resmin;
    /**
     * Primitive long to match the NOT NULL JOIN_TIME column; a bean made with the empty
     * constructor holds 0 here.
     */
    private long joinTime;

    /**
     * MyLikeBeanDao.readEntity builds each row through this constructor and then fills the fields
     * from the cursor.
     */
    public MyLikeBean() {
    }

    /**
     * The arguments follow the table's column order, from e_id (_id) through joinTime (JOIN_TIME).
     */
    public MyLikeBean(Long e_id, String typeId, String name, String typeName, String time, String illid,
                      String series, String type, String tag, String resmin, long joinTime) {
        this.e_id = e_id;
        this.typeId = typeId;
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

    public Long getE_id() {
        return e_id;
    }

    public void setE_id(Long e_id) {
        this.e_id = e_id;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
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
