package com.vmware.licensecheck;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * The attributes of a matched license: its DLF's option and the serial's term.
 */
public class LicenseAttributes {
  private final int _option;
  private int _atts;
  private Date _expirationDate;

  LicenseAttributes(int option) {
    _option = option;
  }

  public int getOption() {
    return _option;
  }

  /**
   * Null when the license never expires.
   */
  public Date getExpirationDate() {
    return _expirationDate;
  }

  /**
   * atts is the number of days the license runs from its first acceptance, which the handle
   * holds; 0 means it never expires. A first acceptance records today in the handle.
   */
  public void addSerialAttributes(int atts, LicenseHandle handle) throws DLFException {
    _atts = atts;
    // Reset first, so a later call with atts 0 clears a term left by an earlier call on the same
    // object.
    _expirationDate = null;
    if (atts > 0) {
      String start = handle.getState();
      // Only a missing state is set to today. A saved state keeps its original start, so checking
      // again never extends the term.
      if (start == null) {
        start = LocalDate.now().toString();
        handle.recordState(start);
      }
      try {
        // Counts from local midnight of the start day. For example, a start of 2000-01-01 plus 33
        // days expires at 2000-02-03 00:00 in the system zone.
        _expirationDate = Date.from(LocalDate.parse(start).plusDays(atts)
            .atStartOfDay(ZoneId.systemDefault()).toInstant());
      } catch (DateTimeParseException e) {
        // A state not in yyyy-MM-dd form stops the check; the tests expect ERRORCODE_UNKNOWN.
        throw new DLFException("Invalid license state: " + start, e);
      }
    }
  }
}
