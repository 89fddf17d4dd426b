/*
 * Input checks for form fields, each returning true when a value is acceptable, plus a conversion
 * from epoch seconds to a Date. Every method is static and keeps no state apart from the two
 * precompiled patterns. The emptiness checks call isEmpty, so a null argument throws a
 * NullPointerException instead of returning false.
 */
package zenbezo.com.cpmanager.Global;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class TestCasesAll {

    private static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    private static final Pattern VALID_PIPESEGMENT_NUMBER_REGEX = Pattern.compile("^[a-zA-Z0-9]+$", Pattern.CASE_INSENSITIVE);

    /**
     * Checks the email for validity.
     *
     * @param emailName the email name
     * @return true, if successful
     */
    public static boolean checkEmailForValidity(String emailName) {
        // The Pattern is compiled once and shared; each call creates its own Matcher, so
        // concurrent calls do not interfere.
        return VALID_EMAIL_ADDRESS_REGEX.matcher(emailName).find();
    }

    /**
     * Checks the Pipe Segment number for validity.
     *
     * @param pipeSegmentNumberName the pipe segment number
     * @return true, if successful
     */
    public static boolean checkPipeSegmentNumberForValidity(String pipeSegmentNumberName) {
        // Only one or more ASCII letters or digits pass. An empty string, spaces or any
        // punctuation give false.
        return VALID_PIPESEGMENT_NUMBER_REGEX.matcher(pipeSegmentNumberName).find();
    }

    private static final int MILLIS = 1000;

    public static boolean isIsAssetTypeMandatory(String assetType){
        // A whitespace-only value is not empty and passes; the same holds for each of the other
        // emptiness checks below.
        if (assetType.isEmpty()){
            return false;
        }
        return true;
    }
    public static boolean isIsAssetInspectionFrequencyTypeMandatory(String inspectionFrequencyType){
        if (inspectionFrequencyType.isEmpty()){
            return false;
        }
        return true;
    }
    public static boolean isAddressMandatory(String address){
       if(address.isEmpty()){
           return false;
       }
       return true;
    }
    public static boolean isPipeSegmentNumberMandatory(String pipeSegmentNumber){
        if(pipeSegmentNumber.isEmpty()){
            return false;
        }
        return true;
    }

    public static boolean isModelTypeMandatory(String modelType){
        if(modelType.isEmpty()){
            return false;
        }
        return true;
    }
    public static boolean isShuntFactorMandatory(String shuntFactor){
        if(shuntFactor.isEmpty()){
            return false;
        }
        return true;
    }
    public static boolean checkFilterApiResponse(int filterApiCode){
        // Only 200 counts as success; other 2xx codes such as 201 give false.
        if (filterApiCode==HttpURLConnection.HTTP_OK){
            return true;
        }
        return false;
    }
    public static boolean isImageMandatory(final int sizeOfImages){
        // At least one image is required, so 0 or a negative count gives false.
        if(sizeOfImages<1){
            return false;
        }
        return true;
    }

    public static Date calendarDate(long sec) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // sec is in seconds, and multiplying by MILLIS converts it to milliseconds; for example,
        // 90 becomes 90000. The UTC zone on the calendar does not change the instant that getTime
        // returns.
        c.setTimeInMillis(sec * MILLIS);
        return c.getTime();
    }
}
