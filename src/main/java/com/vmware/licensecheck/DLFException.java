package com.vmware.licensecheck;

/**
 * 
 * This exception is thrown by most DLF APIs in case of any errors. The error
 * code will help to understand in which situation the error happens.
 * 
 * 
 */
public class DLFException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor sets errorCode; constructors that take no code use ERRORCODE_UNKNOWN.
	 */
	private long errorCode = ERRORCODE_UNKNOWN;

	// ///////////////////////////////////////////////
	// ErrorCode
	/**
	 * Unknown error when performing DLF operations.
	 */
	public static final transient long ERRORCODE_UNKNOWN = 0;

	/**
	 * DLF path is invalid
	 */
	public static final transient long ERRORCODE_INVALID_PATH = 1;

	/**
	 * DLF is corrupted
	 */
	public static final transient long ERRORCODE_CORRUPTED = 2;

	/**
	 * Cannot find DLF
	 */
	public static final transient long ERRORCODE_NO_DLF = 3;

	/**
	 * DLF is expired
	 */
	public static final transient long ERRORCODE_EXPIRED = 4;

	/**
	 * Cannot read DLF from Properties
	 */
	public static final transient long ERRORCODE_UNREADABLE_PROPERTIES = 5;

	// ///////////////////////////////////////////////
	// LicenseAttributes
	/**
	 * Persists partial licensing information
	 */
	private LicenseAttributes licAttr;

	// ///////////////////////////////////////////////
	// Constructors
	/**
	 * 
	 * Constructs a DLF exception
	 * 
	 * @param ec
	 *            Error code
	 */
	public DLFException(long ec) {
		// No detail message is set, so getMessage() returns null and toString() shows only the
		// class name and the code.
		errorCode = ec;
	}

	/**
	 * 
	 * Constructs a DLF exception with detailed message
	 * 
	 * @param ec
	 *            Error code
	 * @param msg
	 *            Detail message
	 */
	public DLFException(long ec, String msg) {
		super(msg);
		errorCode = ec;
	}

	/**
	 * 
	 * Constructs a DLF exception
	 * 
	 * @param s
	 *            Detail message
	 */
	public DLFException(String s) {
		super(s);
		errorCode = ERRORCODE_UNKNOWN;
	}

	/**
	 * 
	 * Constructs a DLF exception
	 * 
	 * @param s
	 *            Detail message
	 * 
	 * @param th
	 *            Throwable error
	 */
	public DLFException(String s, Throwable th) {
		super(s, th);
		errorCode = ERRORCODE_UNKNOWN;
	}

	/**
	 * 
	 * Constructs a DLF exception
	 * 
	 * @param th
	 *            Throwable error
	 */
	public DLFException(Throwable th) {
		super(th);
		errorCode = ERRORCODE_UNKNOWN;
	}

	/**
	 * 
	 * Constructs a DLF exception
	 * 
	 * @param ec
	 *            Error code
	 * 
	 * @param licAttr
	 *            Partial licensing information
	 */
	public DLFException(long ec, LicenseAttributes licAttr) {
		// Carries partial license data so a caller can still use it when the error is raised; it
		// is null for every other constructor.
		errorCode = ec;
		this.licAttr = licAttr;
	}

	// ///////////////////////////////////////////////
	// Accessors
	/**
	 * 
	 * Get error code
	 * 
	 * @return Error code
	 */
	public long getErrorCode() {
		return errorCode;
	}

	/**
	 * 
	 * Get partial licensing information
	 * 
	 * @return Partial licensing information
	 */
	public LicenseAttributes getLicenseAttributes() {
		return licAttr;
	}

	@Override
	public String toString() {
		// Appends the numeric code so logs show which ERRORCODE_ constant applies, e.g. "... -
		// ErrorCode:4" for an expired DLF.
		return super.toString() + " - ErrorCode:" + errorCode;
	}
}
