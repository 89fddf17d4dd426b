/*
 * Holds a supervisor's id, first and last name and email in public fields. fromJson looks up the
 * "users" array and fetches each element as a JSONObject. Any exception, including a missing key
 * or a non-object element, is caught and ignored, and the method returns nothing.
 */
package zenbezo.com.cpmanager.Pojo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupervisorFilterModelClass {
    public String last_name;
    public String first_name;
    public String email;
    public int supervisorId;

    /**
     * The constructor is package-private, so only classes in this package can create instances.
     */
    SupervisorFilterModelClass(int supervisorId,String first_name, String last_name, String email)
    {
        this.supervisorId=supervisorId;
        this.first_name = first_name;
        this.last_name=last_name;
        this.email=email;

    }
    public static void   fromJson(JSONObject jsonObjects) {
        try {
            ArrayList<SupervisorFilterModelClass> users = new ArrayList<>();
            JSONArray usersArray = null;
            usersArray = jsonObjects.getJSONArray("users");
            int arr_length = usersArray.length();

            for (int i = 0; i < arr_length; i++) {
                JSONObject userObject = usersArray.getJSONObject(i);
            }

        } catch (Exception ex) {
        }

    }

}
