/*
 * Builds a read-only inspection report from intent extras. The readings and troubleshoot extras
 * are JSON objects whose keys become labelled rows in two TableLayouts, and the address extra is
 * JSON whose userAddress field is shown. onCreate first fills the readings table: an Inspection
 * Date row, one row per reading, then Comments, Reported By and Address rows. It then fills the
 * troubleshooting table, closed by its own Comments row. Labels come from Global.readingsHashmap,
 * and numbers are trimmed to at most four decimals, with a unit chosen from the key name. The
 * field readingComments carries each table's comments value from its loop to its closing row.
 */
package zenbezo.com.cpmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import zenbezo.com.cpmanager.Global.Global;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1> View Inspection Details Screen </h1>
 *
 */

public class ViewInspectionDetails extends Activity{

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    LinearLayout readingsLayout,troubleShootLayout;
    TableLayout table,table_troubleShoot;
    TextView comments;
    Typeface typeFace;
    /**
     * Raw intent extras plus values parsed from them. userAddress stays null when address is
     * missing or has no userAddress string.
     */
    String readings,troubleshoot,dateCreated,reportedBy,address,userAddress,readingComments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_inspection_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        typeFace = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Book.otf");
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // Any of these extras may be null; a null readings or troubleshoot skips its whole table
        // below.
        readings = getIntent().getStringExtra("readings");
        troubleshoot = getIntent().getStringExtra("troubleshoot");
        Log.i("jordan","rrrrrrrrrrrrrrrrrrrrrrrrrrr"+troubleshoot);
        dateCreated = getIntent().getStringExtra("dateCreated");
        reportedBy = getIntent().getStringExtra("reportedBy");
        address = getIntent().getStringExtra("address");
        readingsLayout = (LinearLayout) findViewById(R.id.readingsLayout);
        troubleShootLayout = (LinearLayout) findViewById(R.id.troubleShootLayout);
        comments = (TextView) findViewById(R.id.comments);
        table = (TableLayout) findViewById(R.id.rows);
        table_troubleShoot = (TableLayout) findViewById(R.id.table_troubleshoot);

