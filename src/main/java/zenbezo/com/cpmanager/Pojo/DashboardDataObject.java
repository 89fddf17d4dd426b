/*
 * Holds one dashboard entry as private fields behind getters and setters; it is created empty and
 * filled through the setters. Most getters return what their setter stored. getUpdatedBy and
 * getTicketNumber instead return fixed literals whatever was set, and responsibleParty has no
 * setter, so it reads 0.
 */
package zenbezo.com.cpmanager.Pojo;

public class DashboardDataObject {
    private String date;
    private String description;
    private String updatedBy ;
    private String ticketNumber ;
    private int responsibleParty;
    private String addressStreet;
    private String streetName;
    private String state;
    private int problemTypeAt;
    private int userImageUrl;
    private int ticketStatus;

    public int getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(int userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int getProblemTypeAt() {
        return problemTypeAt;
    }

    public void setProblemTypeAt(int problemTypeAt) {
        this.problemTypeAt = problemTypeAt;
    }

    public String getAddressStreet() {
        return addressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.addressStreet = addressStreet;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DashboardDataObject() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdatedBy() {
        // Returns a constant. The value passed to setUpdatedBy is stored, but no getter in this
        // class reads it back.
        return "jordan";
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getTicketNumber() {
        // Returns a constant. setTicketNumber stores its argument, but nothing here returns it.
        return "SBLR0001";
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    /**
     * No setter for this field exists in this class, so this returns 0 for every instance.
     */
    public int getResponsibleParty() {
        return responsibleParty;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

}
