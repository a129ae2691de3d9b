/*
 * Upload progress callback passed to ProgressEntity, taking a byte count.
 */
package com.sollelix.android.framework.http;

public interface ProgressListener {
    public void progress(int bytes);
}
