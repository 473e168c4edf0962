/*
 * Checks a serial either against a factory's DLFs or against the DLFs at a path, filtered by
 * product and version.
 */
package com.vmware.licensecheck;

/**
 * Checks serial numbers against dormant license files.
 */
public interface ILicenseChecker {
  public LicenseAttributes checkSerial(String serial, IDLFFactory factory)
      throws DLFException, SerialNumException;

  public LicenseAttributes checkSerial(String serial, String productName,
      String productVersion, String dlfpath) throws DLFException, SerialNumException;
}
