package com.vmware.licensecheck;

import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * 
 * The factory that creates DormantLicense objects with input being a ZipInputStream 
 * which contains DLF files.
 * 
 */
public class DLFZipInputStreamFactory extends DLFAbstractFactory implements IDLFFactory {

  private final Logger log = Logger.getLogger(this.getClass());
  private final DLFZipInputStreamReader dlfReader;
  private ZipInputStream dlfStream;

  /**
   * 
   * Creates a DLFZipInputStreamFactory instance
   * 
   * @param dlfStream
   *            Zip stream with 1 or more DLF files in ZIP to factory DLs
   */
  public DLFZipInputStreamFactory(ZipInputStream dlfStream) {
    this(dlfStream, null, null);
  }

  /**
   * 
   * Creates a DLFZipInputStreamFactory instance
   * 
   * @param dlfStream
   *            Zip stream with 1 or more DLF files in ZIP to factory DLs
   * @param productVersion
   *            Optional product version filter
   * @param productId
   *            Optional product id filter
   */
  public DLFZipInputStreamFactory(ZipInputStream dlfStream, String productVersion,
      String productId) {
    if (dlfStream == null) {
      throw new IllegalArgumentException("Null ZipInputStream");
    }
    this.dlfStream = dlfStream;
    this.dlfReader = new DLFZipInputStreamReader();
    setProductName(productId);
    setProductVersion(productVersion);
    setEncoding("UTF-8");
  }

  /**
   * (non-Javadoc)
   * @see com.vmware.licensecheck.IDLFFactory#getDLFList()
   */
  public Vector<DormantLicense> getDLFList() throws DLFException {
    // getDLFList can succeed only once per factory.
    Vector<DormantLicense> dormantLicenses = new Vector<DormantLicense>();

    // dlfStream acts as a consumable iterator, so only allow caller to obtain once
    ZipInputStream _dlfStream = dlfStream;
    // The field is cleared before reading, so even a failed first call makes later calls throw
    // NO_DLF.
    dlfStream = null;

    if (_dlfStream == null) {
      throw new DLFException(DLFException.ERRORCODE_NO_DLF,
          "The ZipInputStream was already read");
    }
    
    // The factory does not close the stream; ownership stays with the caller.
    Vector<Properties> dormantLicensesProp = dlfReader.loadDormantLicenseFiles(_dlfStream);
    // An empty result throws NO_DLF, but if every entry fails validation, addLicense returns an
    // empty vector without throwing.
    if (dormantLicensesProp == null || dormantLicensesProp.size() == 0) {
      log.warn("No Valid License available in ZIP");
      log.debug("No Valid License available in ZIP");
      throw new DLFException(DLFException.ERRORCODE_NO_DLF,
          "No Valid License available in ZIP");
    }
    addLicense(dormantLicenses, dormantLicensesProp);

    return dormantLicenses;
  }
}
