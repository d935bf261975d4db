/*
 * Holds one search result: the title and two image URLs fixed at construction, plus the photo and
 * owner ids set afterwards by parsePhotos. The grid displays the title and thumbnail URL. A tap
 * downloads imageUrl and builds the license link from ownerId and photoId.
 */
package com.km.autobackgrounderaser.naturebackgrounds.flickr;

public class FlickrPhoto {
    private String title;
    private String photoId;
    private String ownerId;
    private String imageUrl;
    private String thumbUrl;

    /**
     * The thumbnail URL comes before the large image URL, which is easy to swap by mistake.
     */
    public FlickrPhoto(String title, String thumbUrl, String imageUrl) {
        super();
        this.thumbUrl = thumbUrl;
        this.title = title;
        this.imageUrl = imageUrl;
    }


    public String getPhotoId() {
        return photoId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
