/*
 * Actions for a settings prompt: execute it, optionally with a request code, or cancel it.
 */
package com.xl.permission;

public interface SettingService {

    void execute(int requestCode);
    void execute();

    void cancel();
}
