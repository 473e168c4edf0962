package com.vmware.licensecheck;

import java.io.Closeable;
import java.io.IOException;

public class FileUtil {
  private static Logger log = Logger.getLogger(FileUtil.class);

  /**
   * Closes a possibly null stream; a failure to close is only logged.
   */
  public static void safeClose(Closeable closeable) {
    if (closeable == null) return;
    try {
      closeable.close();
    } catch (IOException e) {
      // Logged at FINE, which java.util.logging's default INFO level does not show; the caller
      // never sees the failure.
      log.debug(e.getMessage(), e);
    }
  }
}
