package com.vmware.licensecheck;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Finds corrupted DLFs by their DataHash.
 * 
 */
public class LicenseCheckHelper {

	/**
	 * DataHash must be the lower-case hex SHA-256 of the fields that StartFields names, in that
	 * order, joined by DLF_FIELD_CONTENT_SEPARATOR, as bytes in the DLF's encoding.
	 * 
	 * @throws DLFException
	 *             ERRORCODE_CORRUPTED if a named field is missing or the hash differs.
	 */
	public static void validateLicense(DormantLicense dl) throws DLFException {
		List<String> values = new ArrayList<String>();
		// Names are trimmed, so "ProductID, LicenseVersion, Hash" works. The values are joined
		// without spaces, for example "P,V,h".
		for (String name : dl.getField(DLFConstants.DLF_START_FIELDS).split(
				DLFConstants.DLF_FIELD_CONTENT_SEPARATOR)) {
			String value = dl.getField(name.trim());
			// A field that StartFields names but that is absent counts as corruption, unlike the
			// required fields checked in DormantLicense.
			if (value == null) {
				throw new DLFException(DLFException.ERRORCODE_CORRUPTED, "Missing DLF field: "
						+ name.trim());
			}
			values.add(value);
		}
		byte[] digest = sha256(String.join(DLFConstants.DLF_FIELD_CONTENT_SEPARATOR, values),
				dl.getEncoding());
		// The signum 1 keeps the digest positive, and %064x pads leading zero bytes to 64 digits.
		// The comparison is case-sensitive, so an upper-case DataHash fails.
		if (!String.format("%064x", new BigInteger(1, digest)).equals(
				dl.getField(DLFConstants.DLF_DATA_HASH))) {
			throw new DLFException(DLFException.ERRORCODE_CORRUPTED, "DLF data hash mismatch");
		}
	}

	/**
	 * A missing algorithm and an unknown encoding both come out as DLFException.
	 */
	static byte[] sha256(String text, String encoding) throws DLFException {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(encoding));
		} catch (Exception e) { // NoSuchAlgorithmException, UnsupportedEncodingException
			throw new DLFException(e);
		}
	}
}
