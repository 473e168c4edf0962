package com.vmware.licensecheck;

import java.util.logging.Level;

/**
 * Hands log messages on to java.util.logging: warn is WARNING, debug is FINE.
 */
public class Logger {
  private final java.util.logging.Logger logger;

  private Logger(Class<?> clazz) {
    logger = java.util.logging.Logger.getLogger(clazz.getName());
  }

  public static Logger getLogger(Class<?> clazz) {
    // Each call makes a new wrapper, but java.util.logging hands back the same underlying logger
    // for the same class name.
    return new Logger(clazz);
  }

  public void warn(String msg) {
    logger.warning(msg);
  }

  public void debug(String msg) {
    // FINE is below java.util.logging's default INFO level, so these messages are hidden unless
    // the level is lowered.
    logger.fine(msg);
  }

  public void debug(String msg, Throwable th) {
    logger.log(Level.FINE, msg, th);
  }
}
