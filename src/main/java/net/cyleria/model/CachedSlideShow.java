/*
 * Extends a slide show entry with download state: the source HTTP URL, the full file size and the
 * bytes cached so far. The inherited image URL is reused as the local cached file name, so setting
 * one changes the other.
 */
package net.cyleria.model;

/**
 * Implements a cached slide show data
 *
 */
public class CachedSlideShow extends SlideShow {

    private String httpImageUrl;
    private long fileSize;
    private long cachedSize;

    /**
     * Is file completely downloaded?
     *
     * @return TRUE if image is completely downloaded
     */
    public boolean isComplete() {
        // Compares the sizes exactly, so a new instance with both sizes at 0 already counts as
        // complete.
        return (fileSize == cachedSize);
    }

    public String getHttpImageUrl() {
        return httpImageUrl;
    }

    public void setHttpImageUrl(String value) {
        httpImageUrl = value;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long value) {
        fileSize = value;
    }

    public long getCachedSize() {
        return cachedSize;
    }

    public void setCachedSize(long value) {
        cachedSize = value;
    }

    public int getRemainBytes() {
        // The long difference is cast to int; for example, fileSize 1000 and cachedSize 400 give
        // 600.
        return (int)(fileSize - cachedSize);
    }

    /**
     * The cached file name and the inherited image URL are the same stored value.
     */
    public String getCachedFileName() {
        return this.getImageUrl();
    }

    public void setCachedFileName(String value) {
        this.setImageUrl(value);
    }

    public CachedSlideShow() {
        super();
        httpImageUrl = "";
        fileSize = 0;
        cachedSize = 0;
    }

    public CachedSlideShow(SlideShow src) {
        super(src);
        // The source's image URL becomes the HTTP URL, and both sizes start at 0, so isComplete is
        // true until the sizes are set.
        httpImageUrl = src.getImageUrl();
        fileSize = 0;
        cachedSize = 0;
    }

    public CachedSlideShow(SlideShow src, String srcHttpImageUrl, long srcFileSize, long srcCachedSize) {
        super(src);
        httpImageUrl = srcHttpImageUrl;
        fileSize = srcFileSize;
        cachedSize = srcCachedSize;
    }
} // end class CachedSlideShow
