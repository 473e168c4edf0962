/*
 * Interface for anything that can supply an input stream.
 */
package com.vmware.licensecheck;

import java.io.InputStream;

public interface InputStreamProvider {
    public InputStream getInputStream();
}
