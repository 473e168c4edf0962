package com.vmware.licensecheck;

import java.util.Base64;

/**
 * Standard Base64 alphabet, as java.util.Base64 gives it.
 */
public class MyBase64 {
  public static String encode(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }

  public static byte[] decode(String data) {
    // Throws IllegalArgumentException on any character outside the alphabet, such as a space or
    // "!".
    return Base64.getDecoder().decode(data);
  }
}
