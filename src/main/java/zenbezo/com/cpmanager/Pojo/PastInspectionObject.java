/*
 * Holds one past inspection as a mutable record: its rule and frequency, the next and previous
 * dates, asset details, location, creation date, submitter name, readings and troubleshooting
 * text. A short constructor sets five schedule fields. A long constructor sets twenty fields and
 * leaves only comments and troubleShoot, which are filled through their setters. The accessors
 * read and write fields directly, with no checks.
 */
package zenbezo.com.cpmanager.Pojo;

public class PastInspectionObject {
    /**
     * Fields with no access modifier are package-private, so classes in this package can change
     * them without going through the setters.
     */
    String comments;
    /**
     * troubleShoot and troubleShooting are two separate fields with separate accessors, and
     * writing one never changes the other. The long constructor fills only troubleShooting.
     */
    private String troubleShoot;

    private int complianceRuleId;
    int inspectionGroupId;
    private int freqValue;
    private String next;
    private String previous;
    boolean isProtected;
    String assetType;
    String assetModel;
    String shuntFactor;
    String assetId;
    boolean isActive;
    private int freqSortOrder;
    String assetTypeSortOrder;
    String address;
    /**
     * Boxed Doubles stay null after the short constructor and can be passed in as null to the long
     * one, so unboxing them needs a null check.
     */
    Double  latitude;
    Double longitude;
    private String dateCreated;
    String submitterName;
    String readings;
    String troubleShooting;

    public int getComplianceRuleId() {
        return complianceRuleId;
    }

    public void setComplianceRuleId(int complianceRuleId) {
        this.complianceRuleId = complianceRuleId;
    }

    /**
     * Only the rule, frequency value, next, previous and frequency sort order are set.
     * inspectionGroupId stays 0, the booleans stay false, and the Strings and Doubles stay null.
     */
    public PastInspectionObject(int complianceRuleId, int freqValue, String next, String previous, int freqSortOrder) {
        this.complianceRuleId = complianceRuleId;
        this.freqValue = freqValue;
        this.next = next;
        this.previous = previous;
        this.freqSortOrder = freqSortOrder;
    }

    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    /**
     * Returns the value given to the long constructor or setTroubleShooting, not the one held by
     * troubleShoot.
     */
    public String getTroubleShooting() {
        return troubleShooting;
    }

    public void setTroubleShooting(String troubleShooting) {
        this.troubleShooting = troubleShooting;

    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public int getInspectionGroupId() {
        return inspectionGroupId;
    }

    public void setInspectionGroupId(int inspectionGroupId) {
        this.inspectionGroupId = inspectionGroupId;
    }

    /**
     * Returns the troubleShoot field, which only setTroubleShoot writes.
     */
    public String getTroubleShoot() {
        return troubleShoot;
    }

    public void setTroubleShoot(String troubleShoot) {
        this.troubleShoot = troubleShoot;
    }

    /**
     * dateCreated is kept as an unparsed string, in whatever format the caller passed.
     */
    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * comments is never set by a constructor, so it is null until setComments is called.
     */
    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The long constructor assigns all twenty of its parameters positionally. Many neighbouring
     * Strings mean arguments passed in the wrong order still compile, so callers must follow this
     * order exactly.
     */
    public PastInspectionObject(int complianceRuleId, int inspectionGroupId, int freqValue, String next, String previous,
                                boolean isProtected,
                                String assetType,
                                String assetModel,
                                String shuntFactor, String assetId,
                                boolean isActive, int freqSortOrder, String assetTypeSortOrder,
                                String address,
                                Double latitude,
                                Double longitude,
                                String dateCreated,
                                String submitterName,
                                String readings,
                                String troubleShooting) {
        this.complianceRuleId = complianceRuleId;
        this.inspectionGroupId = inspectionGroupId;
        this.freqValue = freqValue;
        this.next = next;
        this.previous = previous;
        this.isProtected = isProtected;
        this.assetType = assetType;
        this.assetModel = assetModel;
        this.shuntFactor = shuntFactor;
        this.assetId = assetId;
        this.isActive = isActive;
        this.freqSortOrder = freqSortOrder;
        this.assetTypeSortOrder = assetTypeSortOrder;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateCreated = dateCreated;
        this.submitterName = submitterName;
        this.readings = readings;
        this.troubleShooting = troubleShooting;
    }

    public String getReadings() {
        return readings;
    }

    public void setReadings(String readings) {
        this.readings = readings;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * submitterName is set only by the long constructor or this setter.
     */
    public String getSubmitterName() {
        return submitterName;
    }

    public void setSubmitterName(String submitterName) {
        this.submitterName = submitterName;
    }

    public String getAssetTypeSortOrder() {
        return assetTypeSortOrder;
    }

    public void setAssetTypeSortOrder(String assetTypeSortOrder) {
        this.assetTypeSortOrder = assetTypeSortOrder;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getAssetModel() {
        return assetModel;
    }

    public void setAssetModel(String assetModel) {
        this.assetModel = assetModel;
    }

    public String getShuntFactor() {
        return shuntFactor;
    }

    public void setShuntFactor(String shuntFactor) {
        this.shuntFactor = shuntFactor;

    }


    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public boolean isProtected() {
        return isProtected;
    }

    /**
     * Named setProtected with the parameter aProtected because protected is a Java keyword; it
     * writes the isProtected field.
     */
    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int getFreqValue() {
        return freqValue;
    }

    public void setFreqValue(int freqValue) {
        this.freqValue = freqValue;
    }

    public int getFreqSortOrder() {
        return freqSortOrder;
    }

    /**
     * freqSortOrder is independent of freqValue, and nothing here keeps the two consistent.
     */
    public void setFreqSortOrder(int freqSortOrder) {
        this.freqSortOrder = freqSortOrder;
    }


}
