package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 硬盘状态，由 NativeProtocolHelper.getDiskState 生成
 */
public class ClassDevDiskState {
}
