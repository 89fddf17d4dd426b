/*
 * Turns one asset record in JSON into flat public fields, all inside the constructor, and fromJson
 * maps a JSON array of such records to a list in the same order. The constructor first reads
 * top-level keys (generatedData, inspectionSchedule, assetType, assetStatusColorId, assetId). Only
 * when appData exists does it read the nested audit, address, location and reading fields. Missing
 * keys mostly become an empty string, zero or a fallback value. A JSONException from any step is
 * logged and ends parsing at that point, so every later field keeps its initial value (null, 0 or
 * false), and the constructor does not pass the exception on.
 */
package zenbezo.com.cpmanager.Pojo;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsNewJson {
    public String scemaVersion,assetStatusColorId,assetId;
    /**
     * Starts empty and is swapped for a new empty map when generatedData is present; nothing in
     * this class adds entries to it.
     */
    public LinkedHashMap<String,Object> map=new LinkedHashMap<String,Object>();
    /**
     * inspectionSchedulesArray ends null when inspectionSchedule exists but is not an array, or
     * when parsing stopped before that step; otherwise it holds the records or the one-entry
     * fallback. imagesarray stays null without appData.images.
     */
    public JSONArray inspectionSchedulesArray,imagesarray;
    public String userAddress, streetNumber, street, stateShortName, subLocality,countryShortName, country, state, city, resolvedAddress, address,
    townCode, townName, oldAssetId, assetModel, assetShuntFactor, pipeSegmentNumber, division, platform, region, zipCode, locationComments, displayTimestamp, county;
    /**
     * Assigned only from appData.loc, and left at 0,0 when appData or loc is absent.
     */
    public double latitude,longitude;
    public JSONArray frequency;
    public boolean assetOnRiser;
    public boolean isActive,isProtected;
    public String submitterName,submitterEmail,submitterPhone,submitterPosition,submitterSource;
    public int submitterUserId;
    /**
     * The constructor never assigns this, so it stays an empty string unless other code sets it;
     * the same goes for scemaVersion, displayTimestamp, version, comments, assetAddress and the
     * other fields not read below.
     */
    public String deviceAssetId = "";
    public String dateCreated,complianceRuleId,assetType;
    public int assetTypeValue,assetTypeSortOrder;
    public String dateModified,nextInspectionAnnual_BiMonthly,nextInspection_Annual,comments;
    public JSONObject assetAddress;
    public Integer version;
    public AssetsNewJson(JSONObject object) {
        try {
            // generatedData must be an object if present, because getJSONObject throws on anything
            // else and that aborts all the parsing after it.
            if(object.has("generatedData")){
                if( object.getJSONObject("generatedData").has("dateCreated")){
                    dateCreated = object.getJSONObject("generatedData").getString("dateCreated");
                }else{
                    dateCreated = "";
                }
                map=new LinkedHashMap<String,Object>();
            }
            // An empty or missing schedule falls back to one entry with frequency value/sortOrder 4
            if(object.has("inspectionSchedule")) {
                // A non-array value is ignored here and gets no fallback, so
                // inspectionSchedulesArray stays null in that case.
                if (object.get("inspectionSchedule") instanceof JSONArray){
                    inspectionSchedulesArray=  object.getJSONArray("inspectionSchedule");
                    if (inspectionSchedulesArray.length()==0){
                        JSONArray jsonArray = new JSONArray();
                        JSONObject innerObject;
                        innerObject = new JSONObject();
                        JSONObject dataObject = new JSONObject();
                        dataObject.put("value", 4);
                        dataObject.put("sortOrder", 4);
                        innerObject.put("frequency", dataObject);
                        jsonArray.put(0, innerObject);
                        inspectionSchedulesArray=jsonArray;
                    }

                }

            }else{
                JSONArray jsonArray = new JSONArray();
            JSONObject innerObject;
            innerObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            dataObject.put("value", 4);
            dataObject.put("sortOrder", 4);
            innerObject.put("frequency", dataObject);
             jsonArray.put(0, innerObject);
            inspectionSchedulesArray=jsonArray;
            }
            if(object.has("assetType")) {
                // assetType must be an object when present, or parsing stops; assetTypeValue stays
                // 0 when it has no value key.
                if( object.getJSONObject("assetType").has("value")){
                    assetTypeValue = object.getJSONObject("assetType").getInt("value");
                }
                // Reset to 0 only when assetType exists; no sort order is read from the JSON.
                assetTypeSortOrder = 0;
        }
        if(object.has("assetStatusColorId")) {
                // Only a number stored as an Integer is kept. For example 3 gives "3", while the
                // string "3", a decimal or a missing key all give "0".
                if (object.get("assetStatusColorId") instanceof Integer){
                    assetStatusColorId = String.valueOf( object.getInt("assetStatusColorId"));
                }else{
                    assetStatusColorId = "0";
                }

        }else{
            assetStatusColorId = "0";
        }
            if(object.has("assetId")) {
                // Left null when the record has no assetId.
                assetId = object.getString("assetId");
            }


            if(object.has("appData")) {

                if( object.getJSONObject("appData").has("oldAssetId")){
                    oldAssetId=object.getJSONObject("appData").getString("oldAssetId");
                }else{
                    oldAssetId = "";
                }
                // A JSON null read through getString comes back as the text "null", so that text,
                // in any letter case, is cleared to an empty string.
                if(oldAssetId.equalsIgnoreCase("null")){
                    oldAssetId = "";
                }
                if( object.getJSONObject("appData").has("inspectionFrequency")){
                    frequency=object.getJSONObject("appData").getJSONArray("inspectionFrequency");
                }else{
                    // frequency is the raw inspectionFrequency array and may be null from here on.
                    frequency=null;
                }if( object.getJSONObject("appData").has("dateModified")){
                    dateModified=object.getJSONObject("appData").getString("dateModified");
                }else{
                    dateModified = "";
                }
                if( object.getJSONObject("appData").has("isActive")){
                    isActive=object.getJSONObject("appData").getBoolean("isActive");
                }else{
                    // isProtected has no else branch, but it keeps its default of false when the
                    // key is missing, so both flags read false when absent.
                    isActive = false;
                }
                if( object.getJSONObject("appData").has("isProtected")){
                    isProtected=object.getJSONObject("appData").getBoolean("isProtected");
                }
                // submittedBy must be an object, or parsing stops; each of its keys is copied only
                // when present, and absent keys leave the submitter field unchanged.
                if( object.getJSONObject("appData").has("submittedBy")){
                    if( object.getJSONObject("appData").getJSONObject("submittedBy").has("name")){
                        submitterName=object.getJSONObject("appData").getJSONObject("submittedBy").getString("name");
                    }if( object.getJSONObject("appData").getJSONObject("submittedBy").has("email")){
                        submitterEmail=object.getJSONObject("appData").getJSONObject("submittedBy").getString("email");
                    }if( object.getJSONObject("appData").getJSONObject("submittedBy").has("phone")){
                        submitterPhone=object.getJSONObject("appData").getJSONObject("submittedBy").getString("phone");
                    }if( object.getJSONObject("appData").getJSONObject("submittedBy").has("role")){
                        submitterPosition=object.getJSONObject("appData").getJSONObject("submittedBy").getString("role");
                    }if( object.getJSONObject("appData").getJSONObject("submittedBy").has("userId")){
                        // getInt also accepts a numeric string.
                        submitterUserId=object.getJSONObject("appData").getJSONObject("submittedBy").getInt("userId");
                    }if( object.getJSONObject("appData").getJSONObject("submittedBy").has("source")){
                        submitterSource=object.getJSONObject("appData").getJSONObject("submittedBy").getString("source");
                    }
                }
                // updatedBy is read after submittedBy and overwrites it key by key. For example,
                // submittedBy {name:A, email:a} with updatedBy {name:B} leaves name B and email a.
                if( object.getJSONObject("appData").has("updatedBy")){
                    if( object.getJSONObject("appData").getJSONObject("updatedBy").has("name")){
                        submitterName=object.getJSONObject("appData").getJSONObject("updatedBy").getString("name");
                    }if( object.getJSONObject("appData").getJSONObject("updatedBy").has("email")){
                        submitterEmail=object.getJSONObject("appData").getJSONObject("updatedBy").getString("email");
                    }if( object.getJSONObject("appData").getJSONObject("updatedBy").has("phone")){
                        submitterPhone=object.getJSONObject("appData").getJSONObject("updatedBy").getString("phone");
                    }if( object.getJSONObject("appData").getJSONObject("updatedBy").has("role")){
                        submitterPosition=object.getJSONObject("appData").getJSONObject("updatedBy").getString("role");
                    }if( object.getJSONObject("appData").getJSONObject("updatedBy").has("userId")){
                        submitterUserId=object.getJSONObject("appData").getJSONObject("updatedBy").getInt("userId");
                    }if( object.getJSONObject("appData").getJSONObject("updatedBy").has("source")){
                        submitterSource=object.getJSONObject("appData").getJSONObject("updatedBy").getString("source");
                    }
                }
                if( object.getJSONObject("appData").has("address")){
                    // Keeps the JSON text of the whole address object, alongside the separate
                    // fields split out below.
                    address=object.getJSONObject("appData").getJSONObject("address").toString();
                    // platform, division, region and zipcode each end as their string value, or as
                    // an empty string when the key is absent.
                    if(object.getJSONObject("appData").getJSONObject("address").has("platform")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("platform").isEmpty()){
                            platform = object.getJSONObject("appData").getJSONObject("address").getString("platform");
                        }else{
                            platform = "";
                        }
                    }else{
                        platform = "";
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("division")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("division").isEmpty()){
                            division = object.getJSONObject("appData").getJSONObject("address").getString("division");
                        }else{
                            division = "";
                        }
                    }else{
                        division = "";
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("region")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("region").isEmpty()){
                            region = object.getJSONObject("appData").getJSONObject("address").getString("region");
                        }else{
                            region = "";
                        }
                    }else{
                        region = "";
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("zipcode")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("zipcode").isEmpty()){
                            zipCode = object.getJSONObject("appData").getJSONObject("address").getString("zipcode");
                        }else{
                            zipCode = "";
                        }
                    }else{
                        zipCode = "";
                    }
                    // stateShortName, state, country and countryShortName are read without a has
                    // check. If any is missing, getString throws and every field after it stays
                    // unset, including locationComments, the town fields and the location.
                    if(!object.getJSONObject("appData").getJSONObject("address").getString("stateShortName").isEmpty()){
                        stateShortName = object.getJSONObject("appData").getJSONObject("address").getString("stateShortName");
                    }else{
                        stateShortName = "";
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("userAddress")){
                        userAddress = object.getJSONObject("appData").getJSONObject("address").getString("userAddress");
                        // Cuts the text at the last occurrence of the zip code. For example "12
                        // Main St, Springfield, IL 62701, USA" with zip "62701" becomes "12 Main
                        // St, Springfield, IL ", keeping the trailing space. An empty zip leaves
                        // the text whole, because lastIndexOf("") is the full length.
                        if(userAddress.contains(zipCode)){
                            int index = userAddress.lastIndexOf(zipCode);
                            userAddress = userAddress.substring(0, index);
                        }
                    }else{
                        userAddress = "";
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("resolvedAddress")){
                        resolvedAddress = object.getJSONObject("appData").getJSONObject("address").getString("resolvedAddress");
                    }else{
                        resolvedAddress = "";
                    }
                    // The trim runs before the fallback below, so an empty userAddress takes the
                    // already trimmed resolvedAddress.
                    if(resolvedAddress.contains(zipCode)){
                        int index = resolvedAddress.lastIndexOf(zipCode);
                        resolvedAddress = resolvedAddress.substring(0, index);
                    }
                    if(userAddress.equalsIgnoreCase("")){
                        userAddress = resolvedAddress;
                    }
                    // Unlike street, city has no else branch and stays null when the key is
                    // absent; county and subLocality behave the same way.
                    if(object.getJSONObject("appData").getJSONObject("address").has("city")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("city").isEmpty()){
                            city = object.getJSONObject("appData").getJSONObject("address").getString("city");
                        }else{
                            city = "";
                        }
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("county")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("county").isEmpty()){
                            county = object.getJSONObject("appData").getJSONObject("address").getString("county");
                        }else{
                            county = "";
                        }
                    }
                    if(!object.getJSONObject("appData").getJSONObject("address").getString("state").isEmpty()){
                        state = object.getJSONObject("appData").getJSONObject("address").getString("state");
                    }else{
                        state = "";
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("street")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("street").isEmpty()){
                            street = object.getJSONObject("appData").getJSONObject("address").getString("street");
                        }else{
                            street = "";
                        }
                    }else{
                        street = "";
                    }
                    if(!object.getJSONObject("appData").getJSONObject("address").getString("country").isEmpty()){
                        country = object.getJSONObject("appData").getJSONObject("address").getString("country");
                    }else{
                        country = "";
                    }
                    if(!object.getJSONObject("appData").getJSONObject("address").getString("countryShortName").isEmpty()){
                        countryShortName = object.getJSONObject("appData").getJSONObject("address").getString("countryShortName");
                    }else{
                        countryShortName = "";
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("subLocality")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("subLocality").isEmpty() && object.getJSONObject("appData").getJSONObject("address").getString("subLocality") != null){
                            subLocality = object.getJSONObject("appData").getJSONObject("address").getString("subLocality");
                        }else{
                            subLocality = "";
                        }
                    }
                    if(object.getJSONObject("appData").getJSONObject("address").has("streetNumber")){
                        if(!object.getJSONObject("appData").getJSONObject("address").getString("streetNumber").isEmpty()){
                            streetNumber = object.getJSONObject("appData").getJSONObject("address").getString("streetNumber");
                        }else{
                            streetNumber = "";
                        }
                    }else{
                        streetNumber = "";
                    }
                }
                if( object.getJSONObject("appData").has("locationComments")){
                    if(!object.getJSONObject("appData").getString("locationComments").isEmpty()){
                        locationComments = object.getJSONObject("appData").getString("locationComments");
                    }else{
                        locationComments = "";
                    }
                }else{
                    locationComments = "";
                }if( object.getJSONObject("appData").has("assetOnRiser")){
                    assetOnRiser=object.getJSONObject("appData").getBoolean("assetOnRiser");
                }if( object.getJSONObject("appData").has("pipeSegmentNumber")){
                    pipeSegmentNumber=object.getJSONObject("appData").getString("pipeSegmentNumber");
                }if( object.getJSONObject("appData").has("townName")){
                    // Both townCode and townName take the value of the townName key.
                    townCode=object.getJSONObject("appData").getString("townName");
                }if( object.getJSONObject("appData").has("townName")){
                    townName=object.getJSONObject("appData").getString("townName");
                }if( object.getJSONObject("appData").has("model")){
                    // A record without a model gets "STANDARD".
                    assetModel=object.getJSONObject("appData").getString("model");
                }else{
                    assetModel = "STANDARD";
                }
                if( object.getJSONObject("appData").has("readings")){
                    // Only the first reading counts. assetShuntFactor stays null when readings is
                    // empty or its first entry has no value, and getString turns a numeric value
                    // into its text.
                    if(object.getJSONObject("appData").getJSONArray("readings").length()!=0){
                        if( object.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).has("value")){
                            assetShuntFactor=object.getJSONObject("appData").getJSONArray("readings").getJSONObject(0).getString("value");
                        }
                    }
                }
                if( object.getJSONObject("appData").has("images")){
                    imagesarray=object.getJSONObject("appData").getJSONArray("images");
                }
                // GeoJSON order: coordinates are [longitude, latitude]
                if( object.getJSONObject("appData").has("loc")){
                    // coordinates needs at least two entries. Otherwise getDouble(1) throws before
                    // either coordinate is assigned, and both stay 0.
                    latitude=object.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                    longitude=object.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);
                }else {
                    latitude=0;
                    longitude=0;
                }
            }

        } catch (JSONException e) {
            // Logged under the tag cpm. Fields parsed before the failing step keep their values,
            // so the object is returned partly filled rather than discarded.
            Log.i("cpm","Excep in parsingggg: "+e);
            e.printStackTrace();
        }
    }

    /**
     * The constructor handles its own JSONException, so the catch here only sees getJSONObject(i)
     * failing on an element that is not an object. That element is skipped, so the list can be
     * shorter than the array, and an empty array gives an empty list.
     */
    public static ArrayList<AssetsNewJson> fromJson(JSONArray jsonObjects) {
        ArrayList<AssetsNewJson> assets = new ArrayList<AssetsNewJson>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                assets.add(new AssetsNewJson(jsonObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return assets;
    }
}
