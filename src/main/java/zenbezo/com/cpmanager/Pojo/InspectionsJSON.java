/*
 * Builds an inspection record from a server JSON object whose fields sit mostly under a nested
 * "appData" object, with deviceInspectionId read from the top level. The constructor copies each
 * key only when it is present and defaults some missing ones to "" or 0. fromJson maps a JSON
 * array to a list of these records. A JSONException at any step is caught and logged, so the
 * object is still returned, with every field after the failing step left at its default.
 */
package zenbezo.com.cpmanager.Pojo;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionsJSON {

    public String deviceInspectionId;
    public int inspectionGroupId;
    public JSONArray frequency;
    public int freqValue;
    public int freqSortOrder;


    public String assetType;

    public int complianceRuleId;
    public String readings;
    public String troubleShoot;
    public boolean isActive;

public boolean isOOS;
    public String assetId;
    public String dateCreated;

    public String submitterName;
    public String submitterPhone;
    public String submitterEmail;
    public String submitterSource;
    public String submitterPosition;
    public int submitterUserId;


    public InspectionsJSON(JSONObject jsonObject) {

        // appData is looked up again for every key. If appData is missing, the first lookup throws
        // and the catch below runs, so every field keeps its Java default.
        try {
            if (jsonObject.getJSONObject("appData").has("assetType")) {
                if (jsonObject.getJSONObject("appData").getJSONObject("assetType").has("value"))
                {
                    // The numeric "value" is stored as decimal text, so {"value": 3} gives "3". If
                    // assetType has no "value" the result is "", and if assetType is absent
                    // entirely the field stays null.
                    assetType = String.valueOf(jsonObject.getJSONObject("appData").getJSONObject("assetType").getInt("value")) ;
                }
                else {
                    assetType = "";

                }
            }
            Log.i("cpmdebug", "typeeeeeeeeeeee" + jsonObject.has("assetType"));
            // complianceRuleId stays 0 when the key is missing.
            if (jsonObject.getJSONObject("appData").has("complianceRuleId")) {
                complianceRuleId = jsonObject.getJSONObject("appData").getInt("complianceRuleId");
            }

            // readings becomes "" instead of null when the key is missing, as long as no earlier
            // step threw.
            if (jsonObject.getJSONObject("appData").has("readings")) {
                readings = jsonObject.getJSONObject("appData").getString("readings");
            } else {
                readings = "";

            }
            if (jsonObject.getJSONObject("appData").has("troubleshooting")) {
                troubleShoot = jsonObject.getJSONObject("appData").getString("troubleshooting");
            } else {
                troubleShoot = "";

            }
            if (jsonObject.getJSONObject("appData").has("troubleshooting")) {
                troubleShoot = jsonObject.getJSONObject("appData").getString("troubleshooting");
            } else {
                troubleShoot = "";

            }
            // A missing group id is stored explicitly as 0.
            if (jsonObject.getJSONObject("appData").has("inspectionGroupId")) {
                inspectionGroupId = jsonObject.getJSONObject("appData").getInt("inspectionGroupId");
            } else {
                inspectionGroupId = 0;

            }
            // freqValue is read from appData.inspectionFrequency.value and stays 0 when
            // inspectionFrequency is absent. If inspectionFrequency is present but has no "value",
            // getInt throws and every later field is skipped.
            if (jsonObject.getJSONObject("appData").has("inspectionFrequency")) {
                freqValue = jsonObject.getJSONObject("appData").getJSONObject("inspectionFrequency").getInt("value");
            } else {
                frequency = null;

            }
            // assetId and dateCreated stay null when missing; isActive and isOOS stay false.
            if (jsonObject.getJSONObject("appData").has("assetId")) {
                assetId=jsonObject.getJSONObject("appData").getString("assetId");
            }
            if (jsonObject.getJSONObject("appData").has("dateCreated")) {
                dateCreated = jsonObject.getJSONObject("appData").getString("dateCreated");
            }
            if (jsonObject.getJSONObject("appData").has("isActive")) {
                isActive = jsonObject.getJSONObject("appData").getBoolean("isActive");
            }
            if (jsonObject.getJSONObject("appData").has("isOOS")) {
                isOOS  = jsonObject.getJSONObject("appData").getBoolean("isOOS");
            }
            // Unlike the other keys, deviceInspectionId is read from the outer object, not from
            // appData.
            if (jsonObject.has("deviceInspectionId")) {
                deviceInspectionId=jsonObject.getString("deviceInspectionId");
            }

            // Each submitter subfield is copied independently, so a partly filled submittedBy
            // leaves the missing strings null and submitterUserId 0. A submittedBy that is not an
            // object throws here.
            if (jsonObject.getJSONObject("appData").has("submittedBy")) {
                if (jsonObject.getJSONObject("appData").getJSONObject("submittedBy").has("name")) {
                    submitterName = jsonObject.getJSONObject("appData").getJSONObject("submittedBy").getString("name");
                }
                if (jsonObject.getJSONObject("appData").getJSONObject("submittedBy").has("email")) {
                    submitterEmail = jsonObject.getJSONObject("appData").getJSONObject("submittedBy").getString("email");
                }
                if (jsonObject.getJSONObject("appData").getJSONObject("submittedBy").has("phone")) {
                    submitterPhone = jsonObject.getJSONObject("appData").getJSONObject("submittedBy").getString("phone");
                }
                if (jsonObject.getJSONObject("appData").getJSONObject("submittedBy").has("role")) {
                    submitterPosition = jsonObject.getJSONObject("appData").getJSONObject("submittedBy").getString("role");
                }
                if (jsonObject.getJSONObject("appData").getJSONObject("submittedBy").has("userId")) {
                    submitterUserId = jsonObject.getJSONObject("appData").getJSONObject("submittedBy").getInt("userId");
                }
                if (jsonObject.getJSONObject("appData").getJSONObject("submittedBy").has("source")) {
                    submitterSource = jsonObject.getJSONObject("appData").getJSONObject("submittedBy").getString("source");
                }
            }

        } catch (JSONException e) {
            // Because the exception is swallowed, the constructor never throws JSONException.
            // Callers cannot tell a partial parse from a full one except by checking fields for
            // their defaults.
            Log.i("cpm", "Excep in userAddress: " + e);
            e.printStackTrace();
        }
    }


    /**
     * Produces one record per array element in order. An element that is not a JSON object throws
     * in getJSONObject and is skipped, so the list can be shorter than the array. An empty array
     * gives an empty list.
     */
    public static ArrayList<InspectionsJSON> fromJson(JSONArray jsonObjects) {
        ArrayList<InspectionsJSON> inspections = new ArrayList<>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                inspections.add(new InspectionsJSON(jsonObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return inspections;
    }

}
