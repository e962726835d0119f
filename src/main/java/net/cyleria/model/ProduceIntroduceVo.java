package net.cyleria.model;

/**
 * 产品介绍
 */
public class ProduceIntroduceVo {

    private String title; // 标题
    private String imageUrl; // 图片地址
    private String link; // 链接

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
}
