package com.lorlator.chengyusuji.bean;

/**
 * One tile of a settings grid: its image, its (HTML) title and the link it opens.
 */
public class GridBean {

    private String img;
    private String title;
    private String url;

    public GridBean(String img, String title, String url) {
        this.img = img;
        this.title = title;
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
