/*
 * Mutable holder for a survey entry: a title, a link, a money amount as a double, a note and an
 * int period. The fields are public and are also exposed through getters and setters.
 */
package com.lorlator.chengyusuji.bean;

public class Survey {

    public String title;
    public String link;
    public double money;
    public String note;
    public int period;

    public String getLink() {
        return link;
    }

    public double getMoney() {
        return money;
    }

    public String getNote() {
        return note;
    }

    public int getPeriod() {
        return period;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and quotes the strings for logging. A null string
        // prints as 'null' inside its quotes, and money prints in Java's default double form.
        return "Survey{" +
                "title='" + title + '\'' +
                ", link='" + link + '\'' +
                ", money=" + money +
                ", note='" + note + '\'' +
                ", period=" + period +
                '}';
    }

}
