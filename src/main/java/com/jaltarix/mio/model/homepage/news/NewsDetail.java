/*
 * A news detail record. Title, source, time, content and view count are read-only. The agree
 * count, the agree flag and the collect flag have setters, so they can be changed on the held
 * object.
 */
package com.jaltarix.mio.model.homepage.news;

/**
 * 资讯详情
 */
public class NewsDetail {
    private String title;
    private String source;
    private String datetime;
    private String content;
    private int view_num;
    private int agree_num;
    private int is_agree;
    private int is_collect;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getContent() {
        return content;
    }

    public int getView_num() {
        return view_num;
    }

    public int getAgree_num() {
        return agree_num;
    }

    public void setAgree_num(int agree_num) {
        this.agree_num = agree_num;
    }

    public int getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(int is_agree) {
        this.is_agree = is_agree;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
