/*
 * Encoding config holding the main, extra and snapshot stream formats, with three EncodeOption
 * slots per stream.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * 每种码流3个配置项，全部预先创建，只填了第0项的编码配置也可以整体序列化。
 */
public class Encode {
	public EncodeOption[] mainFormat = new EncodeOption[3];
	public EncodeOption[] extraFormat = new EncodeOption[3];
	public EncodeOption[] snapFormat = new EncodeOption[3];

	public Encode() {
		for (int i = 0; i < 3; i++) {
			mainFormat[i] = new EncodeOption();
			extraFormat[i] = new EncodeOption();
			snapFormat[i] = new EncodeOption();
		}
	}
}
