/*
 * Callback with two outcomes for a user's confirm-or-cancel choice.
 */
package com.elriren.zone.other;

public interface UserProtocalSelectListener {
    /**
     * 确认选择
     */
    void onConfirm();

    /**
     * 取消选择
     */
    void onCancel();
}
