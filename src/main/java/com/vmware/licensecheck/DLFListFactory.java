package com.vmware.licensecheck;

import java.util.List;
import java.util.Vector;

/**
 * 
 * The factory that creates DormantLicense objects with input being a list of
 * candidate DormantLicense's.
 * 
 */
public class DLFListFactory extends DLFAbstractFactory implements IDLFFactory {

	private final Logger log = Logger.getLogger(this.getClass());

	/**
	 * 
	 * DormantLicense candidates.
	 * 
	 */
	private List<DormantLicense> dlfCandidates;

	/**
	 * 
	 * Creates a DormantLicenseFactory instance
	 * 
	 * @param dlfCandidates
	 *            A list of candidate dormant licenses for authorization.
	 * 
	 */
	@Deprecated
	public DLFListFactory(Vector<DormantLicense> dlfCandidates) {
		// Kept for binary compatibility with callers that pass a Vector; it applies the same null
		// check and no filters.
		this(dlfCandidates, null, null);
	}

	/**
	 * 
	 * Creates a DormantLicenseFactory instance
	 * 
	 * @param dlfCandidates
	 *            A list of candidate dormant licenses for authorization.
	 * 
	 */
	public DLFListFactory(List<DormantLicense> dlfCandidates) {
		this(dlfCandidates, null, null);
	}

	/**
	 * 
	 * Creates a DormantLicenseFactory instance
	 * 
	 * @param dlfCandidates
	 *            A list of candidate dormant licenses for authorization.
	 * 
	 * @param productVersion
	 *            Product version to filter
	 * 
	 * @param productId
	 *            Product id to filter
	 * 
	 */
	public DLFListFactory(List<DormantLicense> dlfCandidates,
			String productVersion, String productId) {
		// Rejects only a null list; null filters mean every candidate that validates is accepted.
		if (dlfCandidates == null) {
			throw new IllegalArgumentException("The list of DormantLicense is null.");
		}
		// Stores the caller's list reference, so changes the caller makes to it before getDLFList
		// are seen here.
		this.dlfCandidates = dlfCandidates;
		setProductName(productId);
		setProductVersion(productVersion);
	}

	/**
	 * 
	 * Return the available dlfs
	 * 
	 * @return a list of {@link DormantLicense DLF objects}
	 * @throws DLFException
	 */
	public Vector<DormantLicense> getDLFList() throws DLFException {

		// Load candidate licenses.
		Vector<DormantLicense> dormantLicenses = new Vector<DormantLicense>();
		for (DormantLicense candidate : dlfCandidates) {
			// A candidate that fails validation throws out of this loop. Unlike file loading, one
			// bad candidate aborts the whole list.
			if (matchFilters(candidate)) {
				dormantLicenses.add(candidate);
			}
		}

		// Throws instead of returning an empty vector when nothing passes the filters.
		if (dormantLicenses.isEmpty()) {
			log.warn("No valid DLFs found in list.");
			log.debug("No valid DLFs found in list");
			throw new DLFException(DLFException.ERRORCODE_NO_DLF,
					"No valid DLFs found in list");
		}

		return dormantLicenses;
	}
}
