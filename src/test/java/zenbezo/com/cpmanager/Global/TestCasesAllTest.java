/*
 * Unit tests for the static checks in TestCasesAll. They cover the email and pipe-segment-number
 * patterns, the mandatory-field checks and the HTTP status check on the filter API. They also
 * cover the image-count rule and the conversion of epoch seconds to a Date. Each test calls a
 * static method directly with inputs chosen at the edges of each rule.
 */
package zenbezo.com.cpmanager.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.function.Predicate;

public class TestCasesAllTest {

    @Test
    public void emailNeedsLocalPartAtSignDomainAndTwoToSixLetterTld() {
        // A plus, percent and underscore in the local part, a hyphen and digit in the domain and a
        // six-letter TLD are accepted, and an all-upper-case address passes too.
        assertTrue(TestCasesAll.checkEmailForValidity("john.doe+cp_1%x@mail-1.example.museum"));
        assertTrue(TestCasesAll.checkEmailForValidity("JOHN@EXAMPLE.COM"));
        // Each rejected case breaks one part: no at sign, no TLD, a one- or seven-letter TLD, a
        // digit in the TLD, a space in the local part, and the empty string.
        assertFalse(TestCasesAll.checkEmailForValidity("john.example.com"));
        assertFalse(TestCasesAll.checkEmailForValidity("john@example"));
        assertFalse(TestCasesAll.checkEmailForValidity("john@example.c"));
        assertFalse(TestCasesAll.checkEmailForValidity("john@example.abcdefg"));
        assertFalse(TestCasesAll.checkEmailForValidity("john@example.c0m"));
        assertFalse(TestCasesAll.checkEmailForValidity("john doe@example.com"));
        assertFalse(TestCasesAll.checkEmailForValidity(""));
    }

    @Test
    public void pipeSegmentNumberIsAsciiLettersAndDigitsOnly() {
        // Mixed case is accepted. A space, a hyphen or a non-ASCII letter such as Ä each fail, as
        // does the empty string.
        assertTrue(TestCasesAll.checkPipeSegmentNumberForValidity("Ps01"));
        assertFalse(TestCasesAll.checkPipeSegmentNumberForValidity(""));
        assertFalse(TestCasesAll.checkPipeSegmentNumberForValidity("PS 01"));
        assertFalse(TestCasesAll.checkPipeSegmentNumberForValidity("PS-01"));
        assertFalse(TestCasesAll.checkPipeSegmentNumberForValidity("PÄ01"));
    }

    @Test
    public void mandatoryChecksRejectOnlyTheEmptyString() {
        // Each mandatory check is passed as a Predicate to the shared helper, so another mandatory
        // field needs only one more line here.
        assertMandatory(TestCasesAll::isIsAssetTypeMandatory);
        assertMandatory(TestCasesAll::isIsAssetInspectionFrequencyTypeMandatory);
        assertMandatory(TestCasesAll::isAddressMandatory);
        assertMandatory(TestCasesAll::isPipeSegmentNumberMandatory);
        assertMandatory(TestCasesAll::isModelTypeMandatory);
        assertMandatory(TestCasesAll::isShuntFactorMandatory);
    }

    /**
     * A single space passes, so these checks do not trim: only a zero-length string counts as
     * missing.
     */
    private static void assertMandatory(Predicate<String> check) {
        assertFalse(check.test(""));
        assertTrue(check.test(" "));
    }

    @Test
    public void filterApiResponseAcceptsOnly200() {
        // 201 is a success code yet is rejected, so the check compares for equality with 200 and
        // not for the 2xx range.
        assertTrue(TestCasesAll.checkFilterApiResponse(200));
        assertFalse(TestCasesAll.checkFilterApiResponse(201));
        assertFalse(TestCasesAll.checkFilterApiResponse(404));
    }

    @Test
    public void imageMandatoryNeedsAtLeastOneImage() {
        // Zero images fails and one passes, so the threshold is one.
        assertFalse(TestCasesAll.isImageMandatory(0));
        assertTrue(TestCasesAll.isImageMandatory(1));
    }

    @Test
    public void calendarDateReadsSecondsWithoutOverflow() {
        // 90 seconds gives 90,000 ms. 1,600,000,000 x 1000 exceeds the int range, so the second
        // case shows the multiplication is done in long arithmetic.
        assertEquals(90_000L, TestCasesAll.calendarDate(90).getTime());
        assertEquals(1_600_000_000_000L, TestCasesAll.calendarDate(1_600_000_000L).getTime());
    }
}
