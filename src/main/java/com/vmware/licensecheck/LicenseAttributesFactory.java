/*
 * Starts a LicenseAttributes from a DLF, copying only its option.
 */
package com.vmware.licensecheck;

public class LicenseAttributesFactory {
  public static LicenseAttributes createLicenseAttributes(DormantLicense dlf) {
    return new LicenseAttributes(dlf.getOption());
  }
}
