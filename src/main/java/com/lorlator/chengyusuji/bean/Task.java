/*
 * Holds the data of one task: app details, download and visit addresses, up to three described
 * steps with images and tips, and counts such as point and person. The class is Serializable, so a
 * whole instance can be written with Java serialization. putInto and fromExplain form a partial
 * round trip through a JSONObject. putInto writes thirteen display fields. fromExplain reads those
 * thirteen plus title, icon and point, so those three must be put into the object by other code to
 * come back.
 */
package com.lorlator.chengyusuji.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Task implements Serializable {

    private long after;
    private String appName;
    private String copy;
    private String down;
    private String howLong;
    private String icon;
    private long num;
    private String packageName;
    private boolean show;
    private long person;
    private long point;
    private int priority;
    private String url;
    private String tips;
    private String stepOne;
    private String stepOneImg;
    private String stepOneTips;
    private String stepTwo;
    private String stepTwoImg;
    private String stepThree;
    private String stepThreeTips;
    private String title;
    private String type;

    public long getAfter() {
        return after;
    }

    /**
     * 获取 app 名称
     */
    public String getAppName() {
        return appName;
    }

    public String getCopy() {
        return copy;
    }

    /**
     * 返回下载 app 的网址
     */
    public String getDown() {
        return down;
    }

    public String getHowLong() {
        return howLong;
    }

    /**
     * 返回应用图标
     */
    public String getIcon() {
        return icon;
    }

    public long getNum() {
        return num;
    }

    /**
     * 返回 app 的包名
     */
    public String getPackageName() {
        return packageName;
    }

    public long getPerson() {
        return person;
    }

    public long getPoint() {
        return point;
    }

    /**
     * 返回任务的优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 返回第一步文字说明
     */
    public String getStepOne() {
        return stepOne;
    }

    /**
     * 返回第一步图片
     */
    public String getStepOneImg() {
        return stepOneImg;
    }

    /**
     * 返回第一步详情的信息
     */
    public String getStepOneTips() {
        return stepOneTips;
    }

    /**
     * 返回第三步文字说明
     */
    public String getStepThree() {
        return stepThree;
    }

    /**
     * 返回第三步详情的信息
     */
    public String getStepThreeTips() {
        return stepThreeTips;
    }

    /**
     * 返回第二步文字说明
     */
    public String getStepTwo() {
        return stepTwo;
    }

    /**
     * 返回第二步图片
     */
    public String getStepTwoImg() {
        return stepTwoImg;
    }

    /**
     * 返回提示信息
     */
    public String getTips() {
        return tips;
    }

    /**
     * 返回任务名称
     */
    public String getTitle() {
        return title;
    }

    /**
     * 返回任务类型
     */
    public String getType() {
        return type;
    }

    /**
     * 返回任务访问的网址
     */
    public String getUrl() {
        return url;
    }

    /**
     * 任务是否显示
     */
    public boolean isShow() {
        return show;
    }

    public void setAfter(long after) {
        this.after = after;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public void setHowLong(String howLong) {
        this.howLong = howLong;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPerson(long person) {
        this.person = person;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setStepOne(String stepOne) {
        this.stepOne = stepOne;
    }

    public void setStepOneImg(String stepOneImg) {
        this.stepOneImg = stepOneImg;
    }

    public void setStepOneTips(String stepOneTips) {
        this.stepOneTips = stepOneTips;
    }

    public void setStepThree(String stepThree) {
        this.stepThree = stepThree;
    }

    public void setStepThreeTips(String stepThreeTips) {
        this.stepThreeTips = stepThreeTips;
    }

    public void setStepTwo(String stepTwo) {
        this.stepTwo = stepTwo;
    }

    public void setStepTwoImg(String stepTwoImg) {
        this.stepTwoImg = stepTwoImg;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Puts what TaskActivity shows of this task into json (a record's explain), under the fields' names. */
    public void putInto(JSONObject json) throws JSONException {
        // Each put returns the same JSONObject, which lets the calls chain. With org.json, putting
        // a null value removes that key, so a null field is simply absent from the json. Title,
        // icon, point, after, num, show, priority, tips, stepThreeTips and type are not written
        // here.
        json.put("howLong", howLong).put("person", person).put("stepOne", stepOne).put("stepOneImg", stepOneImg)
                .put("stepOneTips", stepOneTips).put("copy", copy).put("down", down).put("appName", appName)
                .put("packageName", packageName).put("stepTwo", stepTwo).put("stepTwoImg", stepTwoImg)
                .put("stepThree", stepThree).put("url", url);
    }

    /** The task a record's explain holds as TaskActivity wrote it; "" for what it does not hold. */
    public static Task fromExplain(JSONObject json) {
        // Builds a fresh Task by assigning fields directly. optString gives "" and optLong gives 0
        // for any absent key, so a field that was null when putInto ran comes back as "". The
        // after, num, show, priority, tips, stepThreeTips and type fields keep their Java defaults
        // of 0, false or null.
        Task task = new Task();
        task.title = json.optString("title");
        task.icon = json.optString("icon");
        // If title, icon and point were never put into the json by other code, they come back as
        // "", "" and 0.
        task.point = json.optLong("point");
        task.howLong = json.optString("howLong");
        task.person = json.optLong("person");
        task.stepOne = json.optString("stepOne");
        task.stepOneImg = json.optString("stepOneImg");
        task.stepOneTips = json.optString("stepOneTips");
        task.copy = json.optString("copy");
        task.down = json.optString("down");
        task.appName = json.optString("appName");
        task.packageName = json.optString("packageName");
        task.stepTwo = json.optString("stepTwo");
        task.stepTwoImg = json.optString("stepTwoImg");
        task.stepThree = json.optString("stepThree");
        task.url = json.optString("url");
        return task;
    }
}
