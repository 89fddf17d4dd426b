/*
 * Holds one asset's display values as strings, plus an optional Bitmap, filled through whichever
 * constructor matches the values a caller has. Fields a constructor does not take stay null until
 * a setter runs. Getters return stored values unchanged, except getCity and getStreetName, which
 * turn null into an empty string and keep it. getNextDate and getNextDateBiMonthly read the same
 * field, as do their setters.
 */
package zenbezo.com.cpmanager.Pojo;

import android.graphics.Bitmap;

public class AssetDataObject {
    private String comments;

    private String assetId;

    private String address;
    private String streetNumber;
    private String streetName;
    private String nextInspectionDate;
    private String inspectionFrequency;
    private String dateModified;

    /**
     * Filled only by the two constructors that take a Bitmap, or by setUserImage.
     */
    private Bitmap userImage;

    private String activityMessage;

    /**
     * Stores an empty string in place of null before returning it, so after the first call the
     * field itself is no longer null and a setCity(null) is undone on the next read.
     */
    public String getCity() {
        if (city== null) city="";
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String city;

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    private String assetType;

    /**
     * Filled by the six-string constructor and the nine-, ten- and eleven-argument ones; the
     * seven-string constructor stores its nextDateAnnual argument in nextInspectionDate instead.
     */
    private String nextDateAnnual;

    /**
     * Reached through both getNextDate/setNextDate and getNextDateBiMonthly/setNextDateBiMonthly.
     */
    private String nextDateBiMonthly;

    /**
     * Filled from the constructors' streetObj argument.
     */
    private String addressObj;
    /**
     * Public as well as exposed through a getter and setter, so callers can change it either way.
     */
    public String assetStatusColorId;
    public String oldAssetId;

    public String getAssetStatusColorId() {
        return assetStatusColorId;
    }

    public void setAssetStatusColorId(String assetStatusColorId) {
        this.assetStatusColorId = assetStatusColorId;
    }

    public String getOldAssetId() {
        return oldAssetId;
    }

    public void setOldAssetId(String oldAssetId) {
        this.oldAssetId = oldAssetId;
    }

    /**
     * A null literal as the fourth argument matches both this signature and the Bitmap constructor
     * below, so such a call does not compile without a cast.
     */
    public AssetDataObject(String asset_id, String asset_type, String address, String streetNumber, String streetName, String nextDateAnnual) {
        this.assetId = asset_id;
        this.assetType = asset_type;
        this.address = address;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.nextDateAnnual = nextDateAnnual;
    }

    /**
     * Keeps the first six parameters of the short form and adds frequency and streetObj; each
     * longer overload below repeats these and adds one more trailing field.
     */
    public AssetDataObject(String asset_id, String asset_type, String address, String streetNumber, String streetName, String nextDateAnnual,String nextDateBiMonthly,String frequency,String streetObj) {
        this.assetId = asset_id;
        this.assetType = asset_type;
        this.address = address;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.nextDateAnnual = nextDateAnnual;
        this.nextDateBiMonthly = nextDateBiMonthly;
        this.inspectionFrequency = frequency;
        this.addressObj = streetObj;
    }

    public AssetDataObject(String asset_id, String asset_type, String address, String streetNumber, String streetName, String nextDateAnnual,String nextDateBiMonthly,String frequency,String streetObj,String assetStatusColorId ) {
        this.assetId = asset_id;
        this.assetType = asset_type;
        this.address = address;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.nextDateAnnual = nextDateAnnual;
        this.nextDateBiMonthly = nextDateBiMonthly;
        this.inspectionFrequency = frequency;
        this.addressObj = streetObj;
        this.assetStatusColorId = assetStatusColorId;
    }

    public AssetDataObject(String asset_id, String asset_type, String address, String streetNumber, String streetName, String nextDateAnnual,String nextDateBiMonthly,String frequency,String streetObj,String assetStatusColorId,String oldAssetId ) {
        this.assetId = asset_id;
        this.assetType = asset_type;
        this.address = address;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.nextDateAnnual = nextDateAnnual;
        this.nextDateBiMonthly = nextDateBiMonthly;
        this.inspectionFrequency = frequency;
        this.addressObj = streetObj;
        this.assetStatusColorId = assetStatusColorId;
        this.oldAssetId= oldAssetId;
    }


    /**
     * The sixth argument goes into nextInspectionDate, and nextDateAnnual stays null. This
     * signature and the seven-argument Bitmap one differ only in the fourth parameter's type, so a
     * null there is ambiguous.
     */
    public AssetDataObject(String asset_id, String asset_type, String address, String streetNumber, String streetName, String nextDateAnnual,String frequency) {
        this.assetId = asset_id;
        this.assetType = asset_type;
        this.address = address;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.nextInspectionDate = nextDateAnnual;
        this.inspectionFrequency = frequency;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Here the second and third arguments are the activity message and modified date, not the
     * asset type and address as in the string-only overloads. Asset type, address and all the date
     * fields other than dateModified stay null.
     */
    public AssetDataObject(String asset_id, String activityMessage, String dateModified, Bitmap bmp, String streetName, String city) {
        this.assetId = asset_id;
        this.dateModified = dateModified;
        this.activityMessage = activityMessage;
        this.userImage = bmp;
        this.streetName = streetName;
        this.city = city;
    }

    /**
     * Same as the constructor above, plus comments.
     */
    public AssetDataObject(String asset_id, String activityMessage, String dateModified, Bitmap bmp, String streetName, String city, String comments) {
        this.assetId = asset_id;
        this.dateModified = dateModified;
        this.activityMessage = activityMessage;
        this.userImage = bmp;
        this.streetName = streetName;
        this.city = city;
        this.comments = comments;
    }

    public Bitmap getUserImage() {
        return userImage;
    }

    public void setUserImage(Bitmap userImage) {
        this.userImage = userImage;
    }

    public String getNextInspectionDate() {
        return nextInspectionDate;
    }

    public void setNextInspectionDate(String nextInspectionDate) {
        this.nextInspectionDate = nextInspectionDate;
    }

    public String getActivityMessage() {
        return activityMessage;
    }

    public void setActivityMessage(String activityMessage) {
        this.activityMessage = activityMessage;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getInspectionFrequency() {
        return inspectionFrequency;
    }

    public void setInspectionFrequency(String inspectionFrequency) {
        this.inspectionFrequency = inspectionFrequency;
    }

    public String getNextDateAnnual() {
        return nextDateAnnual;
    }

    public void setNextDateAnnual(String nextDateAnnual) {
        this.nextDateAnnual = nextDateAnnual;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getStreetName() {
        // Like getCity, stores an empty string in place of null before returning it.
        if (streetName== null) streetName="";
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    /**
     * Returns the same field as getNextDateBiMonthly, so setting through either pair changes what
     * both getters return.
     */
    public String getNextDate() {
        return nextDateBiMonthly;
    }

    public void setNextDate(String nextDateBiMonthly) {
        this.nextDateBiMonthly = nextDateBiMonthly;
    }

    public String getAddressObj() {
        return addressObj;
    }

    public void setAddressObj(String addressObj) {
        this.addressObj = addressObj;
    }

    public String getNextDateBiMonthly() {
        return nextDateBiMonthly;
    }

    public void setNextDateBiMonthly(String nextDateBiMonthly) {
        this.nextDateBiMonthly = nextDateBiMonthly;
    }
}
