package com.vmware.licensecheck;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * 
 * The factory that creates DormantLicense objects with input being a DLF path
 * string.
 * 
 */
public class DLFPathFactory extends DLFAbstractFactory implements IDLFFactory {

	// Prefix to enable loading DLFs from a single directory.
	public static final String PATH_DIRLOCATION_PREFIX = "dir" + "://";
	// Prefix to enable loading DLFs from a directory and its child directories.
	public static final String PATH_DIRSLOCATION_PREFIX = "dirs" + "://";
	// Prefix to enable loading a DLF from a file.
	public static final String PATH_FILELOCATION_PREFIX = "file" + "://";
	// Prefix to enable loading DLFs from a Zip file.
	public static final String PATH_ZIPLOCATION_PREFIX = "zip" + "://";

	// Prefix type.
	private enum PrefixType {
		typeDir, typeDirs, typeFile, typeZip
	}
	// Logger.
	private final Logger log = Logger.getLogger(this.getClass());
	// Full path.
	private final String fullPath;
	// Prefix type;
	private final PrefixType prefixType;
	// Actual path (excluding the prefix).
	private final String path;
	// DLF Reader.
	private DLFReader dlfReader;
	// DLF Zip InputStream Reader.
	private DLFZipInputStreamReader dlfReaderZip;

	/**
	 * 
	 * Creates a DormantLicenseFactory instance
	 * 
	 * @param fullPath
	 *            Prefixed path string to DLF file(s), which can be one of: <br/>
	 *            - the path to a DLF file;<br/>
	 *            - the path to a ZIP file containing DLF file(s);<br/>
	 *            - a path to a specific directory that directly contains DLF file(s);<br/>
	 *            - a path to a specific directory that recursively contains DLF file.
	 * 
	 * @param productVersion
	 *            Product version to filter
	 * 
	 * @param productId
	 *            Product id to filter
	 * 
	 * @throws DLFException
	 *            If the DLF path is invalid.
	 * @throws IllegalArgumentException
	 *            If the DLF path is null or empty.
	 */
	public DLFPathFactory(String fullPath, String productVersion,
			String productId) throws DLFException {
		// Null or empty paths throw IllegalArgumentException; paths without "//" or with an
		// unknown scheme throw DLFException with ERRORCODE_INVALID_PATH.
		if (fullPath == null || fullPath.length() == 0) {
			throw new IllegalArgumentException("The given DLF path is empty.");
		}

		// If contains "//" token, this should contain a prefix.
		if (!fullPath.contains("//")) {
			throw new DLFException(DLFException.ERRORCODE_INVALID_PATH, "Invalid DLF path: " + fullPath);
		}

		if (fullPath.startsWith(PATH_DIRLOCATION_PREFIX)) {
			prefixType = PrefixType.typeDir;
			path = fullPath.substring(PATH_DIRLOCATION_PREFIX.length());
		} else if (fullPath.startsWith(PATH_DIRSLOCATION_PREFIX)) {
			prefixType = PrefixType.typeDirs;
			path = fullPath.substring(PATH_DIRSLOCATION_PREFIX.length());
		} else if (fullPath.startsWith(PATH_FILELOCATION_PREFIX)) {
			prefixType = PrefixType.typeFile;
			path = fullPath.substring(PATH_FILELOCATION_PREFIX.length());
		} else if (fullPath.startsWith(PATH_ZIPLOCATION_PREFIX)) {
			prefixType = PrefixType.typeZip;
			path = fullPath.substring(PATH_ZIPLOCATION_PREFIX.length());
		} else {
			throw new DLFException(DLFException.ERRORCODE_INVALID_PATH, "Unknown prefix: " + fullPath);
		}

		this.fullPath = fullPath;
		setProductName(productId);
		setProductVersion(productVersion);
		setEncoding("UTF-8");
		// Set up the DLF Readers.
		if (prefixType == PrefixType.typeZip) {
			this.dlfReaderZip = new DLFZipInputStreamReader();
		} else {
			this.dlfReader = new DLFReader();
		}
	}

	/**
	 * Missing or non-file paths throw INVALID_PATH. A license that fails validation propagates to
	 * the caller instead of being skipped.
	 */
	private void addLicenseFromFile(Vector<DormantLicense> dormantLicenses, File f) throws DLFException {
		String dlpath = f.getPath();
		if (!f.exists()) {
			log.warn("File does not exist: " + dlpath);
			log.debug("File does not exist: " + dlpath);
			throw new DLFException(DLFException.ERRORCODE_INVALID_PATH, "File does not exist: " + dlpath);
		}
		if (!f.isFile()) {
			log.warn("Not a file: " + dlpath);
			log.debug("Not a file: " + dlpath);
			throw new DLFException(DLFException.ERRORCODE_INVALID_PATH, "Not a file: " + dlpath);
		}
		Properties prop = null;
		try {
			prop = dlfReader.loadDormantLicenseFile(dlpath);
		} catch (IOException e) {
			log.warn(e.getMessage());
			log.debug(e.getMessage(), e);
			throw new DLFException(e);
		}
		addLicense(dormantLicenses, prop);
	}

