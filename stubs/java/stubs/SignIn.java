package stubs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the sign-in that is not part of this code: it writes a signed-in session into the
 * app's preference file from stubs/data/session.json (directory from system property cpm.data).
 * Text values are stored as strings, true/false as booleans and numbers as ints, the types the
 * screens read them with.
 */
public class SignIn {

    public static void signIn(Context c) {
        try {
            File file = new File(System.getProperty("cpm.data", "stubs/data"), "session.json");
            SharedPreferences.Editor editor = c.getSharedPreferences(
                    c.getString(zenbezo.com.cpmanager.R.string.preference_file_key), Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject().entrySet()) {
                JsonPrimitive v = e.getValue().getAsJsonPrimitive();
                if (v.isBoolean()) editor.putBoolean(e.getKey(), v.getAsBoolean());
                else if (v.isNumber()) editor.putInt(e.getKey(), v.getAsInt());
                else editor.putString(e.getKey(), v.getAsString());
            }
            editor.commit();
        } catch (Exception e) {
            throw new IllegalStateException("no session written", e);
        }
    }
}
