/*
 * Parses one inspection from a search result whose keys sit at the top level of the object. The
 * nested readings, troubleshooting and address objects are kept as their JSON text rather than
 * parsed. Missing keys leave fields at their defaults. A JSONException is caught and logged, so
 * fields after the failing step keep their defaults. fromJson maps a JSON array to a list of these
 * records.
 */
package zenbezo.com.cpmanager.Pojo;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchInspectionsJSON {
    public int complianceRuleId;
    public int inspectionStatusColorId;
    public String troubleshoot;
    public int assetTypeValue;

    public int assetTypeSortOrder;


    public String assetId;
    public String pushKey;
    public String reportedBy;

    public String readings;
    public String next;
    public int freqValue;
    public String previous;
    public int freqSortOrder;
    public String address;
    public String assetModel;
    public String shuntFactor;
    public String dateCreated;
    public String dateInspected;
    public Boolean isOOS;

    public SearchInspectionsJSON(JSONObject jsonObject) {


        try {
            if (jsonObject.has("assetId")) {
                assetId = jsonObject.getString("assetId");
            }
            if (jsonObject.has("assetType")) {
                // assetTypeValue stays 0 when assetType has no "value". assetTypeSortOrder is set
                // to 0 whenever assetType is present and is never read from the JSON.
                if (jsonObject.getJSONObject("assetType").has("value")) {
                    assetTypeValue = jsonObject.getJSONObject("assetType").getInt("value");
                }
                assetTypeSortOrder = 0;
            }
            if (jsonObject.has("complianceRuleId")) {
                complianceRuleId = jsonObject.getInt("complianceRuleId");
            }
            if (jsonObject.has("model")) {
                assetModel = jsonObject.getString("model");
            }
            if (jsonObject.has("readings")) {
                // Readings are kept only when they are a JSON object, stored as its compact text,
                // so {"v":1} becomes the string {"v":1}. An array or string value leaves readings
                // null.
                if (jsonObject.get("readings") instanceof JSONObject) {
                    readings = jsonObject.getJSONObject("readings").toString();
                }
            }
            if (jsonObject.has("inspectionStatusColorId")) {
                inspectionStatusColorId = jsonObject.getInt("inspectionStatusColorId");
            }
            if (jsonObject.has("troubleshooting")) {
                // There are three outcomes: an object becomes its JSON text, any other type
                // becomes "", and a missing key leaves the field null.
                if (jsonObject.get("troubleshooting") instanceof JSONObject) {
                    troubleshoot = jsonObject.getJSONObject("troubleshooting").toString();
                }
                else{
                    troubleshoot = "";

                }
            }

            Log.i("cpmdebug", "ddddddddddddddddddddddddddddddd" + troubleshoot);
            if (jsonObject.has("pushKey")) {
                pushKey = jsonObject.getString("pushKey");
            }
            if (jsonObject.has("dateCreated")) {
                dateCreated = jsonObject.getString("dateCreated");
            }
            if (jsonObject.has("dateInspected")) {
                dateInspected = jsonObject.getString("dateInspected");
            }
            if (jsonObject.has("reportedBy")) {
                reportedBy = jsonObject.getString("reportedBy");
            }

            // The two dates are handled differently: a missing next date stays null, while a
            // missing previous date becomes "".
            if (jsonObject.has("nextInspectionDate")) {
                next = jsonObject.getString("nextInspectionDate");
            }
            if (jsonObject.has("previousInspectionDate")) {
                previous = jsonObject.getString("previousInspectionDate");

            } else {
                previous = "";

            }
                // The frequency value and sort order are read independently, and each stays 0 when
                // its key is missing. An inspectionFrequency that is not an object throws here,
                // and the address step below is then skipped.
                if(jsonObject.has("inspectionFrequency")){
                    if(jsonObject.getJSONObject("inspectionFrequency").has("value")) {

                        freqValue = jsonObject.getJSONObject("inspectionFrequency").getInt("value");
                    }
                if(jsonObject.getJSONObject("inspectionFrequency").has("sortOrder")){
                    freqSortOrder = jsonObject.getJSONObject("inspectionFrequency").getInt("sortOrder");
                }
            }
                // The address object is kept as JSON text. A non-object address throws, is caught
                // below, and address stays null.
                if(jsonObject.has("address")){
                    address=jsonObject.getJSONObject("address").toString();
                }

        } catch (JSONException e) {
            Log.i("cpm", "Excep in userAddress: " + e);
            e.printStackTrace();
        }
    }


    /**
     * Produces one record per array element in order. An element that is not a JSON object is
     * skipped after its exception is printed, so the list can be shorter than the array.
     */
    public static ArrayList<SearchInspectionsJSON> fromJson(JSONArray jsonObjects) {
        ArrayList<SearchInspectionsJSON> inspections = new ArrayList<>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                inspections.add(new SearchInspectionsJSON(jsonObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return inspections;
    }

}
