/*
 * Holds the file prefix, property keys and option bit flags that the DLF readers, factories and
 * validation share. Readers use the prefix to choose files, and factories log _PATH when a DLF is
 * corrupted.
 */
package com.vmware.licensecheck;

/**
 * 
 * Define constants used in the processing of DLFs.
 * 
 */
public class DLFConstants {

	/**
	 * Directory reads keep names that start with this value, but zip reads keep entry names that
	 * contain it anywhere, so an entry named "old-license.txt" passes only in a zip.
	 */
	public static final String DLF_FILE_PREFIX = "license";

	public static final String DLF_START_FIELDS = "StartFields";
	public static final String DLF_COPYRIGHT = "Cpt";
	public static final String DLF_PRODUCT_ID = "ProductID";
	public static final String DLF_LICENSE_VERSION = "LicenseVersion";
	public static final String DLF_LICENSE_TYPE = "LicenseType";
	public static final String DLF_EPOCH = "Epoch";
	public static final String DLF_LICENSE_EDITION = "LicenseEdition";
	public static final String DLF_OPTION = "Option";
	public static final String DLF_DATA = "Data";
	public static final String DLF_DATA_HASH = "DataHash";

	public static final String DLF_HASH = "Hash";
	public static final String DLF_HASH2 = "Hash2";

	public static final String DLF_FIELD_CONTENT_SEPARATOR = ",";
	public static final String DLF_FIELD_EXT_ENABLE = "enable";
	public static final String DLF_FIELD_EXT_ADDON = "addon";

	/**
	 * This field is appended to loaded DLF properties.
	 */
	public static final String _PATH = "_path";

	/**
	 * Bit flags for the license check options.
	 */
	public static int LICENSECHECK_OPTION_NONE = 0;
	/**
	 * Each flag is a distinct power of two, so flags can be OR-ed into one mask, for example
	 * KVPAIR | HASH2 gives 0x9, and checked with (mask & flag) != 0.
	 */
	public static int LICENSECHECK_OPTION_KVPAIR = 0x1;
	public static int LICENSECHECK_OPTION_25CHAR = 0x2;
	public static int LICENSECHECK_OPTION_RESERVED = 0x4;
	public static int LICENSECHECK_OPTION_HASH2 = 0x8;
	public static int LICENSECHECK_OPTION_FLOAT = 0x10;
}
