/*
 * A read-only news-list row. The agree and comment counts stay as filled, because the class has no
 * setters to change them.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 资讯列表
 */
public class NewsList {
    private int news_id;
    private String title;
    private String intro;
    private String cover;
    private String source;
    private String datetime;
    private int agree_num;
    private int comment_num;

    public int getNews_id() {
        return news_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getCover() {
        return cover;
    }

    public String getSource() {
        return source;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getAgree_num() {
        return agree_num;
    }

    public int getComment_num() {
        return comment_num;
    }
}
