/*
 * Lets a rationale either resume a paused permission request or drop it.
 */
package com.xl.permission;

public interface RequestExecutor {

    /**
     * 执行任务。
     */
    void execute();

    /**
     * 取消任务。
     */
    void cancel();
}
