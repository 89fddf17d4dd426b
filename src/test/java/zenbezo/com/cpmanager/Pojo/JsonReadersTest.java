/*
 * Robolectric tests of the org.json readers of four Pojo classes: AssetsNewJson, ActivityAssets,
 * ComplianceJSONInspections and SearchInspectionsJSON, each through its fromJson list reader and
 * its JSONObject constructor. For each class one test reads a full record, one checks the
 * fallbacks for missing or odd keys, and one shows how a list keeps partly parsed entries while
 * skipping elements that are not objects. ActivityAssets formats dates in the default time zone,
 * so some tests change it; the Before and After methods save and restore it around every test so
 * the change cannot leak into others.
 */
package zenbezo.com.cpmanager.Pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.TimeZone;

/** The org.json readers of the Pojo classes, on JSON shaped as the server and Firebase send it. */
@RunWith(RobolectricTestRunner.class)
public class JsonReadersTest {

    /**
     * Default zone captured before each test and put back after it.
     */
    private TimeZone savedZone;

    @Before
    public void saveZone() {
        savedZone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Parses JSON text into the array shape that each fromJson reader takes.
     */
    private static JSONArray array(String json) throws Exception {
        return new JSONArray(json);
    }

    // ---------------------------------------------------------------- AssetsNewJson

    private static final String FULL_ASSET = """
            {"assetId":"TS00012345","assetStatusColorId":3,
             "assetType":{"value":2,"sortOrder":5},
             "generatedData":{"dateCreated":"2020-01-02T03:04:05.000Z"},
             "inspectionSchedule":[{"frequency":{"value":1,"sortOrder":1},"nextInspectionDate":"2021-01-01T00:00:00.000Z"}],
             "appData":{"oldAssetId":"OLD-7","inspectionFrequency":[{"value":1},{"value":2}],
               "dateModified":"2020-02-03T00:00:00.000Z","isActive":true,"isProtected":false,
               "submittedBy":{"name":"Ann","email":"ann@example.com","phone":"5550001","role":"Technician","userId":7,"source":"ANDROID"},
               "updatedBy":{"name":"Bob","userId":9},
               "address":{"platform":"P1","division":"North","region":"","zipcode":"62701","stateShortName":"IL",
                 "userAddress":"12 Main St, Springfield, IL 62701, USA","resolvedAddress":"12 Main St, Springfield, IL 62701, USA",
                 "city":"Springfield","county":"Sangamon","state":"Illinois","street":"Main St","country":"United States",
                 "countryShortName":"US","subLocality":"","streetNumber":"12"},
               "locationComments":"behind the fence","assetOnRiser":true,"pipeSegmentNumber":"PS01","townName":"SPR",
               "model":"DELUXE","readings":[{"value":"0.25"},{"value":"9"}],"images":["a.png","b.png"],
               "loc":{"type":"Point","coordinates":[-89.65,39.78]}}}""";

    @Test
    public void assetReaderFillsFieldsFromAFullServerAsset() throws Exception {
        AssetsNewJson a = AssetsNewJson.fromJson(array("[" + FULL_ASSET + "]")).get(0);

        assertEquals("TS00012345", a.assetId);
        // The status colour id arrives as the number 3 and is kept as the string "3".
        assertEquals("3", a.assetStatusColorId);
        assertEquals(2, a.assetTypeValue);
        // The assetType sortOrder of 5 in the JSON is not carried over; the field stays 0.
        assertEquals(0, a.assetTypeSortOrder);
        assertEquals("2020-01-02T03:04:05.000Z", a.dateCreated);
        assertEquals(1, a.inspectionSchedulesArray.getJSONObject(0).getJSONObject("frequency").getInt("value"));

        assertEquals("OLD-7", a.oldAssetId);
        // frequency holds the whole inspectionFrequency array, two entries here.
        assertEquals(2, a.frequency.length());
        assertTrue(a.isActive);
        assertFalse(a.isProtected);
        // updatedBy overrides the keys it carries; the others keep the submittedBy value.
        assertEquals("Bob", a.submitterName);
        assertEquals(9, a.submitterUserId);
        assertEquals("ann@example.com", a.submitterEmail);
        assertEquals("ANDROID", a.submitterSource);

        assertEquals("Springfield", new JSONObject(a.address).getString("city"));
        assertEquals("P1", a.platform);
        assertEquals("", a.region);
        assertEquals("62701", a.zipCode);
        assertEquals("IL", a.stateShortName);
        // Both addresses are cut at the last occurrence of the zip code.
        assertEquals("12 Main St, Springfield, IL ", a.userAddress);
        assertEquals("12 Main St, Springfield, IL ", a.resolvedAddress);
        assertEquals("Illinois", a.state);
        assertEquals("US", a.countryShortName);
        assertEquals("", a.subLocality);
        assertEquals("12", a.streetNumber);

        assertEquals("behind the fence", a.locationComments);
        assertTrue(a.assetOnRiser);
        // townCode and townName are both taken from townName, so both read "SPR".
        assertEquals("SPR", a.townCode);
        assertEquals("SPR", a.townName);
        assertEquals("DELUXE", a.assetModel);
        // The shunt factor is the value of the first reading, "0.25"; the second reading is not
        // used for it.
        assertEquals("0.25", a.assetShuntFactor);
        assertEquals(2, a.imagesarray.length());
        // GeoJSON order: [longitude, latitude].
        assertEquals(39.78, a.latitude, 0);
        assertEquals(-89.65, a.longitude, 0);
    }

    @Test
    public void assetReaderFallsBackForMissingKeys() throws Exception {
        ArrayList<AssetsNewJson> list = AssetsNewJson.fromJson(array("""
                [{"assetId":"A1","assetStatusColorId":"3",
                  "appData":{"oldAssetId":null,
                    "address":{"zipcode":"","stateShortName":"","state":"","country":"","countryShortName":"",
                      "userAddress":"","resolvedAddress":"9 Elm Rd"}}},
                 {"assetId":"A2","inspectionSchedule":[]},
                 {"assetId":"A3","inspectionSchedule":{"frequency":{"value":1}}}]"""));

        AssetsNewJson a = list.get(0);
        // A record with no inspectionSchedule gets one schedule entry whose frequency has value 4
        // and sortOrder 4.
        assertEquals("[{\"frequency\":{\"value\":4,\"sortOrder\":4}}]", a.inspectionSchedulesArray.toString());
        // The colour id given as the string "3" reads as "0", unlike the number 3 in the full
        // record.
        assertEquals("0", a.assetStatusColorId);
        // A JSON null oldAssetId becomes "", while a missing inspectionFrequency leaves frequency
        // null.
        assertEquals("", a.oldAssetId);
        assertNull(a.frequency);
        assertEquals("", a.dateModified);
        // isActive is false when the key is missing.
        assertFalse(a.isActive);
        assertEquals("", a.platform);
        assertEquals("", a.division);
        assertEquals("", a.street);
        assertEquals("", a.streetNumber);
        // An empty user address takes the resolved one; an empty zip cuts nothing.
        assertEquals("9 Elm Rd", a.userAddress);
        assertEquals("", a.locationComments);
        // With no model key the model falls back to "STANDARD".
        assertEquals("STANDARD", a.assetModel);
        // With no loc both coordinates stay 0.
        assertEquals(0, a.latitude, 0);

        // An empty schedule gets the same fallback; a schedule that is no array gets none.
        assertEquals("[{\"frequency\":{\"value\":4,\"sortOrder\":4}}]", list.get(1).inspectionSchedulesArray.toString());
        assertNull(list.get(2).inspectionSchedulesArray);
        // Without appData none of its fields are set, not even their fallbacks.
        assertNull(list.get(1).assetModel);
    }

    @Test
    public void assetReaderKeepsAPartlyParsedEntryAndSkipsNonObjects() throws Exception {
        ArrayList<AssetsNewJson> list = AssetsNewJson.fromJson(array("""
                [{"assetId":"B1","assetType":"2"},
                 "not an asset",
                 {"assetId":"B2","appData":{"address":{"platform":"P9"},"model":"M"}}]"""));

        // The plain string element is skipped, so three elements give two entries.
        assertEquals(2, list.size());
        // assetType that is no object stops parsing before assetId.
        assertNull(list.get(0).assetId);
        // A missing stateShortName stops parsing: earlier fields kept, later ones unset.
        AssetsNewJson b = list.get(1);
        assertEquals("B2", b.assetId);
        assertEquals("P9", b.platform);
        assertNull(b.stateShortName);
        assertNull(b.assetModel);
    }

    // ---------------------------------------------------------------- ActivityAssets

    private static JSONObject activity(String eventType, String submitter) throws Exception {
        // A minimal log entry: the event type, the submitter name and an empty after.appData are
        // enough for the constructor to build the message and read on.
        return new JSONObject("{\"eventType\":\"" + eventType + "\",\"submittedBy\":{\"name\":\"" + submitter + "\"},"
                + "\"eventData\":{\"after\":{\"appData\":{}}}}");
    }

    @Test
    public void activityReaderFillsFieldsFromAFirebaseLogEntry() throws Exception {
        // A zone away from UTC makes the conversion of dateModified visible; dateCreated is kept
        // as it came.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        ActivityAssets a = ActivityAssets.fromJson(array("""
                [{"assetId":"TS00012345","deviceAssetId":"D-1","dateCreated":"2020-06-01T10:00:00.000Z",
                  "dateModified":"2020-06-01T12:34:56.000Z","userId":7,"eventType":"ADD_ASSET",
                  "submittedBy":{"name":"Ann","email":"ann@example.com","phone":"5550001","role":"Technician","userId":7,"source":"ANDROID"},
                  "eventData":{"after":{"isActive":true,"isProtected":true,"version":3,"schemaVersion":"1.0",
                    "appData":{"deactivationComments":"moved"},"updatedBy":{"name":"Bob","userId":9},
                    "displayTimestamp":"06/01/2020"}}}]""")).get(0);

        assertEquals("TS00012345", a.assetId);
        assertEquals("D-1", a.deviceAssetId);
        assertEquals("2020-06-01T10:00:00.000Z", a.dateCreated);
        // UTC timestamp shown in the device zone (CDT, UTC-5).
        assertEquals("06/01/2020 07:34:56", a.dateModified);
        assertEquals("ADD_ASSET", a.eventType);
        // The message is built from submittedBy before after.updatedBy overrides the submitter.
        assertEquals("This Asset is added by Ann", a.activityMessage);
        assertEquals("Bob", a.submitterName);
        assertEquals(9, a.submitterUserId);
        assertEquals("ann@example.com", a.submitterEmail);
        assertTrue(a.isActive);
        assertTrue(a.isProtected);
        // version is read as an Integer, 3 here.
        assertEquals(Integer.valueOf(3), a.version);
        assertEquals("1.0", a.scemaVersion);
        assertEquals("moved", a.deactivationComments);
        assertEquals("06/01/2020", a.displayTimestamp);
    }

    @Test
    public void activityMessageFollowsTheEventTypeIgnoringCase() throws Exception {
        // The lower-case "update_asset" still gives the update message, so the event type is
        // compared ignoring case.
        assertEquals("This asset has been updated by Ann", new ActivityAssets(activity("update_asset", "Ann")).activityMessage);
        assertEquals("The asset is de-Activated by Ann", new ActivityAssets(activity("DEACTIVATE_ASSET", "Ann")).activityMessage);
        // Both inspection event types used here give the same inspection message.
        assertEquals("The inspection has been performed by Ann", new ActivityAssets(activity("INSPECTION_INSPEC", "Ann")).activityMessage);
        assertEquals("The inspection has been performed by Ann", new ActivityAssets(activity("INSPECTION_OOS", "Ann")).activityMessage);
        // An event type with no message of its own gives "Nothing To Display".
        assertEquals("Nothing To Display", new ActivityAssets(activity("RENAME_ASSET", "Ann")).activityMessage);
    }

    @Test
    public void activityReaderPrefersSubmittedByAndFallsBackForMissingDates() throws Exception {
        ActivityAssets both = new ActivityAssets(new JSONObject("""
                {"submittedBy":{"name":"Ann"},"updatedBy":{"name":"Bob"},"eventData":{"after":{"appData":{}}}}"""));
        // At the top level submittedBy wins over updatedBy; updatedBy is used only when
        // submittedBy is missing.
        assertEquals("Ann", both.submitterName);
        // Missing dates read as "".
        assertEquals("", both.dateCreated);
        assertEquals("", both.dateModified);

        ActivityAssets updatedOnly = new ActivityAssets(new JSONObject("""
                {"updatedBy":{"name":"Bob"},"dateModified":"2020-06-01T12:34:56+00:00","eventData":{"after":{"appData":{}}}}"""));
        assertEquals("Bob", updatedOnly.submitterName);
        // A timestamp that does not end in .SSS'Z' is kept as it came.
        assertEquals("2020-06-01T12:34:56+00:00", updatedOnly.dateModified);
    }

    @Test
    public void activityListIsReversedKeepsPartlyParsedEntriesAndSkipsNonObjects() throws Exception {
        ArrayList<ActivityAssets> list = ActivityAssets.fromJson(array("""
                [{"assetId":"first","eventData":{"after":{"appData":{}}}},
                 42,
                 {"assetId":"last","eventType":"ADD_ASSET","submittedBy":{"name":"Ann"},
                  "eventData":{"before":{}},"displayTimestamp":"x"}]"""));

        assertEquals(2, list.size());
        // The reader reverses the array order, and the number 42 is skipped, so "last" comes
        // first.
        assertEquals("last", list.get(0).assetId);
        assertEquals("first", list.get(1).assetId);
        // eventData without "after" ends parsing there: the message is kept, later fields stay unset.
        assertEquals("This Asset is added by Ann", list.get(0).activityMessage);
        assertNull(list.get(0).after);
    }

    // Midnight shows as hour 00, not 24.
    @Test
    public void activityDateModifiedShowsMidnightAsHourZero() throws Exception {
        // In UTC there is no shift: 00:05 UTC is shown as 00:05, with the hour written 00 rather
        // than 24.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ActivityAssets a = new ActivityAssets(new JSONObject("""
                {"dateModified":"2020-06-01T00:05:00.000Z","eventData":{"after":{"appData":{}}}}"""));
        assertEquals("06/01/2020 00:05:00", a.dateModified);
    }

    // ---------------------------------------------------------------- ComplianceJSONInspections

    @Test
    public void complianceInspectionReaderFillsFieldsFromAWrappedFirebaseInspection() throws Exception {
        // Schedule, frequency and status are read from data.generatedData, the report fields from
        // data.appData, and pushKey from the top level of the wrapper.
        ComplianceJSONInspections c = ComplianceJSONInspections.fromJson(array("""
                [{"pushKey":"-Mk1",
                  "data":{"generatedData":{"inspectionSchedule":{"complianceRuleId":12,
                      "nextInspectionDate":"2021-01-01T00:00:00.000Z","previousInspectionDate":"2020-01-01T00:00:00.000Z",
                      "inspectionGroupId":3},
                    "frequency":{"value":2,"sortOrder":1},"inspectionStatusValue":4,"inspectionStatusColorId":2},
                  "appData":{"readings":{"rectifierCurrent":1.5},"troubleshooting":{"psOn":0.9},
                    "submittedBy":{"name":"Ann Lee","role":"Supervisor"},"dateInspected":"2020-06-01T12:00:00.000Z",
                    "address":{"city":"Springfield"}}}}]""")).get(0);

        assertEquals(12, c.complianceRuleId);
        assertEquals("2021-01-01T00:00:00.000Z", c.next);
        assertEquals("2020-01-01T00:00:00.000Z", c.previous);
        assertEquals(3, c.inspectionGroupId);
        assertEquals(2, c.freqValue);
        assertEquals(1, c.freqSortOrder);
        assertEquals(4, c.inspectionStatusValue);
        assertEquals(2, c.inspectionStatusColorId);
        assertEquals("-Mk1", c.pushKey);
        // readings, troubleshooting and address are kept as JSON text, so the test parses them
        // again to check a value.
        assertEquals(1.5, new JSONObject(c.readings).getDouble("rectifierCurrent"), 0);
        assertEquals(0.9, new JSONObject(c.troubleShoot).getDouble("psOn"), 0);
        // reportedBy is the submitter's name; the role is not used for it.
        assertEquals("Ann Lee", c.reportedBy);
        assertEquals("2020-06-01T12:00:00.000Z", c.dateInspected);
        assertEquals("Springfield", new JSONObject(c.address).getString("city"));
    }

    @Test
    public void complianceInspectionReaderFallsBackForMissingKeys() throws Exception {
        ComplianceJSONInspections noSchedule = new ComplianceJSONInspections(new JSONObject("""
                {"data":{"generatedData":{"frequency":{"value":2,"sortOrder":1}},"appData":{}}}"""));
        // frequency is read only together with inspectionSchedule.
        assertEquals(0, noSchedule.freqValue);
        // Without an inspectionSchedule the dates stay null, while an empty schedule gives ""
        // (checked below).
        assertNull(noSchedule.next);
        // The status value is read apart from the schedule and stays 0 when missing.
        assertEquals(0, noSchedule.inspectionStatusValue);
        // The missing pushKey and appData fields all fall back to "".
        assertEquals("", noSchedule.pushKey);
        assertEquals("", noSchedule.readings);
        assertEquals("", noSchedule.troubleShoot);
        assertEquals("", noSchedule.reportedBy);
        assertEquals("", noSchedule.dateInspected);
        assertEquals("", noSchedule.address);

        ComplianceJSONInspections emptySchedule = new ComplianceJSONInspections(new JSONObject("""
                {"data":{"generatedData":{"inspectionSchedule":{}},"appData":{}}}"""));
        assertEquals("", emptySchedule.next);
        assertEquals("", emptySchedule.previous);
    }

    @Test
    public void complianceInspectionReaderKeepsPartlyParsedEntriesAndSkipsNonObjects() throws Exception {
        ArrayList<ComplianceJSONInspections> list = ComplianceJSONInspections.fromJson(array("""
                [{"pushKey":"k1","data":{"appData":{"readings":{}}}},
                 "x",
                 {"pushKey":"k2","data":{"generatedData":{"inspectionStatusValue":1}}},
                 {"pushKey":"k3","data":{"generatedData":{},"appData":{"submittedBy":{"role":"R"},"dateInspected":"d"}}}]"""));

        // The string "x" is skipped, so four elements give three entries.
        assertEquals(3, list.size());
        // No generatedData: status 0, pushKey and appData still read.
        assertEquals("k1", list.get(0).pushKey);
        // The empty readings object is kept as the text "{}".
        assertEquals("{}", list.get(0).readings);
        // No appData: parsing stops after pushKey.
        assertEquals("k2", list.get(1).pushKey);
        assertEquals(1, list.get(1).inspectionStatusValue);
        assertNull(list.get(1).readings);
        // submittedBy without a name stops parsing before dateInspected.
        assertEquals("k3", list.get(2).pushKey);
        assertNull(list.get(2).reportedBy);
        assertNull(list.get(2).dateInspected);
    }

    // ---------------------------------------------------------------- SearchInspectionsJSON

    @Test
    public void searchInspectionReaderFillsFieldsFromAFlatServerResult() throws Exception {
        SearchInspectionsJSON s = SearchInspectionsJSON.fromJson(array("""
                [{"assetId":"TS00012345","assetType":{"value":2,"sortOrder":9},"complianceRuleId":12,"model":"STANDARD",
                  "readings":{"rectifierCurrent":1.5},"inspectionStatusColorId":3,"troubleshooting":{"psOn":0.9},
                  "pushKey":"-Mk1","dateCreated":"2020-01-01T00:00:00.000Z","dateInspected":"2020-06-01T12:00:00.000Z",
                  "reportedBy":"Ann Lee","nextInspectionDate":"2021-01-01T00:00:00.000Z",
                  "previousInspectionDate":"2020-01-01T00:00:00.000Z","inspectionFrequency":{"value":2,"sortOrder":1},
                  "address":{"city":"Springfield"}}]""")).get(0);

        assertEquals("TS00012345", s.assetId);
        assertEquals(2, s.assetTypeValue);
        // As with AssetsNewJson, the assetType sortOrder of 9 is not carried over and stays 0.
        assertEquals(0, s.assetTypeSortOrder);
        assertEquals(12, s.complianceRuleId);
        assertEquals("STANDARD", s.assetModel);
        assertEquals(1.5, new JSONObject(s.readings).getDouble("rectifierCurrent"), 0);
        assertEquals(3, s.inspectionStatusColorId);
        assertEquals(0.9, new JSONObject(s.troubleshoot).getDouble("psOn"), 0);
        assertEquals("-Mk1", s.pushKey);
        assertEquals("2020-01-01T00:00:00.000Z", s.dateCreated);
        assertEquals("2020-06-01T12:00:00.000Z", s.dateInspected);
        // In this flat result reportedBy is a plain string, not a submittedBy object.
        assertEquals("Ann Lee", s.reportedBy);
        assertEquals("2021-01-01T00:00:00.000Z", s.next);
        assertEquals("2020-01-01T00:00:00.000Z", s.previous);
        assertEquals(2, s.freqValue);
        assertEquals(1, s.freqSortOrder);
        assertEquals("Springfield", new JSONObject(s.address).getString("city"));
    }

    @Test
    public void searchInspectionReaderFallsBackForMissingOrOddKeys() throws Exception {
        SearchInspectionsJSON odd = new SearchInspectionsJSON(new JSONObject("""
                {"readings":"1.5","troubleshooting":[]}"""));
        // readings given as a string is not taken: the field stays null.
        assertNull(odd.readings);
        // troubleshooting given as an array reads as "", and previous falls back to "" while next
        // stays null.
        assertEquals("", odd.troubleshoot);
        assertEquals("", odd.previous);
        assertNull(odd.next);

        // With the troubleshooting key missing altogether the field stays null, unlike the ""
        // given for an array.
        assertNull(new SearchInspectionsJSON(new JSONObject("{}")).troubleshoot);
    }

    @Test
    public void searchInspectionReaderKeepsPartlyParsedEntriesAndSkipsNonObjects() throws Exception {
        ArrayList<SearchInspectionsJSON> list = SearchInspectionsJSON.fromJson(array("""
                [{"assetId":"S1","assetType":"2","complianceRuleId":12},
                 null,
                 {"assetId":"S2","pushKey":"k","address":"12 Main St"}]"""));

        // The null element is skipped, so three elements give two entries.
        assertEquals(2, list.size());
        // assetType that is no object stops parsing before complianceRuleId.
        assertEquals("S1", list.get(0).assetId);
        assertEquals(0, list.get(0).complianceRuleId);
        // An address that is no object is dropped; the fields before it are kept.
        assertEquals("k", list.get(1).pushKey);
        assertNull(list.get(1).address);
    }

    // An address without a zip code, user address or resolved address reads on as if it were empty.
    @Test
    public void assetReaderTakesAMissingZipOrAddressAsEmpty() throws Exception {
        ArrayList<AssetsNewJson> list = AssetsNewJson.fromJson(array("""
                [{"appData":{"address":{"userAddress":"1 Broad St","resolvedAddress":"x",
                   "stateShortName":"NJ","state":"","country":"","countryShortName":""}}},
                 {"appData":{"address":{"zipcode":"07102","resolvedAddress":"2 Elm Rd, NJ 07102",
                   "stateShortName":"NJ","state":"","country":"","countryShortName":""}}},
                 {"appData":{"address":{"zipcode":"07102","userAddress":"3 Oak Ave",
                   "stateShortName":"NJ","state":"","country":"","countryShortName":""}}}]"""));

        // With no zip code the user address is not cut.
        assertEquals("1 Broad St", list.get(0).userAddress);
        // A missing user address takes the resolved one, which is then cut at its zip: "2 Elm Rd,
        // NJ 07102" becomes "2 Elm Rd, NJ ".
        assertEquals("2 Elm Rd, NJ ", list.get(1).userAddress);
        // A missing resolved address reads as "", and the user address is kept as given.
        assertEquals("", list.get(2).resolvedAddress);
        assertEquals("3 Oak Ave", list.get(2).userAddress);
        // The missing address keys do not stop parsing: the record still reaches the model
        // fallback.
        assertEquals("STANDARD", list.get(2).assetModel);
    }
}
