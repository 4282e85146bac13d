/*
 * Callback given the list of permission names that a request settled on.
 */
package com.xl.permission;

import java.util.List;

/**
 * 授权的结果。
 */
public interface Action {

    void onAction(List<String> permissions);
}
