/*
 * Tests how LicenseChecker refuses serials and how a term becomes an expiry date, using
 * LicenseAttributes and LicenseHandle, including when the state is marked to save.
 */
package com.vmware.licensecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * No serial here is accepted by a DLF: what follows a match is tested on LicenseAttributes and
 * LicenseHandle directly.
 */
public class LicenseCheckerTest {
  /**
   * The first group 00011 in base 32 is 1·32+1 = 33 days, and the check groups are all zero.
   */
  private static final String TERM_33_DAYS = "00011-00000-00000-00000-00000";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static String refusal(LicenseChecker checker, String serial, IDLFFactory factory)
      throws DLFException {
    try {
      checker.checkSerial(serial, factory);
      fail("serial accepted");
    } catch (SerialNumException e) {
      return e.getMessage();
    }
    // fail always throws, so this return is never reached; Java requires it because every path
    // must return a value.
    return null;
  }

  private static Date startOfDay(LocalDate day) {
    // Built the way LicenseAttributes builds an expiry: the start of that day in the system time
    // zone.
    return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
  }

  @Test
  public void checkSerialRefusesMalformedAndUnmatchedSerials() throws Exception {
    IDLFFactory factory = new DLFListFactory(Arrays.asList(
        DLFFactoryTest.license(DLFFactoryTest.dlf("P", "V") + "Option = 0x8\nHash2 = h2\n")));
    LicenseChecker checker = new LicenseChecker();

    // Each fails the syntax: null has no groups, the second has only four groups, O is not in the
    // alphabet, and _ is not the group separator.
    for (String serial : new String[] { null, "0000A-00000-00000-00000", "0000A-00000-00000-00000-0000O",
        "0000A_00000-00000-00000-00000" }) {
      assertEquals("Invalid Serial Number Format", refusal(checker, serial, factory));
    }
    // Surrounding spaces and lower case are expected to pass the format check, leaving the refusal
    // for no matching DLF.
    assertTrue(refusal(checker, " " + TERM_33_DAYS.toLowerCase() + " ", factory).contains("no dormant license"));
    assertFalse(checker.isDirty());
  }

  @Test
  public void checkSerialByPathFiltersByProductAndVersion() throws Exception {
    File dir = tmp.getRoot();
    DLFFactoryTest.write(dir, "license1", DLFFactoryTest.dlf("P", "V"));
    LicenseChecker checker = new LicenseChecker();
    try {
      checker.checkSerial(TERM_33_DAYS, "P", "V", "dir://" + dir);
      fail("serial accepted");
    } catch (SerialNumException e) {
      assertTrue(e.getMessage().contains("no dormant license"));
    }
    // A wrong product, and then the right values in swapped order, both leave no DLF after
    // filtering.
    for (String[] filters : new String[][] { { "Q", "V" }, { "V", "P" } }) {
      try {
        checker.checkSerial(TERM_33_DAYS, filters[0], filters[1], "dir://" + dir);
        fail("no DLF expected");
      } catch (DLFException e) {
        assertEquals(DLFException.ERRORCODE_NO_DLF, e.getErrorCode());
      }
    }
  }

  @Test
  public void firstAcceptanceRecordsTodayInHandle() throws Exception {
    LicenseChecker checker = new LicenseChecker();
    LicenseAttributes attribs = LicenseAttributesFactory.createLicenseAttributes(
        DLFFactoryTest.license(DLFFactoryTest.dlf("P", "V") + "Option = 0x8\n"));
    attribs.addSerialAttributes(SerialNumChecker.serialDecode(TERM_33_DAYS).getAtts(), checker.getHandle());

    assertEquals(DLFConstants.LICENSECHECK_OPTION_HASH2, attribs.getOption());
    assertTrue(checker.isDirty());
    // With no saved state, the first acceptance stores today as yyyy-MM-dd and marks the handle
    // dirty.
    assertEquals(LocalDate.now().toString(), checker.getState());
    assertEquals(startOfDay(LocalDate.now().plusDays(33)), attribs.getExpirationDate());
    assertFalse(ExpirationDateHelper.hasExpired(attribs.getExpirationDate()));
  }

  @Test
  public void savedStateKeepsTheTerm() throws Exception {
    // A state given at construction counts as saved, so the handle is not dirty.
    LicenseChecker checker = new LicenseChecker("2000-01-01");
    LicenseAttributes attribs = new LicenseAttributes(DLFConstants.LICENSECHECK_OPTION_NONE);
    attribs.addSerialAttributes(SerialNumChecker.serialDecode(TERM_33_DAYS).getAtts(), checker.getHandle());

    assertFalse(checker.isDirty());
    assertEquals("2000-01-01", checker.getState());
    // 2000-01-01 plus 33 days is 2000-02-03: 30 days to the end of January, then 3 more.
    assertEquals(startOfDay(LocalDate.of(2000, 2, 3)), attribs.getExpirationDate());
    assertTrue(ExpirationDateHelper.hasExpired(attribs.getExpirationDate()));

    attribs.addSerialAttributes(SerialNumChecker.serialDecode("00000-00000-00000-00000-00000").getAtts(),
        checker.getHandle());
    // A term of 0 clears the expiry from the earlier call rather than keeping it.
    assertNull(attribs.getExpirationDate());
    assertFalse(ExpirationDateHelper.hasExpired(null));

    try {
      attribs.addSerialAttributes(10, new LicenseChecker("2000-01-01x").getHandle());
      fail("unreadable state accepted");
    } catch (DLFException e) {
      // The trailing x makes LocalDate.parse fail, and the DLFException built with a cause is
      // expected to carry ERRORCODE_UNKNOWN.
      assertEquals(DLFException.ERRORCODE_UNKNOWN, e.getErrorCode());
    }
  }
}
