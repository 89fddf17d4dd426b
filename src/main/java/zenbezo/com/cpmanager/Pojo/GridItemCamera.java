package zenbezo.com.cpmanager.Pojo;

/**
 * One cell of the photo grid: the file path or URL of the photo.
 */
public class GridItemCamera {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
