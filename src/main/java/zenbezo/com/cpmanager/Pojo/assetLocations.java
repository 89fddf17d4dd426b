/*
 * Turns a JSON array of asset records into objects carrying an asset id, a status color id and a
 * map position. fromJson builds one object per array element through the constructor. The
 * constructor reads the two ids and, only when appData holds a loc entry, the coordinates.
 */
package zenbezo.com.cpmanager.Pojo;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class assetLocations {


    public String assetId;
    public double latitude;
    public double longitude;
    public String assetStatusColorId;




    public assetLocations(JSONObject object){

        try {

            assetId = object.getString("assetId");
            assetStatusColorId=object.getString("assetStatusColorId");
            // A missing appData throws here and is caught below, so the ids already read are kept
            // while latitude and longitude stay at 0.0.
            if (object.getJSONObject("appData").has("loc")) {
                // coordinates are stored as [longitude, latitude]
                latitude = object.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(1);
                longitude = object.getJSONObject("appData").getJSONObject("loc").getJSONArray("coordinates").getDouble(0);
            }


        } catch (JSONException e) {
            Log.i("cpm", "Excep in userAddress: " + e);
            e.printStackTrace();
        }

    }


    public static ArrayList<assetLocations> fromJson(JSONArray jsonObjects) {

        ArrayList<assetLocations> locations = new ArrayList<assetLocations>();

        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                locations.add(new assetLocations(jsonObjects.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return locations;
    }



}
