package com.vmware.licensecheck;

/**
 * Serial numbers are five groups of five characters of ALPHABET joined by "-". The first group is
 * the term in days, as a base-32 number; the other four are the check against a DLF hash.
 */
public class SerialNumChecker {
  /**
   * 32 characters, with B, I, O and S left out; each character is one base-32 digit.
   */
  private static final String ALPHABET = "0123456789ACDEFGHJKLMNPQRTUVWXYZ";
  private static final String GROUP = "[" + ALPHABET + "]{5}";
  private static final int GROUP_SIZE = 5;
  private static final int CHECK_SIZE = 20;

  public static String formatSerial(String serial) {
    // Null becomes "", which fails the syntax check instead of throwing.
    return serial == null ? "" : serial.trim().toUpperCase();
  }

  public static boolean checkSerialNumberSyntax(String serial) {
    // matches must cover the whole string and lower case fails, so pass the serial through
    // formatSerial first.
    return serial.matches(GROUP + "(-" + GROUP + "){4}");
  }

  /**
   * Expects a serial that passed the syntax check; otherwise indexOf gives -1. For example,
   * "00011" is 1*32+1 = 33 days, and "ZZZZZ" gives 32^5-1, which still fits in an int.
   */
  public static SerialNumber serialDecode(String serial) {
    String group = serial.substring(0, GROUP_SIZE);
    int atts = 0;
    for (char c : group.toCharArray()) {
      atts = atts * ALPHABET.length() + ALPHABET.indexOf(c);
    }
    // The check is the 20 characters after the first "-", with the dashes removed.
    return new SerialNumber(group, atts, serial.substring(GROUP_SIZE + 1).replace("-", ""));
  }

  /**
   * True when the check equals the first 20 bytes of SHA-256 over (hash + first group) in UTF-8,
   * each byte written as the ALPHABET character at its low five bits.
   */
  public static boolean checkValidDlfWithSN(SerialNumber sn, String hash) throws DLFException {
    if (hash == null) return false;
    byte[] digest = LicenseCheckHelper.sha256(hash + sn._group, "UTF-8");
    StringBuilder check = new StringBuilder();
    for (int i = 0; i < CHECK_SIZE; i++) {
      // & 31 keeps the low five bits (0 to 31), so every byte, including a negative one, indexes
      // ALPHABET.
      check.append(ALPHABET.charAt(digest[i] & 31));
    }
    return check.toString().equals(sn._check);
  }
}
