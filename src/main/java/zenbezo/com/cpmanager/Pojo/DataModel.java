/*
 * Holds one activity-log row as five strings set once in the constructor. There are no setters, so
 * a row never changes after it is built, and the getters return exactly what was passed in.
 */
package zenbezo.com.cpmanager.Pojo;

/**
 * One row of an activity log list.
 */
public class DataModel {
    private String assetId;
    private String activityMessage;
    private String comments;
    private String dateModified;
    private String deactivationComments;

    /**
     * Values are stored as given, with no null checks and no parsing, so a null or unformatted
     * date reaches getDateModified unchanged.
     */
    public DataModel(String assetId, String activityMessage, String comments, String dateModified,
                     String deactivationComments) {
        this.assetId = assetId;
        this.activityMessage = activityMessage;
        this.comments = comments;
        this.dateModified = dateModified;
        this.deactivationComments = deactivationComments;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getActivityMessage() {
        return activityMessage;
    }

    public String getComments() {
        return comments;
    }

    public String getDateModified() {
        return dateModified;
    }

    public String getDeactivationComments() {
        return deactivationComments;
    }
}