        // The troubleshooting section shows only for a non-null, non-empty extra. An empty string
        // hides it here, and the later parse of "" throws into that block's catch, so no rows are
        // added either.
        if(troubleshoot != null) {
            if (!troubleshoot.isEmpty()) {
                troubleShootLayout.setVisibility(View.VISIBLE);
            }
            else {
                troubleShootLayout.setVisibility(View.GONE);
            }
        }
        else {
            troubleShootLayout.setVisibility(View.GONE);
        }
        // A malformed address, or one without a userAddress string, is only logged and leaves
        // userAddress null for the Address row.
        if(address != null){
            try {
                JSONObject obj = new JSONObject(address);
                userAddress = obj.getString("userAddress");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int padding_in_dp = 20;
        // Density-independent sizes turned into pixels and truncated by the cast: at density 1.5,
        // 20 dp gives 30 px here and 8 dp gives 12 px on the next line.
        int padding_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        // Screen size in pixels. Most cells are capped at half the width so a label and its value
        // fit on one row.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The whole readings table, including the date, Comments, Reported By and Address rows, is
        // built only when readings is non-null.
        if(readings != null){

            // Any exception in this block, such as a reading Double.valueOf cannot parse, ends it
            // silently. Rows already added stay, and later rows, including the closing ones, are
            // not added.
            try {
                JSONObject obj = new JSONObject(readings);
                Date createdDate = new Date();
                // Counts every key, comments included. For an empty object the loop never runs, so
                // obj.names(), which returns null then, is never read.
                int length = obj.length();

                   // Moves the table to the top of its parent's drawing order.
                   table.bringToFront();
                TableRow row = new TableRow(this);
                TextView date = new TextView(this);
                date.setText("Inspection Date");
                date.setGravity(Gravity.LEFT);
                date.setMaxWidth(width/2);
                date.setTypeface(typeFace);
                date.setPadding(padding_in_px,padding,padding,0);
                row.addView(date);

                TextView dateValue = new TextView(this);
                dateValue.setText(Global.formatedDate(dateCreated));
                dateValue.setPadding(padding,0,padding_in_px,0);
                dateValue.setGravity(Gravity.RIGHT);
                dateValue.setMaxWidth(width/2);
                dateValue.setTypeface(typeFace);
                row.addView(dateValue);
                table.addView(row);
                // The same 20 dp in pixels as padding_in_px, used for the reading rows.
                int padding_in_dp1 = 20;
                int padding_in_px1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp1, getResources().getDisplayMetrics());
                // Four-decimal pattern with US symbols, so the output always uses "." and can be
                // read back by new BigDecimal whatever the device locale.
                DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));


                for(int i=0;i<length;i++) {
                    // The comments key, matched in any case, is held for the Comments row after
                    // the loop instead of becoming a reading row.
                    if (!obj.names().getString(i).equalsIgnoreCase("comments")) {

                        TableRow row2 = new TableRow(this);
                        TextView keyValue = new TextView(this);
                        // Labels are looked up by the raw JSON key. A null lookup result is shown
                        // as the text "null", since concatenating with "" turns null into that
                        // string.
                        keyValue.setText(Global.readingsHashmap.get(obj.names().getString(i)) + "");
                        keyValue.setGravity(Gravity.LEFT);
                        keyValue.setMaxWidth(width / 2);
                        keyValue.setMaxHeight(height / 2);
                        keyValue.setTypeface(typeFace);
                        keyValue.setPadding(padding_in_px1, padding_in_px1, 0, 0);
                        row2.addView(keyValue);

                        TextView readingValue = new TextView(this);
                        // The unit comes from a case-sensitive contains on the key: Voltage adds
                        // Volts, Current adds Amps, anything else has no unit. Each branch parses
                        // the value as a Double first.
                        if (obj.names().getString(i).contains("Voltage")) {

                            Double number = Double.valueOf(obj.getString(obj.names().getString(i)));
                            // Takes the characters after the first dot. With no dot, indexOf gives
                            // -1, so the whole string is taken: "12345" counts as five decimals
                            // and goes to the rounding branch, which prints "12345".
                            String afterDecimal = obj.getString(obj.names().getString(i)).substring(obj.getString(obj.names().getString(i)).indexOf(".") + 1);
                            String shownValue;
                            // More than four decimals: round to four, then drop trailing zeros.
                            // For example, "12.345678" becomes 12.3457 and "2.500001" becomes
                            // 2.5000, then "2.5". toPlainString keeps results such as 12340 from
                            // printing as 1.234E+4.
                            if (afterDecimal.length() > 4) {
                                String formatedValue = String.valueOf(df.format(number));
                                BigDecimal bD = new BigDecimal(formatedValue);
                                shownValue = bD.stripTrailingZeros().toPlainString();
                            }
                            else {
                                Log.i("jordan", "voltageeeeeee" + afterDecimal.length() + "  " + obj.names().getString(i) + " =====" + obj.getString(obj.names().getString(i)));
                                String formatedValue = String.valueOf(number);
                                BigDecimal bD = new BigDecimal(formatedValue);
                                shownValue = bD.stripTrailingZeros().toPlainString();
                            }

                            readingValue.setText(shownValue+" Volts");
                        } else if (obj.names().getString(i).contains("Current")) {

                            Double number = Double.valueOf(obj.getString(obj.names().getString(i)));
                            String afterDecimal = obj.getString(obj.names().getString(i)).substring(obj.getString(obj.names().getString(i)).indexOf(".") + 1);

                            if (afterDecimal.length() > 4) {
                                String formatedValue = String.valueOf(df.format(number));
                                BigDecimal bD = new BigDecimal(formatedValue);
                                String shownValue = bD.stripTrailingZeros().toPlainString();
                                readingValue.setText(shownValue + " Amps");
                            } else {
                                String formatedValue = String.valueOf(number);
                                BigDecimal bD = new BigDecimal(formatedValue);
                                String shownValue = bD.stripTrailingZeros().toPlainString();
                                readingValue.setText(shownValue + " Amps");
                            }
                        } else {
                            // Readings whose key names no unit use the same rounding rule and show
                            // the bare number.
                            Double number = Double.valueOf(obj.getString(obj.names().getString(i)));
                            String afterDecimal = obj.getString(obj.names().getString(i)).substring(obj.getString(obj.names().getString(i)).indexOf(".") + 1);

                            if (afterDecimal.length() > 4) {
                                String formatedValue = String.valueOf(df.format(number));
                                BigDecimal bD = new BigDecimal(formatedValue);
                                String shownValue = bD.stripTrailingZeros().toPlainString();
                                readingValue.setText("" + shownValue);
                            } else {
                                String formatedValue = String.valueOf(number);
                                BigDecimal bD = new BigDecimal(formatedValue);
                                String shownValue = bD.stripTrailingZeros().toPlainString();
                                readingValue.setText("" + shownValue);
                            }
                        }
                        // Value cells are right-aligned and capped at half the width, mirroring
                        // the label cells on the left.
                        readingValue.setPadding(padding, 0, padding_in_px1, 0);
                        readingValue.setGravity(Gravity.RIGHT);
                        readingValue.setMaxWidth(width / 2);
                        readingValue.setTypeface(typeFace);
                        row2.addView(readingValue);
                        table.addView(row2);
                    }

                    else {
                        readingComments = obj.getString(obj.names().getString(i));
                    }
                }

                // Closing rows come after all reading rows. Comments shows readingComments, which
                // is null if the readings had no comments key. Reported By shows the raw extra,
                // and Address shows the parsed userAddress.
                TableRow row3 = new TableRow(this);
                TextView Commentskey = new TextView(this);
                Commentskey.setText("Comments");
                Commentskey.setGravity(Gravity.LEFT);
                Commentskey.setMaxWidth(width / 2);
                Commentskey.setTypeface(typeFace);
                Commentskey.setPadding(padding_in_px,padding_in_px,padding,0);
                row3.addView(Commentskey);

                TextView CommentsValue = new TextView(this);
                CommentsValue.setText(readingComments);
                CommentsValue.setPadding(padding,0,padding_in_px,padding_in_px);
                CommentsValue.setGravity(Gravity.RIGHT);
                CommentsValue.setMaxWidth(width / 2);
                CommentsValue.setTypeface(typeFace);
                row3.addView(CommentsValue);
                table.addView(row3);

                TableRow row4 = new TableRow(this);
                TextView reportedBykey = new TextView(this);
                reportedBykey.setText("Reported By");
                reportedBykey.setGravity(Gravity.LEFT);
                reportedBykey.setMaxWidth(width / 2);
                reportedBykey.setTypeface(typeFace);
                reportedBykey.setPadding(padding_in_px,padding_in_px,padding,0);
                row4.addView(reportedBykey);

                TextView reportedByValue = new TextView(this);
                reportedByValue.setText(reportedBy);
                reportedByValue.setPadding(padding,0,padding_in_px,0);
                reportedByValue.setGravity(Gravity.RIGHT);
                reportedByValue.setMaxWidth(width / 2);
                reportedByValue.setTypeface(typeFace);
                row4.addView(reportedByValue);
                table.addView(row4);

                TableRow row5 = new TableRow(this);
                TextView addressKey = new TextView(this);
                addressKey.setText("Address");
                addressKey.setGravity(Gravity.LEFT);
                addressKey.setMaxWidth(width / 2);
                addressKey.setTypeface(typeFace);
                addressKey.setPadding(padding_in_px,padding_in_px,padding,0);
                row5.addView(addressKey);


                TextView addressValue = new TextView(this);
                addressValue.setText(userAddress);
                addressValue.setPadding(padding,0,padding_in_px,padding_in_px);
                addressValue.setGravity(Gravity.RIGHT);
                addressValue.setMaxWidth(width / 2);
                addressValue.setTypeface(typeFace);
                row5.addView(addressValue);
                table.addView(row5);
            } catch (Exception e) {

            }

        }
        // This block has its own try, so it runs even when the readings table was skipped or
        // stopped early. Any exception here likewise stops it silently, keeping rows already
        // added.
        try {
            if (troubleshoot != null) {
                JSONObject troubleshootObj = new JSONObject(troubleshoot);
                int length = troubleshootObj.length();
                // Columns stretch to fill the table width. In this table only the Comments value
                // cell is capped at half the screen width.
                table_troubleShoot.setStretchAllColumns(true);
                table_troubleShoot.bringToFront();
                DecimalFormat df = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
                // The readings' comments are not the troubleshooting's.
                readingComments = null;

                for (int i = 0; i < length; i++) {

                    // The comments key, in any case, is held for the closing row; every other key
                    // becomes a row.
                    if (!troubleshootObj.names().getString(i).equalsIgnoreCase("comments")) {

                        TableRow row = new TableRow(this);
                        TextView key = new TextView(this);
                        key.setText(Global.readingsHashmap.get(troubleshootObj.names().getString(i)) + "");
                        key.setGravity(Gravity.LEFT);
                        key.setTypeface(typeFace);
                        key.setPadding(padding_in_px, padding_in_px, 0, 0);
                        row.addView(key);

                        TextView value = new TextView(this);
                        // The unit is picked by the first matching case-sensitive substring,
                        // checked in the order ps, current, resistance. A key holding both "ps"
                        // and "current" is therefore shown in Volts, and a key holding "Current"
                        // with a capital C falls through to the raw-text branch.
                        if (troubleshootObj.names().getString(i).contains("ps")) {

                            Double number = Double.valueOf(troubleshootObj.getString(troubleshootObj.names().getString(i)));
                            String afterDecimal = troubleshootObj.getString(troubleshootObj.names().getString(i)).substring(troubleshootObj.getString(troubleshootObj.names().getString(i)).indexOf(".") + 1);
                            // Same rounding as the readings table: over four decimals rounds to
                            // four, otherwise only trailing zeros are dropped.
                            if (afterDecimal.length() > 4) {
                                String formatedValue = String.valueOf(df.format(number));
                                BigDecimal bD = new BigDecimal(formatedValue);
                                String shownValue = bD.stripTrailingZeros().toPlainString();
                                value.setText(shownValue + " Volts");
                            } else {
                                String formatedValue = String.valueOf(number);
                                BigDecimal bD = new BigDecimal(formatedValue);
                                String shownValue = bD.stripTrailingZeros().toPlainString();
                                value.setText(shownValue + " Volts");
                            }
                        } else if (troubleshootObj.names().getString(i).contains("current")) {
                            Double number = Double.valueOf(troubleshootObj.getString(troubleshootObj.names().getString(i)));
                            String afterDecimal = troubleshootObj.getString(troubleshootObj.names().getString(i)).substring(troubleshootObj.getString(troubleshootObj.names().getString(i)).indexOf(".") + 1);
                            if (afterDecimal.length() > 4) {
                                String formatedValue = String.valueOf(df.format(number));
                                BigDecimal bD = new BigDecimal(formatedValue);
                                String shownValue = bD.stripTrailingZeros().toPlainString();
                                value.setText(shownValue + " Amps");
                            } else {
                                String formatedValue = String.valueOf(number);
                                BigDecimal bD = new BigDecimal(formatedValue);
                                String shownValue = bD.stripTrailingZeros().toPlainString();
                                value.setText(shownValue + " Amps");
                            }
                        } else if (troubleshootObj.names().getString(i).contains("resistance")) {
                            // Only an uppercase E is expanded by hand, using a fixed four
                            // decimals: "1.5E-3" gives 1.5 x 0.001 = 0.0015, shown as "0.0015
                            // Ohms". Results below 0.00005 print as 0.0000. A lowercase e goes to
                            // the plain branch, where Double.valueOf still accepts it.
                            if (troubleshootObj.getString(troubleshootObj.names().getString(i)).contains("E")) {
                                // Split the value at the exponent marker
                                int ePos = troubleshootObj.getString(troubleshootObj.names().getString(i)).indexOf("E");
                                String mantissaStr = ePos != -1 ? troubleshootObj.getString(troubleshootObj.names().getString(i)).substring(0, ePos) : "";
                                Double v = Double.valueOf(mantissaStr);
                                // The mantissa is scaled by its exponent and always shown with
                                // four decimals, keeping trailing zeros: "50E2" gives 50 x 100 =
                                // 5000, shown as "5000.0000 Ohms".
                                double answer = v * Math.pow(10, Integer.parseInt(troubleshootObj.getString(troubleshootObj.names().getString(i)).substring(ePos + 1)));
                                System.out.println("1111111111111166) " + BigDecimal.valueOf(answer).toPlainString());
                                DecimalFormat df1 = new DecimalFormat("0.0000");
                                System.out.println("1111111111111166" + df1.format(answer));
                                value.setText(df1.format(answer) + " Ohms");
                            } else {
                                // Resistance values without E use the same rounding rule as the
                                // other units, with Ohms appended.
                                Double number = Double.valueOf(troubleshootObj.getString(troubleshootObj.names().getString(i)));
                                String afterDecimal = troubleshootObj.getString(troubleshootObj.names().getString(i)).substring(troubleshootObj.getString(troubleshootObj.names().getString(i)).indexOf(".") + 1);
                                if (afterDecimal.length() > 4) {
                                    String formatedValue = String.valueOf(df.format(number));
                                    BigDecimal bD = new BigDecimal(formatedValue);
                                    String shownValue = bD.stripTrailingZeros().toPlainString();
                                    value.setText(shownValue + " Ohms");
                                } else {
                                    String formatedValue = String.valueOf(number);
                                    BigDecimal bD = new BigDecimal(formatedValue);
                                    String shownValue = bD.stripTrailingZeros().toPlainString();
                                    value.setText(shownValue + " Ohms");
                                }
                            }
                        } else {
                            // Keys that match no unit are shown exactly as stored, without
                            // parsing, so a non-numeric value here does not end the table.
                            value.setText(troubleshootObj.getString(troubleshootObj.names().getString(i)) + "");

                        }

                        // Value cells here have no max width; the stretched columns share the
                        // width instead.
                        value.setPadding(padding, 0, padding_in_px, 0);
                        value.setGravity(Gravity.RIGHT);
                        value.setTypeface(typeFace);

                        row.addView(value);

                        table_troubleShoot.addView(row);
                    } else {
                        // readingComments is shared with the readings table. That table's Comments
                        // row already took its text, and it was cleared before this loop, so the
                        // value set here feeds only the row below.
                        readingComments = troubleshootObj.getString(troubleshootObj.names().getString(i));
                    }
                }

                // Added after every other troubleshooting row. Its value is null when the
                // troubleshoot object has no comments key.
                TableRow row5 = new TableRow(this);
                TextView CommentsKey = new TextView(this);
                CommentsKey.setText("Comments");
                CommentsKey.setGravity(Gravity.LEFT);
                CommentsKey.setTypeface(typeFace);
                CommentsKey.setPadding(padding_in_px, padding_in_px, padding, 0);
                row5.addView(CommentsKey);

                TextView CommentsValue = new TextView(this);
                CommentsValue.setText(readingComments);
                CommentsValue.setMaxWidth(width / 2);
                CommentsValue.setPadding(padding, 0, padding_in_px, padding_in_px);
                CommentsValue.setGravity(Gravity.RIGHT);
                CommentsValue.setTypeface(typeFace);
                row5.addView(CommentsValue);
                table_troubleShoot.addView(row5);
            }
        }catch (Exception e){

        }
        // Runs after both tables whatever happened in the two try blocks, since each catches its
        // own exceptions.
        setActionBar();
    }




    /**
     * Swaps the default action bar for the custom_titlebarnew view titled "Inspection Details".
     * The nextBtn help button is made INVISIBLE, which keeps its space. The home icon and default
     * title are turned off, so only the custom view shows.
     */
    public void setActionBar(){
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_titlebarnew, null);
        ActionBar mActionBar = getActionBar();
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title);
        mTitleTextView.setText("Inspection Details");
        mTitleTextView.setTypeface(typeFace);
        Button helpBtn = (Button) mCustomView.findViewById(R.id.nextBtn);
        helpBtn.setVisibility(View.INVISIBLE);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mCustomView);
    }
}
