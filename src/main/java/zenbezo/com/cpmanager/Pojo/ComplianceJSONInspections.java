/*
 * Parses one inspection record, whose fields sit under data, into schedule, status and report
 * fields. fromJson maps a JSON array to a list in order, skipping elements that are not objects.
 * Schedule fields come from data.generatedData.inspectionSchedule, while the frequency comes from
 * data.generatedData.frequency. Report fields come from data.appData, which must be present. A
 * JSONException is logged and stops parsing, leaving every later field null or 0.
 */
package zenbezo.com.cpmanager.Pojo;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceJSONInspections {
    public int complianceRuleId;
    public String next, previous;
    public int  freqValue,inspectionStatusValue,freqSortOrder, inspectionGroupId, inspectionStatusColorId;
    public String readings,troubleShoot,reportedBy,dateInspected,address,pushKey;
    public ComplianceJSONInspections(JSONObject object) {
        try {
            // data must be an object. Without it this first call throws, and every field stays
            // null or 0.
            if(object.getJSONObject("data").has("generatedData")){
                if( object.getJSONObject("data").getJSONObject("generatedData").has("inspectionSchedule")) {
                    if (object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("inspectionSchedule").has("complianceRuleId")) {
                        complianceRuleId = object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("inspectionSchedule").getInt("complianceRuleId");
                    }
                    if (object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("inspectionSchedule").has("nextInspectionDate")) {
                        next = object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("inspectionSchedule").getString("nextInspectionDate");
                    } else {
                        next = "";
                    }
                    if (object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("inspectionSchedule").has("previousInspectionDate")) {
                        previous = object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("inspectionSchedule").getString("previousInspectionDate");
                    } else {
                        previous = "";
                    }
                    // The frequency sits beside inspectionSchedule under generatedData, but it is
                    // read only when inspectionSchedule exists. For example, generatedData with
                    // frequency {value:2} and no inspectionSchedule leaves freqValue 0.
                    if (object.getJSONObject("data").getJSONObject("generatedData").has("frequency")) {
                        if (object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("frequency").has("value")) {
                            freqValue = object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("frequency").getInt("value");
                        }
                        if (object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("frequency").has("sortOrder")) {
                            freqSortOrder = object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("frequency").getInt("sortOrder");
                        }
                    }
                    if (object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("inspectionSchedule").has("inspectionGroupId")) {
                        inspectionGroupId = object.getJSONObject("data").getJSONObject("generatedData").getJSONObject("inspectionSchedule").getInt("inspectionGroupId");
                    } else {
                        inspectionGroupId = 0;
                    }
                }
            }

            // A missing generatedData gives status 0, and pushKey and the appData fields are
            // still read.
            if( object.getJSONObject("data").has("generatedData") && object.getJSONObject("data").getJSONObject("generatedData").has("inspectionStatusValue")){
                inspectionStatusValue=object.getJSONObject("data").getJSONObject("generatedData").getInt("inspectionStatusValue");
            }else {
                inspectionStatusValue=0;
            }
            if( object.getJSONObject("data").has("generatedData") && object.getJSONObject("data").getJSONObject("generatedData").has("inspectionStatusColorId")){
                inspectionStatusColorId=object.getJSONObject("data").getJSONObject("generatedData").getInt("inspectionStatusColorId");
            }else {
                inspectionStatusColorId=0;
            }
            // pushKey is read from the top level of the record, beside data rather than inside it.
            if(object.has("pushKey")) {
                pushKey = object.getString("pushKey");
            }else{
                pushKey = "";
            }
            // appData must exist from here on. If it is absent, this line throws, so readings,
            // troubleShoot, reportedBy, dateInspected and address stay null, while the status
            // fields and pushKey above keep their values.
            if(object.getJSONObject("data").getJSONObject("appData").has("readings")) {
                // If readings holds an array or object, getString returns its JSON text.
                readings = object.getJSONObject("data").getJSONObject("appData").getString("readings");
            }else{
                readings = "";
            }
            if(object.getJSONObject("data").getJSONObject("appData").has("troubleshooting")) {
                troubleShoot = object.getJSONObject("data").getJSONObject("appData").getString("troubleshooting");
            }else{
                troubleShoot = "";
            }
            if(object.getJSONObject("data").getJSONObject("appData").has("submittedBy")) {
                // submittedBy must carry a name key, or getString throws and dateInspected and
                // address stay null.
                reportedBy = object.getJSONObject("data").getJSONObject("appData").getJSONObject("submittedBy").getString("name");
            }else{
                reportedBy = "";
            }
            if(object.getJSONObject("data").getJSONObject("appData").has("dateInspected")) {
                dateInspected = object.getJSONObject("data").getJSONObject("appData").getString("dateInspected");
            }else{
                dateInspected = "";
            }
            if(object.getJSONObject("data").getJSONObject("appData").has("address")) {
                // Stores the JSON text of the whole address object, or an empty string when it is
                // absent.
                address = object.getJSONObject("data").getJSONObject("appData").getJSONObject("address").toString();
            }else{
                address = "";
            }
        } catch (JSONException e) {
            Log.i("cpm","Excep in userAddress: "+e);
            e.printStackTrace();
        }
    }

    /**
     * Returns one entry per object element, in array order. The constructor logs its own
     * JSONException, so only an element that is not an object is skipped here.
     */
    public static ArrayList<ComplianceJSONInspections> fromJson(JSONArray jsonObjects) {
        ArrayList<ComplianceJSONInspections> inspections = new ArrayList<ComplianceJSONInspections>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                inspections.add(new ComplianceJSONInspections(jsonObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return inspections;
    }
}
