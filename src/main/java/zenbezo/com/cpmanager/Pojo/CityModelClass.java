/*
 * Holds a municipality, state and display name given to the constructor. The static fromJson reads
 * the users array of the given object and fetches each entry in turn, returning nothing. Any
 * exception, including a missing users key, is caught and ignored.
 */
package zenbezo.com.cpmanager.Pojo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityModelClass {
    public String muncipality, state, displayName;

    public CityModelClass (String muncipality, String state, String displayName) {
        this.muncipality = muncipality;
        this.state = state;
        this.displayName = displayName;
    }

    public static void fromJson(JSONObject object){
        try{
            ArrayList<String> appNponappUserlist = new ArrayList<>();
            JSONArray jsonarray = object.getJSONArray("users");
            final int userssize = jsonarray.length();
            for(int i=0; i<userssize; i++){
                JSONObject userInfoObject = jsonarray.getJSONObject(i);

            }
        }catch (Exception e){

        }
    }
}
