/*
 * Holds one collected habit record as a Serializable value: an id, a date string, a use count,
 * create and end times as longs, a server time as an int, and tag and operation sets as strings.
 * equals and hashCode both cover all eight fields in the same order, so equal records hash alike
 * and can be used in sets and as map keys. Every field has a setter, so changing a record while it
 * sits in a hash-based collection makes it unreachable there.
 */
package com.velviria.almanac.base.collect;

import java.io.Serializable;

public class AlcHabitCollectBean implements Serializable {
    private static final long serialVersionUID = -6954119809111037538L;

    private long id;
    private String date;
    private int useCount;
    private long createTime;
    private long endTime;
    private int serverTime;
    private String tagSet;
    private String operateSet;

    /**
     * Leaves date null, so equals and hashCode throw NullPointerException until setDate is called.
     */
    public AlcHabitCollectBean() {
    }

    public AlcHabitCollectBean(long id, String date, int useCount, long createTime, long endTime, int serverTime, String tagSet, String operateSet) {
        this.id = id;
        this.date = date;
        this.useCount = useCount;
        this.createTime = createTime;
        this.endTime = endTime;
        this.serverTime = serverTime;
        this.tagSet = tagSet;
        this.operateSet = operateSet;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means a subclass instance is never equal to a base instance, even
        // with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        AlcHabitCollectBean setBean = (AlcHabitCollectBean) o;

        if (getId() != setBean.getId()) return false;
        if (getUseCount() != setBean.getUseCount()) return false;
        if (getCreateTime() != setBean.getCreateTime()) return false;
        if (getEndTime() != setBean.getEndTime()) return false;
        if (getServerTime() != setBean.getServerTime()) return false;
        // date is dereferenced without a null check, so both sides need a non-null date here.
        if (!getDate().equals(setBean.getDate())) return false;
        // A null-safe comparison: two null tag sets count as equal, while null against a non-null
        // value does not.
        if (getTagSet() != null ? !getTagSet().equals(setBean.getTagSet()) : setBean.getTagSet() != null)
            return false;
        return getOperateSet() != null ? getOperateSet().equals(setBean.getOperateSet()) : setBean.getOperateSet() == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves; for example, id =
        // (1L<<32)|5 gives 1 ^ 5 = 4.
        int result = (int) (getId() ^ (getId() >>> 32));
        // Each step multiplies by 31 and adds the next field in the same order as equals, keeping
        // the hash consistent with equality.
        result = 31 * result + getDate().hashCode();
        result = 31 * result + getUseCount();
        result = 31 * result + (int) (getCreateTime() ^ (getCreateTime() >>> 32));
        result = 31 * result + (int) (getEndTime() ^ (getEndTime() >>> 32));
        result = 31 * result + getServerTime();
        result = 31 * result + (getTagSet() != null ? getTagSet().hashCode() : 0);
        result = 31 * result + (getOperateSet() != null ? getOperateSet().hashCode() : 0);
        return result;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getServerTime() {
        return serverTime;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public String getTagSet() {
        return tagSet;
    }

    public void setTagSet(String tagSet) {
        this.tagSet = tagSet;
    }

    public String getOperateSet() {
        return operateSet;
    }

    public void setOperateSet(String operateSet) {
        this.operateSet = operateSet;
    }
}
