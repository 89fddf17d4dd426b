/*
 * Unit tests on Global's static helpers: capitalization, two date converters, month short names
 * and bitmap sample sizing. The default time zone and locale are process-wide and the date and
 * month tests change them, so they are saved before each test and restored after, keeping one
 * test's setting from leaking into the next.
 */
package zenbezo.com.cpmanager.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.BitmapFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;
import java.util.TimeZone;

public class GlobalTest {

    private TimeZone savedZone;
    private Locale savedLocale;

    @Before
    public void saveDefaults() {
        savedZone = TimeZone.getDefault();
        savedLocale = Locale.getDefault();
    }

    @After
    public void restoreDefaults() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    @Test
    public void capitalizeStartsEachAsciiLetterRun() {
        // A letter after any non-letter starts a run and is upper-cased, the rest lowered: after
        // the apostrophe, hyphen and digit come Neil, St and Th.
        assertEquals("Hello O'Neil-St 5Th", Global.capitalize("hELLO o'neil-st 5th"));
        assertEquals("", Global.capitalize(""));
    }

    @Test
    public void formatedDateShowsTheUtcInstantAsALocalDay() {
        // formatedDate converts from UTC into the default zone, so the local day depends on this
        // setting.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // 02:00 UTC on 1 March is still 29 February in New York.
        assertEquals("02/29/2020", Global.formatedDate("2020-03-01T02:00:00.000Z"));
    }

    @Test
    public void formatedDateReturnsAnInstantWithoutMillisUnchanged() {
        // Instant.parse accepts it, but the millisecond pattern of uTCToLocal does not.
        assertEquals("2020-03-01T02:00:00Z", Global.formatedDate("2020-03-01T02:00:00Z"));
    }

    @Test
    public void formatedDateThrowsOnTextThatIsNoInstant() {
        // A slash-separated date and an empty string both throw IllegalArgumentException rather
        // than giving null.
        assertThrows(IllegalArgumentException.class, () -> Global.formatedDate("03/01/2020"));
        assertThrows(IllegalArgumentException.class, () -> Global.formatedDate(""));
    }

    @Test
    public void convertDateKeepsTheWrittenDayInEitherForm() {
        // Kiritimati is UTC+14, so any zone conversion would push 23:30 into the next day; the
        // unchanged day proves none happens.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        // No zone shift: the "T" form is read as local time and the trailing fraction and "Z" are ignored.
        assertEquals("05/06/2020", Global.convertDate("2020-05-06T23:30:00.000Z"));
        assertEquals("05/06/2020", Global.convertDate("2020-05-06 07:08:09"));
    }

    @Test
    public void convertDateGivesNullForUnreadableInput() {
        // A date with no time part and null both give null instead of throwing, unlike
        // formatedDate.
        assertNull(Global.convertDate("2020-05-06"));
        assertNull(Global.convertDate(null));
    }

    @Test
    public void monthShortNameIsZeroBasedAndEmptyOutOfRange() {
        // Month abbreviations follow the default locale, so it is fixed to US before checking
        // English names.
        Locale.setDefault(Locale.US);
        assertEquals("Jan", Global.getMonthShortName(0));
        assertEquals("Dec", Global.getMonthShortName(11));
        assertEquals("", Global.getMonthShortName(-1));
        assertEquals("", Global.getMonthShortName(12));
    }

    @Test
    public void inSampleSizeIsTheLargestPowerOfTwoKeepingBothHalvesAboveTheRequest() {
        // 400x300 halves to 200 and 150, neither above 500, so 1; 4000x3000 passes at 2000/1500
        // and 1000/750, then fails at 500/375, giving 4.
        assertEquals(1, sampleSize(400, 300, 500, 500));
        assertEquals(4, sampleSize(4000, 3000, 500, 500));
        // Both halved dimensions must stay above the request, not only one of them.
        assertEquals(1, sampleSize(4000, 600, 500, 500));
        // The loop stops when either half reaches the request exactly.
        assertEquals(2, sampleSize(4000, 2000, 500, 500));
        assertEquals(2, sampleSize(2000, 4000, 500, 500));
        // 2004 square halves to 1002, and at size 2 gives 501, still above 500, so 4; at 4 it
        // gives 250.
        assertEquals(4, sampleSize(2004, 2004, 500, 500));
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Only outWidth and outHeight are set, as after a bounds-only decode, so no bitmap is
        // needed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return Global.calculateInSampleSize(options, reqWidth, reqHeight);
    }
}
