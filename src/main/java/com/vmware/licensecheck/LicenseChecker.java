/*
 * Checks a serial number against a list of dormant license files and returns the attributes of the
 * first file that matches. The serial is normalized, checked for syntax and decoded. Each file
 * from the factory is then tried with its primary hash and, if its options allow, a backup hash. A
 * match adds the serial's attributes through the handle this checker owns and, optionally, rejects
 * the license if it has expired.
 */
package com.vmware.licensecheck;

public class LicenseChecker implements ILicenseChecker {
  private LicenseHandle _handle = new LicenseHandle();
  private boolean _validateExpiration;

  public boolean isDirty() {
    return _handle.isDirty();
  }

  public String getState() {
    return _handle.getState();
  }

  public LicenseHandle getHandle() {
    return _handle;
  }

  public LicenseChecker() {
    this(true);
  }

  public LicenseChecker(boolean validateExpiration) {
    this(null, validateExpiration);
  }

  public LicenseChecker(final String stateInit) {
    this(stateInit, true);
  }

  /**
   * A null stateInit leaves the handle in its default state, while validateExpiration decides
   * whether checkSerial rejects expired matches.
   */
  public LicenseChecker(final String stateInit, boolean validateExpiration) {
    if (stateInit != null) {
      _handle.setState(stateInit);
    }
    _validateExpiration = validateExpiration;
  }

  public LicenseAttributes checkSerial(final String serial,
      final IDLFFactory factory) throws DLFException, SerialNumException {

    final String sn = SerialNumChecker.formatSerial(serial);
    if (!SerialNumChecker.checkSerialNumberSyntax(sn)) {
      throw new SerialNumException("Invalid Serial Number Format");
    }

    SerialNumber serialNumber = SerialNumChecker.serialDecode(sn);

    // The first matching file wins and later entries are not examined, so the list order decides
    // which attributes come back.
    for (DormantLicense dlf : factory.getDLFList()) {
      LicenseAttributes attribs = LicenseAttributesFactory
          .createLicenseAttributes(dlf);

      // try to use the hash which corresponds to the serial
      boolean validMatch = SerialNumChecker.checkValidDlfWithSN(serialNumber,
          dlf.getHash());

      // if that didn't work, let's try the backup hash
      if (!validMatch
          && (attribs.getOption() & DLFConstants.LICENSECHECK_OPTION_HASH2) != 0) {
        // The backup hash is tried only when the option bit is set and the file actually has a
        // second hash.
        final String backupHash = dlf.getHash2();
        if (backupHash != null) {
          validMatch = SerialNumChecker
              .checkValidDlfWithSN(serialNumber, backupHash);
        }
      }

      if (validMatch) {
        attribs.addSerialAttributes(serialNumber.getAtts(), _handle);
        // Expiry is checked after the serial attributes are added, and an expired match throws
        // code 4 without trying further files.
        if (_validateExpiration
            && ExpirationDateHelper.hasExpired(attribs.getExpirationDate())) {
          throw new DLFException(4, attribs);
        }
        return attribs;
      }
    }

    // Reached when the factory list is empty or no hash matched.
    throw new SerialNumException(
        "Invalid serial number: no dormant license file corresponding to the serial number");
  }

  /**
   * Builds a path-based factory from the arguments and delegates to the other overload; only calls
   * through this overload are serialized on this checker.
   */
  public synchronized LicenseAttributes checkSerial(final String serial,
      final String productName, final String productVersion,
      final String dlfpath) throws DLFException, SerialNumException {
    IDLFFactory factory = new DLFPathFactory(dlfpath, productVersion,
        productName);
    return checkSerial(serial, factory);
  }
}
