/*
 * Holds one DLF's fields and checks in the constructor that the fields later steps read are
 * present. The fields are re-decoded from the ISO-8859-1 text that Properties gives into the DLF's
 * own encoding. Required values and the option are kept in final fields. The rest stay reachable
 * through getField, which LicenseCheckHelper uses to check the DataHash.
 */
package com.vmware.licensecheck;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * 
 * The fields of one dormant license file.
 * 
 */
public class DormantLicense {

	private final Properties fields = new Properties();
	private final String encoding;
	private final String productId;
	private final String licenseVersion;
	private final String hash;
	private final String hash2;
	private final int option;

	/**
	 * 
	 * Creates a DormantLicense from loaded DLF properties
	 * 
	 * @param prop
	 *            The DLF properties, loaded as ISO-8859-1
	 * @param encoding
	 *            The encoding of the DLF's values, such as "UTF-8"
	 * @throws DLFException
	 *             If a required field is missing or unreadable.
	 */
	public DormantLicense(Properties prop, String encoding) throws DLFException {
		this.encoding = encoding;
		try {
			for (String name : prop.stringPropertyNames()) {
				// Properties.load reads bytes as ISO-8859-1, one char per byte, so getBytes gives
				// the original bytes back; for example, UTF-8 "ü" loads as two chars and decodes
				// here to one.
				fields.setProperty(name, new String(prop.getProperty(name).getBytes("ISO-8859-1"),
						encoding));
			}
			String opt = fields.getProperty(DLFConstants.DLF_OPTION);
			// Integer.decode takes decimal, 0x hex or leading-zero octal, so "0x8" gives 8; trim
			// drops trailing spaces, which Properties keeps.
			option = opt == null ? DLFConstants.LICENSECHECK_OPTION_NONE : Integer.decode(opt.trim());
		} catch (UnsupportedEncodingException e) {
			throw new DLFException(DLFException.ERRORCODE_UNREADABLE_PROPERTIES, e.toString());
		} catch (NumberFormatException e) {
			throw new DLFException(DLFException.ERRORCODE_UNREADABLE_PROPERTIES, "Unreadable "
					+ DLFConstants.DLF_OPTION + ": " + e.getMessage());
		}
		productId = getRequiredField(DLFConstants.DLF_PRODUCT_ID);
		licenseVersion = getRequiredField(DLFConstants.DLF_LICENSE_VERSION);
		hash = getRequiredField(DLFConstants.DLF_HASH);
		// StartFields and DataHash are only checked here, so validateLicense can read them without
		// a null check.
		getRequiredField(DLFConstants.DLF_START_FIELDS);
		getRequiredField(DLFConstants.DLF_DATA_HASH);
		hash2 = fields.getProperty(DLFConstants.DLF_HASH2);
	}

	private String getRequiredField(String name) throws DLFException {
		String value = fields.getProperty(name);
		if (value == null) {
			throw new DLFException(DLFException.ERRORCODE_UNREADABLE_PROPERTIES,
					"Missing DLF field: " + name);
		}
		return value;
	}

	String getField(String name) {
		return fields.getProperty(name);
	}

	String getEncoding() {
		return encoding;
	}

	public String getProductId() {
		return productId;
	}

	public String getLicenseVersion() {
		return licenseVersion;
	}

	public String getHash() {
		return hash;
	}

	public String getHash2() {
		return hash2;
	}

	public int getOption() {
		return option;
	}
}
