/*
 * Holds one row of the cache table. id stays null until an insert writes the row id back, and time
 * is a primitive, so the no-arg constructor leaves it 0.
 */
package com.velviria.almanac.db.dingyue.entity;

/**
 * 一条缓存：键、缓存的文本和写入时间（毫秒）
 */
public class CacheEntry {

    private Long id;
    private String key;
    private String value;
    private long time;

    public CacheEntry() {
    }

    /**
     * The argument order matches the column order the DAO reads from a cursor.
     */
    public CacheEntry(Long id, String key, String value, long time) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
