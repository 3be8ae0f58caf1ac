/*
 * create() returns a new, field-less instance on each call.
 */
package oms.mmc.model;

/**
 * 列表中不带数据的占位条目（如底部留白）。
 */
public class ItemModel {

    public static ItemModel create() {
        return new ItemModel();
    }
}
