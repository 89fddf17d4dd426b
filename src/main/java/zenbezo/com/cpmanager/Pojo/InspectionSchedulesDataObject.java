/*
 * Holds one scheduled inspection as a mutable record: its compliance rule, its frequency value and
 * sort order, the next and previous dates as plain strings, asset details, location, status and
 * report text. Five constructors fill different subsets of fields. Any field a constructor skips
 * keeps its Java default (0, false or null) until its setter is called. Getters and setters only
 * read and write fields, with no checks or derived values, so callers must keep related fields
 * consistent themselves.
 */
package zenbezo.com.cpmanager.Pojo;

public class InspectionSchedulesDataObject {
    /**
     * complianceRuleId is the only field that every constructor sets, so it is the one value a
     * caller can rely on being filled after construction.
     */
    private int complianceRuleId;
    private int inspectionGroupId;
    private int freqValue;
    private String next;
    private String previous;
    /**
     * Fields with no access modifier are package-private, so other classes in this package can
     * read and write them directly, bypassing the setters.
     */
    boolean isProtected;
    String assetType;
    String assetModel;
    String shuntFactor;
    String assetId;
    boolean isActive;
    private int freqSortOrder;
    String assetTypeSortOrder;
    private String address;
    /**
     * Latitude and longitude are boxed Doubles and only the two widest constructors set them. They
     * can be null, and unboxing a null one into a double throws NullPointerException.
     */
    public Double latitude;
    public Double longitude;
    String pushKey;
    /**
     * inspectionStatusValue is set only by the two widest constructors or its setter; the other
     * constructors leave it at 0.
     */
    int inspectionStatusValue;
    private int inspectionStatusColorId;
    String readings;
    String troubleshoot;
    String reportedBy;
    /**
     * dateCreated is stored exactly as passed in and is never parsed, so its format is whatever
     * the source supplied.
     */
    public String dateCreated;
    /**
     * assetTypeValue is an int set only by the two mid-sized constructors, while the String
     * assetType is set only by the two widest ones. Nothing here links the two, so which one is
     * filled depends on the constructor used.
     */
    private int assetTypeValue;

    public int getComplianceRuleId() {
        return complianceRuleId;
    }

    public void setComplianceRuleId(int complianceRuleId) {
        this.complianceRuleId = complianceRuleId;
    }

    /**
     * With only the rule id given, every other field stays at its default: ints 0, booleans false,
     * Strings and Doubles null.
     */
    public InspectionSchedulesDataObject(int complianceRuleId) {
        this.complianceRuleId = complianceRuleId;
    }

    public int getInspectionGroupId() {
        return inspectionGroupId;
    }

    public void setInspectionGroupId(int inspectionGroupId) {
        this.inspectionGroupId = inspectionGroupId;
    }

    public int getInspectionStatusColorId() {
        return inspectionStatusColorId;
    }

