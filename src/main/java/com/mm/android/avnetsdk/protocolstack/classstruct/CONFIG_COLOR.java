package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 图像颜色配置，由 NativeProtocolHelper.getConfigColor 生成
 */
public class CONFIG_COLOR {
}
