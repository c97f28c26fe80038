/*
 * Entity mapped to table tasks, describing one task. It holds its own task_id, a title, three
 * levels of type, a count and a description. It also has the reward type, description and amount,
 * a tip type, a random flag, a status, and start and end times. Every column except the two ids is
 * text, including the times, so callers must parse values themselves. The class only holds data,
 * filled by the constructor or the setters.
 */
package com.galvivia.crazyspeed.save.model;

import com.galvivia.crazyspeed.save.db.annotation.Column;
import com.galvivia.crazyspeed.save.db.annotation.Id;
import com.galvivia.crazyspeed.save.db.annotation.Table;

@Table(name = "tasks")
public class Tasks {

    /**
     * The annotated key column; taskId is separate from it and is an ordinary column.
     */
    @Id
    @Column(name = "id")
    private Integer id;
    /**
     * Filled by the full constructor, while id is left null.
     */
    @Column(name = "task_id")
    private Integer taskId;
    @Column(name = "title", length = 32)
    private String title;
    @Column(name = "first_type", length = 8)
    private String firstType;//主任务：story_task ,每日必做：
    // day_task,每周任务： week_task
    @Column(name = "second_type", length = 8)
    private String secondType;//任务类型：一级、二级、三级
    @Column(name = "third_type", length = 8)
    private String thirdType;
    /**
     * Kept as text with a length of 8, so numeric use needs parsing first.
     */
    @Column(name = "num", length = 8)
    private String num;
    @Column(name = "task_desc", length = 128)
    private String taskDesc;
    @Column(name = "reward_type", length = 64)
    private String rewardType;//奖励实体类型：游戏币：currency ,道具：
    // prop
    @Column(name = "reward_desc", length = 256)
    private String rewardDesc;
    /**
     * Text like the other reward fields; read it together with rewardType to know what the amount
     * counts.
     */
    @Column(name = "reward_num", length = 64)
    private String rewardNum;
    @Column(name = "tips_type", length = 8)
    private String tipsType;
    /**
     * A flag held as text rather than as a boolean, so any test compares string values.
     */
    @Column(name = "is_random", length = 8)
    private String isRandom;
    /**
     * Text of up to 8 characters with no default, so a task made with the no-arg constructor has a
     * null status.
     */
    @Column(name = "status", length = 8)
    private String status;
    /**
     * The times here are Strings of length 19, whereas Assets and UserBehaviorCycle keep their
     * times as Date.
     */
    @Column(name = "start_time", length = 19)
    private String startTime;
    @Column(name = "end_time", length = 19)
    private String endTime;

    public Tasks() {
    }

    /**
     * Takes every column except id, in the column order above; all fifteen arguments are assigned
     * as given, with no checks.
     */
    public Tasks(Integer taskId, String title, String firstType,
                 String secondType, String thirdType, String num, String taskDesc,
                 String rewardType, String rewardDesc, String rewardNum,
                 String tipsType, String isRandom, String status,
                 String startTime, String endTime) {
        this.taskId = taskId;
        this.title = title;
        this.firstType = firstType;
        this.secondType = secondType;
        this.thirdType = thirdType;
        this.num = num;
        this.taskDesc = taskDesc;
        this.rewardType = rewardType;
        this.rewardDesc = rewardDesc;
        this.rewardNum = rewardNum;
        this.tipsType = tipsType;
        this.isRandom = isRandom;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstType() {
        return firstType;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public String getSecondType() {
        return secondType;
    }

    public void setSecondType(String secondType) {
        this.secondType = secondType;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(String rewardNum) {
        this.rewardNum = rewardNum;
    }

    public String getTipsType() {
        return tipsType;
    }

    public void setTipsType(String tipsType) {
        this.tipsType = tipsType;
    }

    public String getIsRandom() {
        return isRandom;
    }

    public void setIsRandom(String isRandom) {
        this.isRandom = isRandom;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
