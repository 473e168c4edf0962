package com.vmware.licensecheck;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Read DLF files from a ZipInputStream into Java Properties.
 *
 */
public class DLFZipInputStreamReader extends DLFAbstractReader {

    private Logger log = Logger.getLogger(this.getClass());

  /**
   * Load all the Dormant Licenses that are available in a Zip stream.
   *
   * @param zipStream
   *            The Zip of DLF files
   * @return Vector<Property> PropertyList of all the available dormant
   *         licenses.
   * @throws DLFException
   */
  public Vector<Properties> loadDormantLicenseFiles(ZipInputStream zipStream)
        throws DLFException {

    Vector<Properties> ret = new Vector<Properties>();

    ZipEntry entry;

    try {
        // A read error on the first entry is reported as an invalid ZIP, and the IOException cause
        // is dropped.
        entry = zipStream.getNextEntry();
    } catch (IOException e) {
        throw new DLFException(DLFException.ERRORCODE_INVALID_PATH,
            "Path must be a valid ZIP");
    }

    // A null first entry means the ZIP stream is empty or not a ZIP.
    if (entry == null) {
        throw new DLFException(DLFException.ERRORCODE_INVALID_PATH,
            "Path must be a valid ZIP");
    }

    // Process each entry in the Zip File
    // Only process files whose names contain DLFConstants.DLF_FILE_PREFIX
    // and ignore all other files
    while (entry != null) {
        String zipFileName = entry.getName();
        // Entry names containing ".." are rejected along with names missing the prefix. The prefix
        // may appear anywhere in the name, not only at the start.
        boolean processable = zipFileName.contains(DLFConstants.DLF_FILE_PREFIX)
           && !zipFileName.contains("..");
        if (!processable) {
          log.warn("Invalid ZIP entry filename: " + zipFileName);
        }

        // Process only DLF_FILE_PREFIX files
        if (!entry.isDirectory() && processable) {

            try {
                log.debug("loading from zip: " + zipFileName);
                // Reads the current entry's data from the shared stream; getNextEntry below moves
                // past whatever this read left unread.
                Properties props = loadDormantLicenseFile(zipStream);
                // Apply the zip filename path for identification and logging
                props.put(DLFConstants._PATH, zipFileName);
                ret.add(props);

            } catch (Exception e) {  // IOException, DLFException
                // We ignore these entries that are not DLF format
                log.warn(e.getMessage() + ": " + zipFileName);
            }
        }

        // Always process the next entry
        try {
            entry = zipStream.getNextEntry();
        } catch (IOException e) {
            log.warn(e.getMessage());
            // A read error partway through stops the scan but keeps the entries loaded so far.
            break;
        }
    }

    return ret;
  }

}
