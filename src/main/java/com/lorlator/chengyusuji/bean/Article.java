/*
 * Carries one article entry: parseFromJson copies values from a JSON object into an existing
 * instance through the setters, and toString prints only title, url, show and type for logging.
 */
package com.lorlator.chengyusuji.bean;

import org.json.JSONObject;

/**
 * Fields have package access, so classes in the bean package can bypass the setters.
 */
public class Article {
    String title;
    String url;
    String readType;
    String img;
    String desc;
    double point;
    long readNum;
    String wcVer;
    boolean show;
    String type;

    /**
     * Fills the given instance in place instead of returning a new one; a null article or null
     * JSON returns with nothing changed. Every setter is called, so earlier values are always
     * overwritten, never kept: missing string keys come back from optString as empty strings,
     * while point, readNum and show fall back to 0, 0 and false.
     */
    public static void parseFromJson(Article article, JSONObject jsonObject){
        if(article == null || jsonObject == null) return;
        article.setTitle(jsonObject.optString("title"));
        article.setUrl(jsonObject.optString("url"));
        article.setReadType(jsonObject.optString("readType"));
        article.setImg(jsonObject.optString("img"));
        article.setDesc(jsonObject.optString("desc"));
        article.setPoint(jsonObject.optDouble("point", 0));
        article.setReadNum(jsonObject.optLong("readNum", 0));
        article.setWcVer(jsonObject.optString("wcVer"));
        article.setShow(jsonObject.optBoolean("show", false));
        article.setType(jsonObject.optString("type"));
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public double getPoint() {
        return point;
    }

    public long getReadNum() {
        return readNum;
    }

    public String getReadType() {
        return readType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWcVer() {
        return wcVer;
    }

    public boolean isShow() {
        return show;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public void setReadNum(long readNum) {
        this.readNum = readNum;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }

    public void setShow(boolean show) {
        this.show = show;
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

    public void setWcVer(String wcVer) {
        this.wcVer = wcVer;
    }

    @Override
    public String toString() {
        // Omits img, desc, point, readNum, readType and wcVer, so two different articles can print
        // identically.
        return "Article{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", show=" + show +
                ", type='" + type + '\'' +
                '}';
    }
}
