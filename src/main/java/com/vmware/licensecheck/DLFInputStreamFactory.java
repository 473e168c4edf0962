package com.vmware.licensecheck;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The factory that creates {@link DormantLicense} objects with input being at least 1
 * {@link InputStreamProvider} that supplies DLF files one by one.
 *
 */
public class DLFInputStreamFactory extends DLFAbstractFactory implements IDLFFactory {

  private final Logger log = Logger.getLogger(this.getClass());
  private final DLFReader dlfReader;

  private final InputStreamProvider[] dlfIsProviders;

  /**
   *
   * Creates a DormantLicenseFactory instance
   *
   * @param dlfIsProviders
   * @param productVersion
   * @param productId
   */
  public DLFInputStreamFactory(InputStreamProvider[] dlfIsProviders,
      String productVersion,
      String productId) {
    // Rejects only a null array. An empty array loops zero times and ends in the NO_DLF error
    // below.
    if (dlfIsProviders == null) {
      throw new IllegalArgumentException("Null DLF InputStreamProvider array");
    }
    this.dlfIsProviders = dlfIsProviders;
    this.dlfReader = new DLFReader();
    setProductName(productId);
    setProductVersion(productVersion);
    setEncoding("UTF-8");
  }

  /**
   *
   * Return the available dlfs.
   *
   * @return a list of {@link DormantLicense DLF objects}
   * @throws DLFException
   */
  public Vector<DormantLicense> getDLFList() throws DLFException {
    Vector<DormantLicense> dormantLicenses = new Vector<DormantLicense>();
    // Stops at the first failure: an IOException, a null stream or a validation DLFException
    // aborts the whole list. The finally block still closes the stream of the failing provider.
    for (InputStreamProvider dlfIsProvider : dlfIsProviders) {
      InputStream is = null;
      try {
        is = dlfIsProvider.getInputStream();
        if (is == null) {
          log.debug("DLF InputStreamProvider returns null, dlfIsProvider: " + dlfIsProvider);
          throw new DLFException(DLFException.ERRORCODE_INVALID_PATH,
              "DLF InputStreamProvider returns null");
        }
        Properties dlProperty = dlfReader.loadDormantLicenseFile(is);
        addLicense(dormantLicenses, dlProperty);
      } catch (IOException e) {
        log.warn(e.getMessage());
        log.debug(e.getMessage(), e);
        throw new DLFException(e);
      } finally {
        FileUtil.safeClose(is);
      }
    }
    // Throws when nothing loaded or every license was filtered out, so a returned vector is never
    // empty.
    if (dormantLicenses.isEmpty()) {
      log.warn("No valid DLFs found in InputStream providers.");
      log.debug("No valid DLFs found in InputStream providers");
      throw new DLFException(DLFException.ERRORCODE_NO_DLF,
          "No valid DLFs found in InputStream providers");
    }
    return dormantLicenses;
  }
}
