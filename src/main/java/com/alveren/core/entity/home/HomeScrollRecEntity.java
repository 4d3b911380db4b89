package com.alveren.core.entity.home;

/** One icon of the home page's scrolling entry row. */
public class HomeScrollRecEntity {

    private String title;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
