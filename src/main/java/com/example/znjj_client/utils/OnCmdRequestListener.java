/*
 * Receives either a resulting CMD or the Exception that ended the request.
 */
package com.example.znjj_client.utils;

import com.example.znjj_client.model.CMD;

public interface OnCmdRequestListener {
    public void onSuccess(CMD cmd);
    public void onFailed(Exception e);
}
