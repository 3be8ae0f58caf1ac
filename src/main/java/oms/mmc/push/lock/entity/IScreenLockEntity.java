package oms.mmc.push.lock.entity;

/**
 * 锁屏数据库实体的标记接口
 */
public interface IScreenLockEntity {
}
