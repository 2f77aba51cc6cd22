/*
 * Holds a task-list response: a point total and a list of Tasks, each describing one task's button
 * state and text, progress counts, profit, visibility, title, remark, skip path and type. Every
 * field carries @SerializedName, so renaming a Java field keeps its JSON key; only tasksList
 * differs from its key, tasks.
 */
package com.jalredex.laolaikan.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskInfoResponse extends BaseResponse {


    @SerializedName("point")
    private int point;

    /**
     * getTasksList returns this list object directly, and it stays null unless set, so callers
     * should iterate only after a null check.
     */
    @SerializedName("tasks")
    private List<Tasks> tasksList;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public List<Tasks> getTasksList() {
        return tasksList;
    }

    public void setTasksList(List<Tasks> tasksList) {
        this.tasksList = tasksList;
    }

    /**
     * Static so Gson can build each entry without an outer TaskInfoResponse instance.
     */
    public static class Tasks {
        // 按钮状态
        @SerializedName("btnStatus")
        private int btnStatus;

        /**
         * The field is named getCount, so its accessor becomes getGetCount; renaming the field
         * alone keeps the key, since the annotation fixes it.
         */
        @SerializedName("getCount")
        private int getCount;

        /**
         * getCount and totalCount are separate ints; nothing here keeps getCount within
         * totalCount, and both read 0 when absent.
         */
        @SerializedName("totalCount")
        private int totalCount;

        @SerializedName("totalProfit")
        private int totalProfit;

        // 是否显示
        @SerializedName("isShow")
        private int isShow;

        // 按钮文字
        @SerializedName("btnText")
        private String btnText;


        // 任务标题
        @SerializedName("taskTitle")
        private String taskTitle;

        // 任务详细说明
        @SerializedName("remark")
        private String remark;

        // 跳转路径
        @SerializedName("skipPath")
        private String skipPath;

        // 任务类型
        @SerializedName("taskType")
        private String taskType;

        /**
         * btnText and btnStatus arrive separately; nothing here ties a status value to a
         * particular text.
         */
        public String getBtnText() {
            return btnText;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public int getBtnStatus() {
            return btnStatus;
        }

        public void setBtnStatus(int btnStatus) {
            this.btnStatus = btnStatus;
        }

        public int getGetCount() {
            return getCount;
        }

        public void setGetCount(int getCount) {
            this.getCount = getCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalProfit() {
            return totalProfit;
        }

        public void setTotalProfit(int totalProfit) {
            this.totalProfit = totalProfit;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSkipPath() {
            return skipPath;
        }

        public void setSkipPath(String skipPath) {
            this.skipPath = skipPath;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }
    }



}
