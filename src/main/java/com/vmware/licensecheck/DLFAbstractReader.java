package com.vmware.licensecheck;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * All DLF readers extend this class
 * 
 */
public abstract class DLFAbstractReader {

	/**
	 * Reads the "key = value" lines of one DLF. The stream is left open, since the ZIP reader
	 * reads entry after entry from the same stream.
	 * 
	 * @throws DLFException
	 *             If the stream holds no StartFields, so it is no DLF.
	 */
	public Properties loadDormantLicenseFile(InputStream inputStream)
			throws IOException, DLFException {
		Properties props = new Properties();
		// Properties.load reads bytes as ISO-8859-1; DormantLicense later decodes the values again
		// in the DLF's own encoding.
		props.load(inputStream);
		// StartFields is the only field checked here; DormantLicense checks the other required
		// fields.
		if (props.getProperty(DLFConstants.DLF_START_FIELDS) == null) {
			throw new DLFException(DLFException.ERRORCODE_CORRUPTED, "Not a DLF: no "
					+ DLFConstants.DLF_START_FIELDS);
		}
		return props;
	}
}
