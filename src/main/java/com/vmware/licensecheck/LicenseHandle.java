package com.vmware.licensecheck;

/**
 * Carries the license term's state between checks: the date (yyyy-MM-dd) on which a serial with a
 * limited term was first accepted, or null.
 */
public class LicenseHandle {
  private String _state;
  private boolean _dirty;

  public String getState() {
    return _state;
  }

  /**
   * Puts a saved state back; the handle is not dirty.
   */
  public void setState(String state) {
    _state = state;
    // A restored state needs no saving, so it clears dirty.
    _dirty = false;
  }

  /**
   * True once a check has recorded a new state, which the caller should save.
   */
  public boolean isDirty() {
    return _dirty;
  }

  /**
   * Package-private, so only checks in this package can mark the handle dirty; setState never
   * does.
   */
  void recordState(String state) {
    _state = state;
    _dirty = true;
  }
}
