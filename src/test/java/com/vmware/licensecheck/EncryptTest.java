package com.vmware.licensecheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Round-trip and refusal tests for Encrypt's V1 format, in raw bytes and Base64, and for its older
 * format written to a file and read back.
 */
public class EncryptTest {
  private static final byte[] DATA = "some data".getBytes();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void v1RoundTripsInBytesAndBase64() throws Exception {
    assertArrayEquals(DATA, Encrypt.decryptV1(Encrypt.encryptV1(DATA, "pw"), "pw"));
    assertArrayEquals(DATA, Encrypt.decryptV1Base64Input(Encrypt.encryptV1ReturnBase64(DATA, "pw"), "pw"));
    try {
      // 9000 bytes is expected to be refused at encryption, so no blob is written that decryption
      // could not read.
      Encrypt.encryptV1(new byte[9000], "pw");
      fail("a blob too long to read back was written");
    } catch (Encrypt.EncryptV1Exception e) {
      assertEquals("Byte array length too big", e.getMessage());
    }
  }

  @Test
  public void v1RefusesChangedByteAndWrongPassword() throws Exception {
    byte[] encrypted = Encrypt.encryptV1(DATA, "pw");
    try {
      Encrypt.decryptV1(encrypted, "other");
      fail("wrong password accepted");
    } catch (Encrypt.EncryptV1Exception e) {
      // a wrong key fails the padding or the MAC
    }
    // Flipping the lowest bit of the last byte must be caught by the MAC check rather than come
    // back as changed data.
    encrypted[encrypted.length - 1] ^= 1;
    try {
      Encrypt.decryptV1(encrypted, "pw");
      fail("changed byte accepted");
    } catch (Encrypt.EncryptV1Exception e) {
      assertEquals("Invalid mac check", e.getMessage());
    }
    try {
      // The "!" and the space are outside the Base64 alphabet, so decoding fails inside the
      // method.
      Encrypt.decryptV1Base64Input("not Base64!", "pw");
      fail("text that is not Base64 accepted");
    } catch (Encrypt.EncryptV1Exception e) {
      // the decode error comes out as the method's own exception
    }
  }

  @Test
  public void olderFormatRoundTripsThroughFile() throws Exception {
    String file = new File(tmp.getRoot(), "data").getPath();
    Encrypt.byteArrayToFile(Encrypt.encrypt(DATA, "pw"), file);

    byte[] encrypted = Encrypt.byteArrayFromFile(file);
    assertArrayEquals(DATA, Encrypt.decrypt(encrypted, "pw"));
    // A short four-byte input is expected to make decrypt return null, not throw.
    assertNull(Encrypt.decrypt(new byte[] { 0, 0, 0, 9 }, "pw"));
  }
}
