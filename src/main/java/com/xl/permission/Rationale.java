/*
 * Hook given the context, the denied permissions and an executor to resume or cancel the request.
 */
package com.xl.permission;

import android.content.Context;

import java.util.List;

/**
 * 拒绝以后，弹出提示框。
 */
public interface Rationale {

    void showRationale(Context context, List<String> permissions, RequestExecutor executor);
}
