package zenbezo.com.cpmanager.Pojo;

import java.text.DateFormat;
import java.util.Date;

/**
 * One photo of an asset. Type "old" is a photo already stored in S3 (imageUrl is its stored path,
 * the presigned URLs fetch it); type "new" is one just taken on the device (imageUrl is the file).
 */
public class Images {
    private String imageName;
    private String imageUrl;
    private String thumbnailUrl;
    private String type;
    private boolean uploaded;
    private String comments;
    private String imagePresignedUrl;
    private String submitter;
    private double latitude;
    private double longitude;
    /**
     * When this entry was made.
     */
    private String date;

    public Images(String imageName, String imageUrl, String thumbnailUrl, String type, boolean uploaded,
                  String comments, String imagePresignedUrl, String submitter, double latitude, double longitude) {
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.type = type;
        this.uploaded = uploaded;
        this.comments = comments;
        this.imagePresignedUrl = imagePresignedUrl;
        this.submitter = submitter;
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = DateFormat.getDateTimeInstance().format(new Date());
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getComments() {
        return comments;
    }

    public String getImagePresignedUrl() {
        return imagePresignedUrl;
    }

    /**
     * The full-size photo: the file of a new photo, the presigned URL of a stored one.
     */
    public String getFullImageUrl() {
        return "new".equals(type) ? imageUrl : imagePresignedUrl;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return imageName;
    }
}
