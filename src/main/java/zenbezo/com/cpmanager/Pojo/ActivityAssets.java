/*
 * Turns one activity-log entry, given as a JSONObject, into a flat set of public fields, and turns
 * an array of such entries into a list in reverse order. The constructor first reads top-level
 * keys, then builds a display message from the event type and submitter, then reads the
 * eventData.after snapshot. That snapshot's updatedBy can overwrite the submitter details, and its
 * appData supplies the asset's address, schedule and location. Keys are read in a fixed order, and
 * a missing required key ends the constructor through its JSONException handler, so fields read
 * before the failure keep their values and later ones stay at their defaults. fromJson drops
 * entries whose construction throws past that handler.
 */
package zenbezo.com.cpmanager.Pojo;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAssets {

    public boolean assetOnRiser;
    public String division;
    public String region;
    public String county;
    public String platform;
    public String pipeSegmentNumber;
    public JSONObject assetAddress;
    public String locationComments;
    public String townCode;
    public JSONArray frequency;
    public JSONArray imagesarray;
    public JSONArray inspectionSchedulesArray;
    public String comments;
    public String resolvedAddress;
    public double latitude;
    public double longitude;
    public String userAddress;
    public String streetNumber;
    public String street;
    public String subLocality;
    public String city;
    public String assetShuntFactor;
    public String state;
    public String stateShortName;
    public String country;
    public String countryShortName;
    public String zipCode;
    public String complianceRuleId;
    public String assetModel;
    public String assetType;
    /**
     * Replaced with a fresh empty map once an entry reaches its after snapshot; the constructor
     * never puts anything into it.
     */
    public LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    public String displayTimestamp;
    /**
     * Set only when the entry has an eventType; stays null otherwise.
     */
    public String activityMessage;
    /**
     * Local time as MM/dd/yyyy HH:mm:ss when parsing succeeds, the raw server text when it fails,
     * an empty string when the key is absent, and null if the outer handler catches some other
     * exception.
     */
    public String dateModified;

    public String deviceAssetId;
    public String assetId;
    public String dateCreated;
    public String submitterName;
    public String submitterEmail;
    public String submitterPhone;
    public String submitterPosition;
    /**
     * Stays 0 when no userId is found in any of the three places the constructor reads.
     */
    public int submitterUserId;
    public String submitterSource;
    public String eventType;
    public boolean isActive;
    public boolean isProtected;
    /**
     * Boxed, so it stays null rather than 0 when after has no version.
     */
    public Integer version;
    public String scemaVersion;
    public String deactivationComments;
    public JSONObject eventData;
    public JSONObject after;

    public ActivityAssets(JSONObject ob) {
        try {
            if (ob.has("deviceAssetId")) this.deviceAssetId = ob.getString("deviceAssetId");
            if (ob.has("dateCreated")) this.dateCreated = ob.getString("dateCreated");
            else this.dateCreated = "";
            if (ob.has("assetId")) this.assetId = ob.getString("assetId");
            if (ob.has("dateModified")) {
                String beforeFormat = ob.getString("dateModified");
                // Convert the UTC timestamp to local time; keep the raw value if it can't be parsed
                try {
                    // The pattern needs exactly three fractional digits and a literal Z, so text
                    // without milliseconds fails to parse and is kept raw.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // Formatting uses the device's default zone, so the same server time reads
                    // differently on devices set to different zones.
                    sdf2.setTimeZone(TimeZone.getDefault());
                    String modifiedDate = beforeFormat;
                    try {
                        modifiedDate = sdf2.format(sdf1.parse(beforeFormat));
                        this.dateModified = modifiedDate;
                    } catch (ParseException e) {
                        e.printStackTrace();
                        this.dateModified = modifiedDate;
                    }
                } catch (Exception e) {

                }

            } else this.dateModified = "";

            // submittedBy takes precedence over updatedBy at the top level, and only one of the
            // two is read; a value that is not an object makes getJSONObject throw, ending the
            // constructor.
            if (ob.has("submittedBy")) {
                if (ob.getJSONObject("submittedBy").has("name")) this.submitterName = ob.getJSONObject("submittedBy").getString("name");
                if (ob.getJSONObject("submittedBy").has("email")) this.submitterEmail = ob.getJSONObject("submittedBy").getString("email");
                if (ob.getJSONObject("submittedBy").has("phone")) this.submitterPhone = ob.getJSONObject("submittedBy").getString("phone");
                if (ob.getJSONObject("submittedBy").has("role")) this.submitterPosition = ob.getJSONObject("submittedBy").getString("role");
                if (ob.getJSONObject("submittedBy").has("userId")) this.submitterUserId = ob.getJSONObject("submittedBy").getInt("userId");
                if (ob.getJSONObject("submittedBy").has("source")) this.submitterSource =ob.getJSONObject("submittedBy").getString("source");
            } else if (ob.has("updatedBy")) {
                if (ob.getJSONObject("updatedBy").has("name")) this.submitterName = ob.getJSONObject("updatedBy").getString("name");
                if (ob.getJSONObject("updatedBy").has("email")) this.submitterEmail = ob.getJSONObject("updatedBy").getString("email");
                if (ob.getJSONObject("updatedBy").has("phone")) this.submitterPhone = ob.getJSONObject("updatedBy").getString("phone");
                if (ob.getJSONObject("updatedBy").has("role")) this.submitterPosition = ob.getJSONObject("updatedBy").getString("role");
                if (ob.getJSONObject("updatedBy").has("userId")) this.submitterUserId = ob.getJSONObject("updatedBy").getInt("userId");
                if (ob.getJSONObject("updatedBy").has("source")) this.submitterSource = ob.getJSONObject("updatedBy").getString("source");
            }
            // Matching ignores case, so add_asset picks the same text as ADD_ASSET, and any other
            // type gets the fallback text. The message uses submitterName as read at the top
            // level; the after.updatedBy block below can change submitterName but not this
            // message.
            if (ob.has("eventType")) {
                this.eventType = ob.getString("eventType");
                if (this.eventType.equalsIgnoreCase("ADD_ASSET")) {
                    activityMessage = "This Asset is added by " + submitterName;
                } else if (this.eventType.equalsIgnoreCase("UPDATE_ASSET")) {
                    activityMessage = "This asset has been updated by " + submitterName;
                } else if (this.eventType.equalsIgnoreCase("DEACTIVATE_ASSET")) {
                    activityMessage = "The asset is de-Activated by " + submitterName;
                } else if (this.eventType.equalsIgnoreCase("INSPECTION_INSPEC") || this.eventType.equalsIgnoreCase("INSPECTION_OOS")) {
                    activityMessage = "The inspection has been performed by " + submitterName;
                }else {
                    activityMessage = "Nothing To Display";
                }
            }
            if (ob.has("eventData")) {
                this.eventData = ob.getJSONObject("eventData");
                // Throws when eventData has no after object, which skips every later step and
                // leaves after null.
                this.after = eventData.getJSONObject("after");

                if (after.has("isActive")) this.isActive = after.getBoolean("isActive");
                if (after.has("isProtected")) this.isProtected = after.getBoolean("isProtected");
                if (after.has("version")) this.version = after.getInt("version");
                if (after.has("schemaVersion")) this.scemaVersion = after.getString("schemaVersion");
                // If appData is missing, the throw comes after the four values above were stored,
                // and the rest of the constructor is skipped.
                if (after.getJSONObject("appData").has("deactivationComments")) this.deactivationComments = after.getJSONObject("appData").getString("deactivationComments");
            }
            // An entry without eventData has nothing more to read; the fields above are kept.
            if (after == null) return;
            // Overrides the top-level submitter details field by field; a key absent here leaves
            // the earlier value in place.
            if (after.has("updatedBy")) {
                if (after.getJSONObject("updatedBy").has("name")) this.submitterName = after.getJSONObject("updatedBy").getString("name");
                if (after.getJSONObject("updatedBy").has("email")) this.submitterEmail = after.getJSONObject("updatedBy").getString("email");
                if (after.getJSONObject("updatedBy").has("phone")) this.submitterPhone = after.getJSONObject("updatedBy").getString("phone");
                if (after.getJSONObject("updatedBy").has("role")) this.submitterPosition = after.getJSONObject("updatedBy").getString("role");
                if (after.getJSONObject("updatedBy").has("userId")) this.submitterUserId = after.getJSONObject("updatedBy").getInt("userId");
                if (after.getJSONObject("updatedBy").has("source")) this.submitterSource = after.getJSONObject("updatedBy").getString("source");
            }
            this.map = new LinkedHashMap<>();
            if (after.has("displayTimestamp")) displayTimestamp = after.getString("displayTimestamp");
            // The asset as the event left it, which a dashboard card hands to the detail screen. An
            // entry without it stops here.
            JSONObject appData = after.getJSONObject("appData");
            frequency = appData.getJSONArray("inspectionFrequency");
            assetAddress = appData.getJSONObject("address");
            inspectionSchedulesArray = after.getJSONArray("inspectionSchedule");
            // The numeric value is stored as text, so a value of 3 becomes "3"; a value that is
            // not a number throws and ends parsing.
            assetType = String.valueOf(after.getJSONObject("assetType").getInt("value"));
            // As the asset list reads them: the town's name as its code, a missing model as STANDARD.
            townCode = appData.getString("townName");
            assetModel = appData.has("model") ? appData.getString("model") : "STANDARD";
            // Each getString from here on throws if its key is missing, so a missing
            // pipeSegmentNumber leaves every later address and location field at its default.
            pipeSegmentNumber = appData.getString("pipeSegmentNumber");
            userAddress = assetAddress.getString("userAddress");
            resolvedAddress = assetAddress.getString("resolvedAddress");
            streetNumber = assetAddress.getString("streetNumber");
            street = assetAddress.getString("street");
            city = assetAddress.getString("city");
            // Coordinates are read longitude first: with [10.5, 20.25], index 1 gives latitude
            // 20.25 and index 0 gives longitude 10.5.
            latitude = appData.getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
            longitude = appData.getJSONObject("loc").getJSONArray("coordinates").getDouble(0);
        } catch (JSONException e) {
            // The JSON error is logged and swallowed, so it never escapes the constructor; the
            // caller gets an object holding only the fields read before the failing key.
            Log.i("cpm","Exception in ActivityAssets: "+e);
            e.printStackTrace();
        }
    }

    //Convert Json Array of activity items into array list
    public static ArrayList<ActivityAssets> fromJson(JSONArray jsonObjects) {
        ArrayList<ActivityAssets> detailAssets = new ArrayList<ActivityAssets>();

        // Walks from the last index down, so entries at positions 0, 1, 2 come out as 2, 1, 0. A
        // null array throws from length() here, outside the try.
        for (int i = jsonObjects.length() - 1; i >= 0; i--) {
            try {
                detailAssets.add(new ActivityAssets(jsonObjects.getJSONObject(i)));
            } catch (Exception e) {
                Log.i("cpm","exception in ActivityAssets: "+e);
            }
        }
        return detailAssets;
    }

}
