/*
 * Keeps app-wide mutable static state that screens write and read to hand selections to each
 * other, such as filter choices, map coordinates, pending images, lookup maps and address parts.
 * It also holds endpoint URLs that are fixed once when the class is initialized, and stateless
 * helpers for dates, bitmaps, streams, permissions and connectivity. The shared progress dialog
 * and the S3 client live in static fields: createAndStartProgressBar must run before
 * startProgressBar or stopProgressBar, and credentialsProvider must run before s3 is used. No
 * field access is synchronized.
 */
package zenbezo.com.cpmanager.Global;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

import zenbezo.com.cpmanager.Pojo.Images;
import zenbezo.com.cpmanager.Pojo.SelectFilterValues;
import zenbezo.com.cpmanager.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

public class Global {

    //Firebase
    public static String FIREBASE_URL = "https://sample-db.firebaseio.example/";
    public static String FIREBASE_DB = "YOUR_FIREBASE_DB";

    //Progressbar
    public static ProgressDialog progress;

    //BaseAPI's
    /**
     * Puts the scheme and host of system property cpm.server, when it is set, in place of those of
     * url, keeping its path; without the property url is returned unchanged.
     */
    public static String server(String url) {
        String base = System.getProperty("cpm.server");
        return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
    /**
     * server is evaluated once, during class initialization, so cpm.server must be set before
     * Global is first touched; setting it later does not change any of these fields.
     */
    public static String environmentURL = server("https://api.service.example/v1");

    public static String addAssetAPI  = server("https://api-assets.service.example/api/cpm/assets");
    public static String filterAssetApi             = server("https://api-assets.service.example/api/cpm/assets/filter");
    public static String filterInspectionApi        = server("https://api-assets.service.example/api/cpm/getInspections");
    public static String getFrequencyByAssetType    = server("https://api-assets.service.example/api/cpm/getFrequencyByAssetType?assetType=");
    public static String getTownCode                = server("https://api-towns.service.example/api/cpm/getAllTownCodes?userId=");
    public static String getMapAssetsNearBy         = server("https://api-assets.service.example/api/cpm/assets/getNearBy");
    public static String getMapInspectionsNearBy    = server("https://api-assets.service.example/api/cpm/getInspections/getNearBy");
    /**
     * These fields append to environmentURL, so they follow cpm.server through it. environmentURL
     * is declared above them, which makes static initialization assign it first; if these fields
     * were moved above it, they would start with the text "null".
     */
    public static String signUpURL                  = environmentURL + "/signup/checkUser";
    public static String getOTP                     = environmentURL+"/common/otp/?phone=";
    public static String createProfile              = environmentURL+"/common/users";
    public static String updateProfile              = environmentURL+"/common/users/profile";
    public static String checkAdminApprovalStatus   = environmentURL+"/common/subscriptions";
    public static String deleteSubscriptions        = environmentURL+"/common/subscriptions/";
    public static String syncAPI                    = environmentURL+"/common/sync/CPM/?os=ANDROID";
    public static String createNotificationRules    = environmentURL+"/common/users/notificationRules/";
    public static String terms                      = environmentURL+"/common/subscriptions/deviceConfiguration/CPM";
    public static String activityLogsAPI            = environmentURL+"/cpmanager/activityLogs";
    public static String getActivityLogsAPI         = environmentURL+"/cpmanager/activityLogs";
    public static String getCity                    = environmentURL+"/common/utilities/1/locations/?scope=CITY";
    public static String updateAppVersion           = server("https://api-users.service.example/api/users/userAppVersion");
    //Progress bar
    public static void createAndStartProgressBar(final Context context) {
        // Each call replaces the shared dialog, and startProgressBar and stopProgressBar act on
        // whichever dialog was created last.
        progress = new ProgressDialog(context,R.style.ProgressDialogTheme); // add style
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);
        progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Touching outside the dialog is disabled, so a cancel comes from the back key, and that
        // cancel finishes the host screen. The context must be an Activity, or the cast fails when
        // the cancel happens.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((Activity)context).finish();
            }
        });

        startProgressBar();
    }
    // to start/show ProgresBar.
    public static void startProgressBar(){
        // The isShowing guard makes repeated start calls harmless. Like stopProgressBar, it throws
        // if progress has never been created.
        if (!progress.isShowing()){
            progress.show();
        }
    }
    public static void stopProgressBar() {
        if (progress.isShowing()){
            progress.dismiss();
        }
    }

    // Map View
    public static double latitude;
    public static double longitude;
    public static double addAssetLatitude;
    public static double addAssetLongitude;
    public static Location currentLocation;
    public static Bitmap bitmapOne;
    public static Bitmap assetImage;
    public static  boolean isImageFromGalleryHasLocation;
    public static  boolean fromSearchByInspectionsScreen = false;
    public static  boolean fromHomeScreen = false;

    //Capitalizes the first letter of each word
    public static String capitalize(String str)
    {
        StringBuffer s = new StringBuffer();
        // Each run of ASCII letters counts as a word, so any other character, digits included,
        // separates words. For example, "hELLO wORLD-x2yz" becomes "Hello World-X2Yz".
        Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(str);
        while (m.find()){
            // The replacement holds only letters, so the $ and backslash handling of
            // appendReplacement never applies.
            m.appendReplacement(s, m.group(1).toUpperCase() + m.group(2).toLowerCase());
        }
        // appendTail copies whatever follows the last match, so trailing non-letters are kept.
        return m.appendTail(s).toString();
    }
    //Constant Values
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    //Add Asset
    public static int mSelectedAssetType = -20;
    public static int mSelectedAssetTypeGrid = -20;
    public static int mSelectedInspectionTypeGrid = -20;
    public static boolean mSelectedInspectionTypeGridSelected;
    public static int mSelectedTown = -20;

    //Filter
    public static int selectedInspectionStatus;
    public static String selectedInspectionDueYear;
    public static String selectedInspectionDueYearFinal;
    public static String selectedInspectionYear = "";
    public static String selectedInspectionMonth = "";
    public static boolean fromSearchInspection = false;
    public static boolean refreshData = false;
    public static int selectedInspectionGroupID;
    public static String selectedInspectionAssetID = "";
    public static String selectedInspectionGroupName;
    public static String searchTextInspections;

    public static int mSelectedFilterAssetType = -20;
    public static int mSelectedfiterAssetType = -20;
    public static int mSelectedfiterIsProtected = -20;
    public static int mSelectedFilterStatus = -20;
    public static String mSelectedTownName;
    public static String mSelectedTownNameFilters;
    public static String mSelectedTownNameFiltersFinal;
    public static int selectedAsset_filterOld;
    public static int selectedAsset_filter;
    public static int selectedAsset_filterFinal;
    public static String selectedAssetId_filter;
    public static int selectedAsset_Frequency;
    public static String selectedAsset_address;
    public static String selectedAsset_addressFinal;
    public static int selectedAsset_isProtected = -1;
    public static int selectedAsset_isProtectedFinal = -1;
    public static int selectedAsset_isAssetonRaiser = -1;
    public static int selectedAsset_isAssetonRaiserFinal = -1;
    public static boolean selectedAsset_isActive = true;
    public static boolean selectedAsset_isActiveFinal = true;
    public static String assetCreatedFromDate;
    public static String assetCreatedToDate;
    public static String assetCreatedFromToDate;
    public static String assetCreatedFromDateFinal;
    public static String assetCreatedToDateFinal;
    public static String selectedAsset_TownCode;
    public static String selectedAsset_TownCodeFinal;
    public static boolean selectedisActive_filter;
    public static Boolean reportSubmitted = false;

    public static String countryAbbr;
    public static String stateAbbr;
    public static String streetNumber;
    public static String street;
    public static String city;
    public static String country;
    public static String zipCode;
    public static String state;
    public static String addressString;

    //Amazon S3 Client
    public static AmazonS3 s3;
    public static  String COGNITO_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
    public static  Regions COGNITO_REGION = Regions.US_EAST_1;
    public static  Regions BUCKET_REGION  = Regions.US_EAST_1;
    public static  String S3_URL  = ".s3.amazonaws.com/";
    //Amazon Implementation Methods
    public static void credentialsProvider(Context context){
        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                COGNITO_POOL_ID, // Identity pool ID
                COGNITO_REGION, // Region
                awsConfiguration()
        );
        //Set s3 Amazon client
        setAmazonS3Client(credentialsProvider);

    }
    public static boolean isNetworkAvailable(Context contxt){
        // getActiveNetworkInfo returns null when there is no default network, which is why null is
        // checked before isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) contxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected())
            return true;
        else
            return false;
    }

    /**
     * The AWS SDK takes only the host and port of a region's endpoint and adds the configured
     * protocol, so with cpm.server set (a stand-in server over plain HTTP) the protocol is HTTP.
     */
    public static ClientConfiguration awsConfiguration() {
        // A new configuration is built on every call, so the timeouts that setAmazonS3Client sets
        // on its own copy do not reach the one given to the Cognito provider.
        ClientConfiguration configuration = new ClientConfiguration();
        if (System.getProperty("cpm.server") != null) configuration.setProtocol(Protocol.HTTP);
        return configuration;
    }

    public static void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider){

        // Create an S3 client
        ClientConfiguration clientConfiguration = awsConfiguration();
        // Both values are in milliseconds: 50000 gives 50 seconds to connect and 50 seconds of
        // socket inactivity.
        clientConfiguration.setConnectionTimeout(50000);
        clientConfiguration.setSocketTimeout(50000);
        // The client is stored in the shared static field, and every later S3 call goes through
        // this instance until credentialsProvider runs again.
        s3 = new AmazonS3Client(credentialsProvider,clientConfiguration);

        // Set the region of your S3 bucket
        s3.setRegion(Region.getRegion(BUCKET_REGION));

    }

    /**
     * These lists are shared across screens; entries stay in them until some caller clears them.
     */
    public static List<File> images_array           = new ArrayList<>();
    public static List<File> update_images_array    = new ArrayList<>();
    public static List<Images> assets_images_array  = new ArrayList<>();
    public static List<Images> temp_assets_images_array  = new ArrayList<>();
    public static List<String> images_comment       = new ArrayList<>();
    public static boolean fromPastInspection=false;
    public static boolean fromMapViewClicked=false;
    public static boolean fromAssetsMapViewClicked=false;
    public static boolean fromDueInspection=false;
    public static boolean fromSearchInspectionsFilter= false;

    public static String returnISO(){
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // output is the current instant with milliseconds and a literal Z.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    public static String getCurrentDate(String format) {
        // Unlike returnISO, this uses the device's default time zone and locale; format must be a
        // valid SimpleDateFormat pattern, or the constructor throws.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        return sdf.format(c.getTime());

    }

    public static void CopyStream(InputStream is, OutputStream os)
    {
        // Copying works in 1024-byte chunks. Neither stream is closed here, so the caller owns
        // both.
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                // read returns -1 only at end of stream, and that is the only normal way out of
                // the loop.
                if(count==-1)
                    break;
                // Only count bytes are written, because a read may fill just part of the buffer.
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }

    public static String formatedDate(String dateString){
        // Joda's Instant.parse throws IllegalArgumentException on text that is not ISO-8601. Input
        // like that therefore fails here, before uTCToLocal could fall back to returning it
        // unchanged.
        Instant instant1 = Instant.parse(dateString);

        instant1.toDateTime(DateTimeZone.getDefault());

        String sourceFormat	= "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String targetFormat = "MM/dd/yyyy";

        uTCToLocal(sourceFormat, targetFormat, dateString);
        // The result is MM/dd/yyyy in the device zone, so the calendar day can move. For example,
        // 01:30 UTC on the 5th, in a zone five hours behind UTC, gives the 4th.
        return uTCToLocal(sourceFormat, targetFormat, dateString);
    }

    public static String uTCToLocal(String dateFormatInPut, String dateFormatOutPut, String dateInPut)
    {
        /** UTC Formate */
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatInPut);
        // The input is read as UTC and the output is written in the default zone, and that shift
        // is the whole conversion.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        /** Current Format Formate */
        SimpleDateFormat sdfOutPutToSend = new SimpleDateFormat(dateFormatOutPut);
        sdfOutPutToSend.setTimeZone(TimeZone.getDefault());
        try {
            // The input must match dateFormatInPut from its start. Text after the match is ignored
            // by parse(String).
            dateInPut = sdfOutPutToSend.format(sdf.parse(dateInPut));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a ParseException the original input is returned unchanged, so callers cannot tell a
        // failed conversion apart from a successful one by its type.
        return dateInPut;
    }
    //Problem Type
    public static int mSelectedProblem = 20;
    public static int mSelectedDepartment = 20;
    public static int mSelectedPriority = 20;
    public static int mSelectedSorting = 20;
    public static int mSelectedAssignTo = 20;
    /**
     * Lookup tables shared across screens; they start empty and are filled and read elsewhere.
     */
    public static HashMap<String, String> departmentHashMap         = new HashMap<>();
    public static HashMap<String, String> departmentHashMapReverse  = new HashMap<>();
    public static HashMap<String, String> problemTypeHashMap        = new HashMap<>();
    public static HashMap<String, String> priorityHashmap           = new HashMap<>();
    public static HashMap<String, String> statusHashmap             = new HashMap<>();
    public static HashMap<String, String> eventTypeHashmap          = new HashMap<>();
    public static HashMap<String, String> readingsHashmap           = new HashMap<>();

    public static ArrayList<String> selectedNotificationDivision    = new ArrayList<>();
    public static ArrayList<String> selectedNotificationDepartment  = new ArrayList<>();
    public static ArrayList<String> selectedNotificationState       = new ArrayList<>();
    public static ArrayList<String> selectedNotificationMedium      = new ArrayList<>();
    public static ArrayList<String> selectedNotificationActions     = new ArrayList<>();
    public static ArrayList<SelectFilterValues> mCityList           = new ArrayList<>();

    public static int notificationFlag;

    public static boolean checkPermission(final Context context)
    {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Before API 23 (M) the permission is granted at install time, so no runtime check is
        // made.
        if(currentAPIVersion >= android.os.Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // This is true after the user has denied the request once. In that case a dialog
                // explains why, and the request is made only when the user taps yes; cancelling
                // the dialog makes no request.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity)context, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                }
                else
                {
                    ActivityCompat.requestPermissions((Activity)context, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // false means the permission is not yet granted. The user's answer arrives later
                // and asynchronously, so callers must not wait on this value.
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            // On devices below M, the manifest declaration alone grants the permission.
            return true;
        }
    }

    public static String convertDate(String dateString)
    {
        SimpleDateFormat dateFormat     = new SimpleDateFormat("MM/dd/yyyy");
        // Both formatters use the default time zone, so no zone conversion happens, unlike
        // uTCToLocal.
        SimpleDateFormat readingFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            String newDate="";
            // Replacing T with a space lets ISO-style and space-separated inputs share one parser.
            // Trailing text such as .000Z is ignored by parse, so "yyyy-MM-ddTHH:mm:ss.SSSZ" input
            // still parses.
            if (dateString.contains("T")){
                dateString = dateString.replace("T", " ");
                Date reading_date = readingFormat.parse(dateString);
                newDate = dateFormat.format(reading_date);
            }else {
                Date reading_date = readingFormat.parse(dateString);
                newDate = dateFormat.format(reading_date);
            }
            return newDate;
        } catch (Exception e) {
            // Any failure, whether unparseable text or a null dateString, gives null instead of a
            // date string.
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into options without allocating pixel memory,
        // so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The size is doubled only while both halved dimensions stay above the request, so the
        // decoded image never falls below reqWidth by reqHeight. For a 4000x3000 image and a
        // 1000x750 request, the halves are 2000 and 1500. A size of 1 passes, giving 2, and then
        // 1500/2=750 is not above 750, so the result is 2, which decodes to 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                // Only powers of two are produced, and these are the values BitmapFactory samples
                // by exactly.
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static String getMonthShortName(int monthNumber) {
        // monthNumber is zero-based like Calendar.MONTH, so 0 is January and 11 is December;
        // anything outside 0–11 gives an empty string.
        if (monthNumber < 0 || monthNumber >= 12) {
            return "";
        }

        String monthName = "";

        try {
            Calendar cal = Calendar.getInstance();
            // The day is set to 1 before the month. Otherwise, on the 31st, asking for a shorter
            // month would roll over into the following month and give the wrong name.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, monthNumber);
            SimpleDateFormat monthDate = new SimpleDateFormat("MMM");
            monthDate.setCalendar(cal);
            // The name comes from the default locale, so its text depends on the device language.
            monthName = monthDate.format(cal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthName;
    }
}
