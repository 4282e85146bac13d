package com.xl.permission.checker;

/**
 * Tries what a permission allows; true when it worked.
 */
interface PermissionTest {

    /**
     * May throw instead of returning false, so a caller has to handle both outcomes.
     */
    boolean test() throws Throwable;
}
