package zenbezo.com.cpmanager.Pojo;

/**
 * A photo taken during troubleshooting, with the comment given for it.
 */
public class Camera {
    private String comment;
    private String filePath;

    public Camera(String comment, String filePath) {
        this.comment = comment;
        this.filePath = filePath;
    }

    public String getComment() {
        return comment;
    }

    public String getFilePath() {
        return filePath;
    }
}
