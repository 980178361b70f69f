/*
 * A read-only news search result with id, title, intro, cover and time string; unlike the
 * news-list row, it has no source and no counts.
 */
package com.jaltarix.mio.model.homepage;

/**
 * 搜索到的资讯
 */
public class SearchNewsList {
    private int news_id;
    private String title;
    private String intro;
    private String cover;
    private String datetime;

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

    public String getDatetime() {
        return datetime;
    }
}
