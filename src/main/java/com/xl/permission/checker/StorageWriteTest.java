/*
 * Probes external-storage write access by creating or deleting a marker file in the storage root.
 */
package com.xl.permission.checker;

import android.os.Environment;

import java.io.File;

/**
 * 写入存储测试
 */
class StorageWriteTest implements PermissionTest {
    @Override
    public boolean test() throws Throwable {
        boolean result = false;
        File directory = Environment.getExternalStorageDirectory();
        if (directory.exists() && directory.canWrite()) {
            File file = new File(directory, "ANDROID.PERMISSION.TEST");
            if (file.exists()) {
                // A leftover marker is deleted instead, so repeated runs alternate between create
                // and delete.
                result = file.delete();
            } else {
                result = file.createNewFile();
            }
        }
        return result;
    }
}
