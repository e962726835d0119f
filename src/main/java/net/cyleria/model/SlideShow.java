/*
 * Describes one carousel slide; the copy constructor duplicates all four fields, and two scheme
 * checks on the image address stay out of JSON through @JsonIgnore.
 */
package net.cyleria.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 轮播图
 */
public class SlideShow {

    private String title; // 标题
    private String imageUrl; // 图片地址
    private String link; // 点击链接
    private long resId; // 本地图片资源

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public SlideShow() {
    }

    /**
     * A null src throws NullPointerException.
     */
    public SlideShow(SlideShow src) {
        title = src.title;
        imageUrl = src.imageUrl;
        link = src.link;
        resId = src.resId;
    }

    /**
     * A file: URL, as a completely cached image gets.
     */
    @JsonIgnore
    public boolean isLocalFile() {
        // The prefix test is case-sensitive: "file:/a.jpg" gives true, while "FILE:/a.jpg" or a
        // null address gives false.
        return imageUrl != null && imageUrl.startsWith("file:");
    }

    @JsonIgnore
    public boolean isHttpFile() {
        // A "content:" or relative address fails both checks.
        return imageUrl != null && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"));
    }
}
