/*
 * Out-parameter that findMissionInto fills with the matched table's c_id.
 */
package oms.mmc.liba_login.model.mission;

/**
 * 任务ID容器
 */
public class TaskIdHolder {
    public String taskId;
}
