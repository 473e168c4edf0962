package com.vmware.licensecheck;

import java.util.Date;

public class ExpirationDateHelper {
  /**
   * A null date never expires.
   */
  public static boolean hasExpired(Date expirationDate) {
    // Date.after is strict, so the exact instant of expiration does not count as expired yet.
    return expirationDate != null && new Date().after(expirationDate);
  }
}
