package com.vmware.licensecheck;

/**
 * Thrown when a serial number is malformed or no DLF corresponds to it.
 */
public class SerialNumException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * Refusals are told apart by this message, such as "Invalid Serial Number Format".
   */
  public SerialNumException(String msg) {
    super(msg);
  }
}