    public void setInspectionStatusColorId(int inspectionStatusColorId) {
        this.inspectionStatusColorId = inspectionStatusColorId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAssetTypeValue() {
        return assetTypeValue;
    }

    public void setAssetTypeValue(int assetTypeValue) {
        this.assetTypeValue = assetTypeValue;
    }

    /**
     * This 16-argument overload sets pushKey but leaves readings, troubleshoot, assetType,
     * isProtected, isActive, latitude, longitude and inspectionStatusValue at their defaults. Its
     * parameters are not in field order and several Strings sit side by side, so arguments passed
     * in the wrong position still compile.
     */
    public InspectionSchedulesDataObject(int complianceRuleId, int freqValue, String next, String previous,
                                         int freqSortOrder, String assetId,
                                         int inspectionGroupId, String address,
                                         int assetTypeValue,
                                         String assetTypeSortOrder,
                                         String assetModel,
                                         String shuntFactor, String dateCreated,
                                         String reportedBy,
                                         int inspectionStatusColorId, String pushKey) {
        this.complianceRuleId = complianceRuleId;
        this.freqValue = freqValue;
        this.next = next;
        this.previous = previous;
        this.freqSortOrder = freqSortOrder;
        this.assetId = assetId;
        this.inspectionGroupId = inspectionGroupId;
        this.address = address;
        this.assetTypeValue = assetTypeValue;
        this.assetTypeSortOrder = assetTypeSortOrder;
        this.assetModel = assetModel;
        this.shuntFactor = shuntFactor;
        this.dateCreated = dateCreated;
        this.reportedBy = reportedBy;
        this.inspectionStatusColorId = inspectionStatusColorId;
        this.pushKey = pushKey;
    }

    /**
     * This 17-argument overload differs from the 16-argument one by taking readings and
     * troubleshoot before the colour id instead of a trailing pushKey, so pushKey stays null here.
     * The compiler picks between the two overloads by argument count and types.
     */
    public InspectionSchedulesDataObject(int complianceRuleId, int freqValue, String next, String previous,
                                         int freqSortOrder, String assetId,
                                         int inspectionGroupId, String address,
                                         int assetTypeValue,
                                         String assetTypeSortOrder,
                                         String assetModel,
                                         String shuntFactor, String dateCreated,
                                         String reportedBy,
                                         String readings,
                                         String troubleshoot,
                                         int inspectionStatusColorId) {
        this.complianceRuleId = complianceRuleId;
        this.freqValue = freqValue;
        this.next = next;
        this.previous = previous;
        this.freqSortOrder = freqSortOrder;
        this.assetId = assetId;
        this.inspectionGroupId = inspectionGroupId;
        this.address = address;
        this.assetTypeValue = assetTypeValue;
        this.assetTypeSortOrder = assetTypeSortOrder;
        this.assetModel = assetModel;
        this.shuntFactor = shuntFactor;
        this.dateCreated = dateCreated;
        this.reportedBy = reportedBy;
        this.readings = readings;
        this.troubleshoot = troubleshoot;
        this.inspectionStatusColorId = inspectionStatusColorId;
    }

    public String getReportedBy() {
        return reportedBy;
    }

    public void setReportedBy(String reportedBy) {
        this.reportedBy = reportedBy;
    }

    /**
     * next and previous are returned as the raw strings that were stored; comparing them as dates
     * requires parsing by the caller.
     */
    public String getNext() {
        return next;
    }

    public String getPrevious() {
        return previous;
    }

    public String getPushKey() {
        return pushKey;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public String getAssetTypeSortOrder() {
        return assetTypeSortOrder;
    }

    public void setAssetTypeSortOrder(String assetTypeSortOrder) {
        this.assetTypeSortOrder = assetTypeSortOrder;
    }

    public String getReadings() {
        return readings;
    }

    public void setReadings(String readings) {
        this.readings = readings;
    }

    public String getTroubleshoot() {
        return troubleshoot;
    }

    public void setTroubleshoot(String troubleshoot) {
        this.troubleshoot = troubleshoot;
    }

    public int getInspectionStatusValue() {
        return inspectionStatusValue;
    }

    public void setInspectionStatusValue(int inspectionStatusValue) {
        this.inspectionStatusValue = inspectionStatusValue;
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

    /**
     * The widest constructor, with 23 parameters, sets every field except assetTypeValue, which
     * stays 0 unless setAssetTypeValue is called.
     */
    public InspectionSchedulesDataObject(int complianceRuleId, int inspectionGroupId, int freqValue, String next, String previous,
                                         boolean isProtected, String assetType, String assetModel, String shuntFactor, String assetId,
                                         boolean isActive, int freqSortOrder, String assetTypeSortOrder,
                                         String address,
                                         Double latitude,
                                         Double longitude,
                                         String pushKey,
                                         int inspectionStatusValue, int inspectionStatusColorId, String readings,
                                         String troubleshoot, String reportedBy, String dateCreated) {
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
        this.pushKey = pushKey;
        this.inspectionStatusValue = inspectionStatusValue;
        this.inspectionStatusColorId = inspectionStatusColorId;
        this.readings = readings;
        this.troubleshoot = troubleshoot;
        this.reportedBy = reportedBy;
        this.dateCreated = dateCreated;
    }

    /**
     * Takes the same first 19 parameters as the 23-argument overload and leaves readings,
     * troubleshoot, reportedBy, dateCreated and assetTypeValue at their defaults.
     */
    public InspectionSchedulesDataObject(int complianceRuleId, int inspectionGroupId, int freqValue, String next, String previous,
                                         boolean isProtected, String assetType, String assetModel, String shuntFactor, String assetId,
                                         boolean isActive, int freqSortOrder, String assetTypeSortOrder,
                                         String address,
                                         Double latitude,
                                         Double longitude,
                                         String pushKey,
                                         int inspectionStatusValue, int inspectionStatusColorId) {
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
        this.pushKey = pushKey;
        this.inspectionStatusValue = inspectionStatusValue;
        this.inspectionStatusColorId = inspectionStatusColorId;
    }

    /**
     * Returns the boxed value unchanged, so the result may be null when a constructor without
     * coordinates was used.
     */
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

    /**
     * The getter and setter use the isX/setX boolean naming for the isProtected field. The
     * parameter is named aProtected because protected is a Java keyword.
     */
    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Only the two widest constructors set isActive; otherwise it stays false until this setter
     * runs.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * freqValue and freqSortOrder are independent ints, and no code here keeps them in step with
     * each other.
     */
    public int getFreqValue() {
        return freqValue;
    }

    public void setFreqValue(int freqValue) {
        this.freqValue = freqValue;
    }

    public int getFreqSortOrder() {
        return freqSortOrder;
    }

    public void setFreqSortOrder(int freqSortOrder) {
        this.freqSortOrder = freqSortOrder;
    }


}
