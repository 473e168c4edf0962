package com.vmware.licensecheck;

import java.util.Vector;

/**
 * 
 * Supplies the DormantLicense objects that a LicenseChecker checks serials against.
 * 
 */
public interface IDLFFactory {
	/**
	 * The tests expect a DLFException with ERRORCODE_NO_DLF, not an empty list, when no DLF passes
	 * the filters.
	 */
	public Vector<DormantLicense> getDLFList() throws DLFException;
}
