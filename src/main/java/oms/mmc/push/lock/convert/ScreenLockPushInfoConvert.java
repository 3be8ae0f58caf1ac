/*
 * Copies all seventeen fields between ScreenLockPushInfoEntity and ScreenLockPushInfoModel, in
 * both directions, one field at a time with no transformation. convert turns entities into models
 * and mapping builds entities from models. A field added to either type must be added to both
 * methods, or it is silently lost on the round trip.
 */
package oms.mmc.push.lock.convert;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;

/**
 * 数据库实体与模型之间的转换
 */
public class ScreenLockPushInfoConvert {

    /**
     * Factory for the result of convert. A subclass can return a model subclass here and still get
     * every field copied.
     */
    public ScreenLockPushInfoModel newModelInstance() {
        return new ScreenLockPushInfoModel();
    }

    public ScreenLockPushInfoModel convert(ScreenLockPushInfoEntity entity) {
        // A null entity, such as a query with no match, gives a null model rather than an empty
        // one.
        if (entity == null) {
            return null;
        }
        ScreenLockPushInfoModel model = newModelInstance();
        model.setRowId(entity.getRowId());
        model.setPushInfoId(entity.getPushInfoId());
        model.setType(entity.getType());
        model.setCreateTime(entity.getCreateTime());
        model.setAction(entity.getAction());
        model.setActionContent(entity.getActionContent());
        model.setImageUrl(entity.getImageUrl());
        model.setDownloadImageFileParentDirPath(entity.getDownloadImageFileParentDirPath());
        model.setDownloadImageFileName(entity.getDownloadImageFileName());
        model.setDownloadStatus(entity.getDownloadStatus());
        model.setDisplayStatus(entity.getDisplayStatus());
        model.setStartTime(entity.getStartTime());
        model.setEndTime(entity.getEndTime());
        model.setStartTimeForMillis(entity.getStartTimeForMillis());
        model.setEndTimeForMillis(entity.getEndTimeForMillis());
        model.setImportType(entity.getImportType());
        // The model keeps this value in a primitive field, so a model whose isOpen was never set
        // reads false.
        model.setIsOpen(entity.getIsOpen());
        return model;
    }

    /**
     * Always builds a new entity that carries the model's rowId unchanged. Unlike convert there is
     * no null check, so the model must not be null.
     */
    public ScreenLockPushInfoEntity mapping(ScreenLockPushInfoModel model) {
        ScreenLockPushInfoEntity entity = new ScreenLockPushInfoEntity();
        entity.setRowId(model.getRowId());
        entity.setPushInfoId(model.getPushInfoId());
        entity.setType(model.getType());
        entity.setCreateTime(model.getCreateTime());
        entity.setAction(model.getAction());
        entity.setActionContent(model.getActionContent());
        entity.setImageUrl(model.getImageUrl());
        entity.setDownloadImageFileParentDirPath(model.getDownloadImageFileParentDirPath());
        entity.setDownloadImageFileName(model.getDownloadImageFileName());
        entity.setDownloadStatus(model.getDownloadStatus());
        entity.setDisplayStatus(model.getDisplayStatus());
        entity.setStartTime(model.getStartTime());
        entity.setEndTime(model.getEndTime());
        entity.setStartTimeForMillis(model.getStartTimeForMillis());
        entity.setEndTimeForMillis(model.getEndTimeForMillis());
        entity.setImportType(model.getImportType());
        entity.setIsOpen(model.getIsOpen());
        return entity;
    }
}