	/**
	 * Unlike addLicenseFromFile, a corrupted or filtered-out license inside the directory is only
	 * logged and skipped.
	 */
	private void addLicenseFromDirectory(Vector<DormantLicense> dormantLicenses, File f) throws DLFException {
		String dirpath = f.getPath();
		if (!f.exists()) {
			log.warn("Directory does not exist: " + dirpath);
			log.debug("Directory does not exist: " + dirpath);
			throw new DLFException(DLFException.ERRORCODE_INVALID_PATH, "Directory does not exist: " + dirpath);
		}
		if (!f.isDirectory()) {
			log.warn("Not a directory: " + dirpath);
			log.debug("Not a directory: " + dirpath);
			throw new DLFException(DLFException.ERRORCODE_INVALID_PATH, "Not a directory: " + dirpath);
		}
		Vector<Properties> dormantLicensesProp = dlfReader.loadDormantLicenseFiles(dirpath);
		addLicense(dormantLicenses, dormantLicensesProp);
	}

	// Recursively processes all the files in the directory and child directories.
	private void addLicenseFromDirectoryRecursive(Vector<DormantLicense> dormantLicenses, File fpath) throws DLFException {
		// First process the files in this directory.
		addLicenseFromDirectory(dormantLicenses, fpath);
		// Then process the files in its child directories.
		File[] fileList = fpath.listFiles(new DirectoryFilter());
		// Recurses into every child directory; each one is checked and loaded by
		// addLicenseFromDirectory before its own children.
		for (int i = 0; i < fileList.length; i++ ) { 
			File f = fileList[i];
			addLicenseFromDirectoryRecursive(dormantLicenses, f);
		}
	}

	// FileFilter for directories.
	private class DirectoryFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			return pathname.isDirectory();
		}
	}

	// Get the dormant licenses from a Zip file.
	private void addLicenseFromZip(Vector<DormantLicense> dormantLicenses, File f) throws DLFException {

		// Open the ZIP file to create a ZipInputStream for reading.
		ZipInputStream zipInputStream = null;
		try {

			String fn = f.getPath(); // zip filename
			// open file.
			FileInputStream inputStream = null;
			// A missing ZIP throws INVALID_PATH before any stream exists; zipInputStream is still
			// null, and the finally block passes that null to safeClose.
			try { 
				inputStream = new FileInputStream(f);
			}
			catch (FileNotFoundException fnfe) {
				// this exception means an attempt to access an invalid (non-existent) file.
				log.warn("zipfile does not exist: " + fn);
				log.debug("zipfile does not exist: " + fn);
				throw new DLFException(DLFException.ERRORCODE_INVALID_PATH, "zipfile does not exist: " + fn);
			}
			// Closing the ZipInputStream in the finally block also closes the wrapped
			// FileInputStream.
			zipInputStream = new ZipInputStream(inputStream);               
			Vector<Properties> dormantLicensesProp = dlfReaderZip.loadDormantLicenseFiles(zipInputStream);
			addLicense(dormantLicenses, dormantLicensesProp);

		} finally {
			// Close the ZipInputStream.
			FileUtil.safeClose(zipInputStream);
		}
	}

	/**
	 * 
	 * Return the available licenses in input path. If the specified path is a file,
	 * will return a vector with only one license in it. If the specified path is a
	 * directory, will load all files and return in a vector.
	 * 
	 * @return Vector<DormantLicense> All the DormantLicense objects found.
	 * @throws DLFException
	 */
	public Vector<DormantLicense> getDLFList() throws DLFException {
		Vector<DormantLicense> dormantLicenses = new Vector<DormantLicense>();
		File fpath = new File(path);
		switch (prefixType) {
		case typeDir: {
			// Add all the Dormant Licenses from directory specifed in path.
			addLicenseFromDirectory(dormantLicenses, fpath);
			break;
		}
		case typeDirs: {
			// Add all the Dormant Licenses from directory and sub-directories specified in path.
			addLicenseFromDirectoryRecursive(dormantLicenses, fpath);
			break;
		}
		case typeFile: {
			// Add the Dormant License specified in path.
			addLicenseFromFile(dormantLicenses, fpath);
			break;
		}
		case typeZip: {
			// Add Dormant Licenses from a Zip file.
			addLicenseFromZip(dormantLicenses, fpath);
			break;
		}
		// Every enum value has a case, so this branch is unreachable; the empty-result check below
		// still runs.
		default:
			// Shouldn't get here, but will throw an exception below, for better code hygiene.
			assert (false);
		}

		// Covers both "nothing loaded" and "everything filtered out"; a returned vector is never
		// empty.
		if (dormantLicenses.isEmpty()) {
			log.warn("No valid DLFs found: " + fullPath);
			log.debug("No valid DLFs found: " + fullPath);
			throw new DLFException(DLFException.ERRORCODE_NO_DLF,
					"No valid DLFs found: " + fullPath);
		}

		return dormantLicenses;
	}
}
