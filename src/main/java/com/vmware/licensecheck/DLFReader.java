package com.vmware.licensecheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * 
 * Read DLF files into Java Properties.
 * 
 */
public class DLFReader extends DLFAbstractReader {

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * 
	 * Load all the available Dormant Licenses from the path specified.
	 * 
	 * @param dirPath
	 *            The directory path of the Dormant License Files.
	 * @return Vector<Property> PropertyList of all the available dormant
	 *         licenses.
	 * 
	 * @throws DLFException
	 *             If the directory path is invalid.
	 */
	public Vector<Properties> loadDormantLicenseFiles(String dirPath)
			throws DLFException {
		File dir = new File(dirPath);
		// An invalid directory throws INVALID_PATH; inside a valid directory, unreadable or
		// corrupted files are only logged and skipped.
		if (!dir.isDirectory() || !dir.exists()) {
			log.warn("Path must be a valid directory" + dirPath);
			log.debug("Path must be a valid directory" + dirPath);
			throw new DLFException(DLFException.ERRORCODE_INVALID_PATH,
					"Path must be a valid directory" + dirPath);
		}

		Vector<Properties> ret = new Vector<Properties>();
		class DormantLicenseFilter implements FilenameFilter {
			public boolean accept(File PDir, String name) {
				return name.startsWith(DLFConstants.DLF_FILE_PREFIX);
			}
		}

		// Get all file names starting with DLFConstants.DLF_FILE_PREFIX
		File[] files = dir.listFiles(new DormantLicenseFilter());
		// Subdirectories whose names start with the prefix are also listed; isFile() skips them.
		int iCount = files.length;
		for (int idx = 0; idx < iCount; idx++) {
			if (files[idx].isFile()) {
				log.debug("loading file: " + files[idx]);

				// Load
				try {
					// Uses the absolute path so the _PATH property stored by the single-file load
					// is absolute.
					Properties dlProperty = loadDormantLicenseFile(files[idx]
							.getAbsolutePath());
					ret.add(dlProperty);
				} catch (IOException e) {
					log.warn(e.getMessage());
					log.debug(e.getMessage(), e);
				} catch (DLFException e) {
					log.warn(e.getMessage());
					log.debug(e.getMessage(), e);
				}
			}
		}

		return ret;
	}

	/**
	 * 
	 * Load the Dormant License from input path
	 * 
	 * @param path
	 *            The path of the Dormant License File
	 * @return Dormant License
	 * @throws IOException
	 *            If the file path is invalid.
	 * 
	 * @throws DLFException
	 *             If the DLF file is corrupted.
	 */
	public Properties loadDormantLicenseFile(String path) throws IOException,
			DLFException {
		// Load Dormant License from the path.
		FileInputStream inputStream = null;
		// If opening or parsing throws, the exception leaves before the put below, so props is
		// never dereferenced while null.
		Properties props = null;
		try {
			inputStream = new FileInputStream(path);
			props = loadDormantLicenseFile(inputStream);
		} finally {
			FileUtil.safeClose(inputStream);
		}

		// Records where the DLF came from so warnings such as "DLF corrupted" can name the file.
		props.put(DLFConstants._PATH, new File(path).getAbsolutePath());
		return props;
	}
}
