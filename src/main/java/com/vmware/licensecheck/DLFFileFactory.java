package com.vmware.licensecheck;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * 
 * The factory that creates the DormantLicense objects with input being a
 * single-file DLF, or a set of multiple-file DLFs in a directory.
 * 
 */
public class DLFFileFactory extends DLFAbstractFactory implements IDLFFactory {

  private final Logger log = Logger.getLogger(this.getClass());
  private final DLFReader dlfReader;
  private final String dlfPath;

  /**
   * Creates a DormantLicenseFactory instance.
   *
   * @param dlfPath A valid DLF file or a directory path that contains one or more DLFs.
   *
   * @throws IllegalArgumentException if the dlfPath is null or empty.
   */
  public DLFFileFactory(String dlfPath) {
    // Rejects null or empty paths immediately, so getDLFList can assume the path is set. Whether
    // the path exists is checked only later, in getDLFList.
    if (dlfPath == null || dlfPath.length() == 0) {
      throw new IllegalArgumentException("DLF path should be non empty: " + dlfPath);
    }
    this.dlfPath = dlfPath;
    this.dlfReader = new DLFReader();
    // No product name or version is set, so matchFilters accepts every license that validates.
    setEncoding("UTF-8");
  }

  /**
   * Return the available licenses in input path. If the specified path is a file,
   * will return a vector with only one license in it. If the specified path is a
   * directory, will load all files and return in a vector.
   *
   * @return Vector<DormantLicense> All the DormantLicense objects found.
   *
   * @throws DLFException If there is a problem reading any of the DLFs.
   */
  public Vector<DormantLicense> getDLFList() throws DLFException {
    // A missing path throws ERRORCODE_INVALID_PATH. A path that is neither a directory nor a file
    // returns an empty vector, not an error.
    File fDormantLicense = new File(dlfPath);
    if (!fDormantLicense.exists()) {
      log.warn("Cannot find " + dlfPath);
      log.debug("Cannot find " + dlfPath);
      throw new DLFException(DLFException.ERRORCODE_INVALID_PATH, "Cannot find " + dlfPath);
    }
    Vector<DormantLicense> dormantLicenses = new Vector<DormantLicense>();
    if (fDormantLicense.isDirectory()) {
      // Add all the Dormant Licenses from dormantLicenseFilesPath
      Vector<Properties> dormantLicensesProp = dlfReader.loadDormantLicenseFiles(dlfPath);
      // An empty directory throws NO_DLF. A directory whose files all fail validation returns an
      // empty vector, because addLicense only logs each failure.
      if (dormantLicensesProp != null && dormantLicensesProp.size() != 0) {
        addLicense(dormantLicenses, dormantLicensesProp);
      } else {
        log.warn("No Valid License available in dir " + dlfPath);
        log.debug("No Valid License available in dir " + dlfPath);
        throw new DLFException(DLFException.ERRORCODE_NO_DLF,
            "No Valid License available in dir " + dlfPath);
      }
    } else if (fDormantLicense.isFile()) {
      Properties dlProperty = null;
      try {
        dlProperty = dlfReader.loadDormantLicenseFile(dlfPath);
      } catch (IOException e) {
        log.warn(e.getMessage());
        log.debug(e.getMessage(), e);
        throw new DLFException(e);
      }
      // For a single file, a validation failure propagates to the caller instead of being skipped.
      addLicense(dormantLicenses, dlProperty);
    }
    return dormantLicenses;
  }
}
