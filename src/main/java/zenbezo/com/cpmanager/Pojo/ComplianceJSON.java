/*
 * Parses one inspection-schedule object into a rule id, next and previous dates, a frequency value
 * and sort order, and a group id. fromJson maps an array of them to a list, skipping elements that
 * are not objects. Missing dates become empty strings and missing numbers stay 0.
 */
package zenbezo.com.cpmanager.Pojo;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceJSON {
    public int complianceRuleId;
    public String next, previous;
    public int  freqValue,freqSortOrder, inspectionGroupId;
    public ComplianceJSON(JSONObject object) {
        try {

            if( object.has("complianceRuleId")){
                complianceRuleId=object.getInt("complianceRuleId");
            }
            if( object.has("nextInspectionDate")){
                next=object.getString("nextInspectionDate");
            }else{
                next = "";
            }
            if( object.has("previousInspectionDate")){
                previous=object.getString("previousInspectionDate");
            }else{
                previous = "";
            }
            // The one-entry fallback schedule built by AssetsNewJson parses here to freqValue 4,
            // freqSortOrder 4, empty next and previous dates, and a rule id and group id of 0.
            if( object.has("frequency")){
                if( object.getJSONObject("frequency").has("value")){
                    freqValue=object.getJSONObject("frequency").getInt("value");
                }
                if( object.getJSONObject("frequency").has("sortOrder")){
                    freqSortOrder=object.getJSONObject("frequency").getInt("sortOrder");
                }
            }
            if(object.has("inspectionGroupId")) {
                inspectionGroupId = object.getInt("inspectionGroupId");
            }else{
                inspectionGroupId =0;
            }
        } catch (JSONException e) {
            // A JSONException, such as a frequency that is not an object, is logged and leaves
            // every later field at its default.
            Log.i("cpm","Excep in userAddress: "+e);
            e.printStackTrace();
        }
    }

    public static ArrayList<ComplianceJSON> fromJson(JSONArray jsonObjects) {
        ArrayList<ComplianceJSON> schedules = new ArrayList<ComplianceJSON>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                schedules.add(new ComplianceJSON(jsonObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return schedules;
    }
}
