/*
 * Checks, by a whole-string regex match, whether a URL is a numbered shop.example news page.
 */
package com.alveren.core.utils;

public class RegularUtil {

    /**
     * 判断是否是新闻的URL
     * 
     * @param urlStr
     * @return
     */
    public static boolean isNewsUrl(String urlStr) {
        return urlStr.matches(".+shop.example/news-\\d+.html");
    }

}
