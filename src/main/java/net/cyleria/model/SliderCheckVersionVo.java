/*
 * Response model holding a slideshow version string and its slide list, on top of the fields
 * inherited from ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class SliderCheckVersionVo extends ResBaseVo {

    private String version; // 轮播图版本
    /**
     * Null until set; the setter stores the given list reference itself.
     */
    private List<SlideShow> slideShows;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<SlideShow> getSlideShows() {
        return slideShows;
    }

    public void setSlideShows(List<SlideShow> slideShows) {
        this.slideShows = slideShows;
    }
}
