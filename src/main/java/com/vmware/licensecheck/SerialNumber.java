package com.vmware.licensecheck;

/**
 * A decoded serial number: its first group, the term it gives and the check of the other groups.
 */
public class SerialNumber {
  /**
   * Package-private, so SerialNumChecker can read the group and the check directly.
   */
  final String _group;
  final String _check;
  private final int _atts;

  /**
   * Nothing is checked here; serialDecode supplies values from a serial whose syntax is already
   * checked.
   */
  SerialNumber(String group, int atts, String check) {
    _group = group;
    _atts = atts;
    _check = check;
  }

  /**
   * The number of days the license runs from its first acceptance; 0 means it never expires.
   */
  public int getAtts() {
    return _atts;
  }
}
