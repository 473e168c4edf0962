/*
 * Filters and collects dormant licenses for the factory subclasses. A subclass loads DLF
 * properties and passes them to addLicense, which builds each DormantLicense with the shared
 * encoding. It keeps the license only if matchFilters accepts it, then appends it to the caller's
 * vector. The encoding and the version and product filters are set through the setters, so they
 * must be set before loading.
 */
package com.vmware.licensecheck;

import java.util.Properties;
import java.util.Vector;

/**
 * 
 * All DormantLicenseFactories extend this class
 * 
 */
public abstract class DLFAbstractFactory {

	// Default attributes
	protected String encoding;
	protected String productVersion;
	protected String productName;

	private Logger log = Logger.getLogger(this.getClass());

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * A null or empty filter matches any value. Validation runs only after both filters pass, so a
	 * mismatched license returns false without being validated.
	 */
	protected boolean matchFilters(DormantLicense dl) throws DLFException {
		if (productVersion != null && productVersion.length() > 0
				&& !productVersion.equals(dl.getLicenseVersion())) {
			return false;
		}
		if (productName != null && productName.length() > 0
				&& !productName.equals(dl.getProductId())) {
			return false;
		}
		LicenseCheckHelper.validateLicense(dl);
		return true;
	}

	protected void addLicense(Vector<DormantLicense> dormantLicenses,
			Properties prop) throws DLFException {
		DormantLicense dl = new DormantLicense(prop, encoding);
		if (matchFilters(dl)) {
			dormantLicenses.add(dl);
		}
	}

	protected void addLicense(Vector<DormantLicense> dormantLicenses,
			Vector<Properties> dormantLicensesProp) throws DLFException {
		if (dormantLicensesProp != null && dormantLicensesProp.size() > 0) {
			for (Properties prop : dormantLicensesProp) {
				try {

					addLicense(dormantLicenses, prop);

				} catch (DLFException e) {
					// A failing property set is logged and skipped, so one corrupt DLF does not
					// stop the rest. The single-Properties overload instead lets the DLFException
					// reach its caller.
					log.warn("DLF corrupted: " + prop.getProperty(DLFConstants._PATH));
				}
			}
		}
	}

}
