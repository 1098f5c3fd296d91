/*
 * Turns device capability bitmasks and encode settings into the choices an encode configuration
 * offers: resolution names, encoder names, maximum frame rates and a bit-rate range. Masks are
 * read bit by bit, and bit i selects entry i of RSNAME or ECNAME, so the order of those arrays
 * must match the device's bit layout. Frame-rate limits come either from an encode-power budget
 * shared by a group of channels or from a per-resolution capture table, chosen by encodeCap or by
 * device type. Every member is static, and the only shared data are the constant tables.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;
import com.mm.android.avnetsdk.utilty.ResolutionTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalConfigCapUtil {
	/**
	 * Resolution names indexed by bit position in an image-size mask and by the imageSize codes
	 * stored in encode options; an entry's position is its code, so entries must not be reordered
	 * or removed.
	 */
	private static final String RSNAME[] = { "D1", "HD1", "2CIF", "CIF",
			"QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "SVGA", "XVGA", "WXGA",
			"SXGA", "WSXGA", "UXGA", "WUXGA", "LFT", "720P", "1080P",
			// 19
			"1_3M", "2M", "5M", "3M", "5_0M", "1_2M", "1408*1024", "8M",
			"5_1M(2560*1920)", // 28
			"960H", "960*720" };

	/**
	 * Encoder names indexed by bit position in the encode-mode mask and by encodeMode; index 7
	 * ("H.264") is the one getEncodeModeStr refines by profile.
	 */
	private static final String ECNAME[] = { "MPEG4", "MS-MPEG4", "MPEG2",
			"MPEG1", "H.263", "MJPG", "FCC-MPEG4", "H.264" };

	/**
	 * Used only by GetImageBitRate: a per-frame size of MIN_CIF_PFRAME_SIZE or MAX_CIF_PFRAME_SIZE
	 * is applied to (GOP + IFRAME_PFRAME_QUOTIENT - 1) frames, giving the lower and upper bounds.
	 */
	private static final int IFRAME_PFRAME_QUOTIENT = 3;
	private static final int MIN_CIF_PFRAME_SIZE = 7;
	private static final int MAX_CIF_PFRAME_SIZE = 40;

	/**
	 * 添加主/辅码流分辨率获取方法，传入device类型是为了区分DVR和IPC
	 * 
	 * @param dwImageSizeMask
	 *            分辨率掩码表
	 * @param deviceType
	 * @param MianMap
	 *            主码流特殊型号(N5,N51)监视分辨率支持的分辨率,不为空时返回,不再走其他流程
	 * @return
	 */
	public static List<String> getMainResolutionType(int dwImageSizeMask,
			String deviceType, HashMap<Integer, Integer> MianMap) {
		List<String> resolutionType = new ArrayList<String>();
		// For the two N5 models a non-null MianMap replaces the mask: its keys are resolution
		// codes, returned in RSNAME order; with a null map these models fall back to the mask.
		if (deviceType.equals("DH_DVR_N51") || deviceType.equals("DH_DVR_N5")) {
			if (MianMap != null) {
				for (int i = 0; i < RSNAME.length; i++) {
					if (MianMap.containsKey(i)) {
						resolutionType.add(RSNAME[i]);
					}
				}
				return resolutionType;
			}
		}
		// Each set bit i adds RSNAME[i], so a mask of 9 (bits 0 and 3) yields D1 and CIF; bits
		// beyond the last RSNAME entry are ignored.
		for (int i = 0; i < RSNAME.length; i++) {
			if (((1 << i) & dwImageSizeMask) != 0) {
				resolutionType.add(RSNAME[i]);
			}
		}
		return resolutionType;
	}

	/**
	 * 添加主/辅码流分辨率获取方法，传入device类型是为了区分DVR和IPC
	 * 
	 * @param ImageSizeMask_Assi
	 *            分辨率掩码表
	 * @param encodeCap 	编码能力
	 * @param videoStandard 制式
	 * @param deviceType
	 * @param mainImageSize 主码流分辨率
	 * @param ExtraMap 获取后的附加分辨率集合
	 * @return 分辨率
	 */
	public static List<String> getSubResolutionType(int[] ImageSizeMask_Assi,
			int mainImageSize, int encodeCap, int videoStandard,
			String deviceType, HashMap<Integer, Integer> ExtraMap) {
		List<String> resolutionType = new ArrayList<String>();
		
		// For the N5 models the sub-stream choices are ExtraMap's keys in RSNAME order, whatever
		// their values or the main resolution; ExtraMap must be non-null here.
		if (deviceType.equals("DH_DVR_N51") || deviceType.equals("DH_DVR_N5")) {
			for (int i = 0; i < RSNAME.length; i++) {
				if (ExtraMap.containsKey(i)) {
					resolutionType.add(RSNAME[i]);
				}
			}
			return resolutionType;
		}

		// ImageSizeMask_Assi holds one sub-stream mask per main-stream resolution, so
		// mainImageSize must be a valid index into it.
		int dwImageSizeMask = ImageSizeMask_Assi[mainImageSize];
		for (int i = 0; i < RSNAME.length; i++) {
			if (((1 << i) & dwImageSizeMask) != 0) {
				// With encodeCap 2 and a map present, a size is kept only if ExtraMap has it as a
				// key with a nonzero value; a null map skips this filter.
				if (encodeCap == 2) {
					if (ExtraMap != null) {
						if (ExtraMap.containsKey(i)) {
							if (ExtraMap.get(i) == 0) {
								continue;
							}
						} else {
							continue;
						}
					}
				}
				// For encodeCap 3 or IPC devices a sub size whose GetFenbianLv weight exceeds the
				// main resolution's weight is dropped; the check is skipped when mainImageSize
				// lies outside RSNAME.
				if (encodeCap == 3 || deviceType.equals("DHIPC")) {
					if (mainImageSize < RSNAME.length) {
						int subWeight = ResolutionTransform.GetFenbianLv(i,
								videoStandard);
						int mainWeight = ResolutionTransform.GetFenbianLv(
								mainImageSize, videoStandard);
						if (subWeight > mainWeight) {
							continue;
						}
					}
				}
				resolutionType.add(RSNAME[i]);
			}
		}

		return resolutionType;
	}
	
	/**
	 * 将编码模式掩码转换为文本 
	 * 
	 * @param encodeModeMask 	
	 * @return
	 */
	public static List<String> getBaseEncode(int encodeModeMask) {
		List<String> baseEncode = new ArrayList<String>();
		int len = ECNAME.length;
		// Same bit-to-name rule as for resolutions, so a mask of 0x80 gives only "H.264"; bits 8
		// and up are ignored.
		for (int j = 0; j < len; j++) {
			if (((1 << j) & encodeModeMask) != 0) {
				baseEncode.add(ECNAME[j]);
			}
		}
		return baseEncode;
	}

	/**
	 * 计算当前通道可设置的最大帧率
	 * 
	 *  @param dwMaxEncodePower	最大编码能力
	 *  @param wMaxSupportChannel	最大支撑通道个数
	 *  @param videoStandard	 制式
	 *  @param nProtocolVersion	协议版本号
	 *  @param deviceType	设备类型
	 *  @param encodeCap	编码能力
	 *  @param channelId	通道id			
	 *  @param mClassEncodeOption	编码配置结构对象
	 *  @param mIsVideSub	视频标识 true-辅码流，false-主码流
	 *  @param mPreCapture	采集能力
	 *  
	 * @return
	 */
	public static int getMaxFrame(int dwMaxEncodePower, int wMaxSupportChannel,
			int videoStandard, int nProtocolVersion, String deviceType,
			int encodeCap, int channelId,
			ClassEncodeOption[] mClassEncodeOption, boolean mIsVideSub,
			ClassPrevideoCapture[] mPreCapture) {
		// 25 is returned unchanged for encodeCap values other than 0, 1, 2 and 4, and when
		// channelId falls beyond the last full group of channels.
		int maxFrame = 25;
		int imageSize;
		int channelCount;

		// imageSize is the resolution of the stream being set; it is the divisor weight in cases 0
		// to 2 and the lookup key in case 4.
		if (mIsVideSub) {
			imageSize = mClassEncodeOption[channelId].ImageSize;
		} else {
			imageSize = mClassEncodeOption[channelId].mainImageSize;
		}

		channelCount = mClassEncodeOption.length;
		switch (encodeCap) {

		case 0:
		case 1:

			// Channels share encode power in groups of wMaxSupportChannel, and nIn is channelId's
			// group: with 4 per group, channel 5 is in group 1, covering options 4 to 7. The outer
			// loop acts only on that group.
			int nIn = channelId / wMaxSupportChannel;
			int byMainImageSize;
			int byMainFramesPerSec = 1;
			int dwCurEncodePower = 0;
			int byImageSize;
			int byFramesPerSec;
			int freePower = 0;
			int frame = 1;
			int max = 25;
			for (int i = 0; i < (channelCount / wMaxSupportChannel); i++) {
				if (i != nIn) {
					continue;
				}
				do {
					for (int j = 0; j < wMaxSupportChannel; j++) {
						byMainImageSize = mClassEncodeOption[(i
								* wMaxSupportChannel + j)].mainImageSize;
						byMainFramesPerSec = mClassEncodeOption[(i
								* wMaxSupportChannel + j)].mainFrames;
						byImageSize = mClassEncodeOption[(i
								* wMaxSupportChannel + j)].ImageSize;
						byFramesPerSec = mClassEncodeOption[(i
								* wMaxSupportChannel + j)].Frames;
						// For a sub stream, every main stream in the group counts, this channel's
						// included, plus the enabled sub streams of other channels; the else
						// branch mirrors this. The stream being sized is thus never counted as
						// used.
						if (mIsVideSub) {
							dwCurEncodePower += (GetFramePerSec(
									byMainFramesPerSec, nProtocolVersion,
									videoStandard) * ResolutionTransform
									.GetFenbianLv(byMainImageSize,
											videoStandard));

							if ((mClassEncodeOption[(i * wMaxSupportChannel)
									+ j].VideoEnable == 1)
									&& ((i * wMaxSupportChannel + j) != channelId)) {
								dwCurEncodePower += (GetFramePerSec(
										byFramesPerSec, nProtocolVersion,
										videoStandard) * ResolutionTransform
										.GetFenbianLv(byImageSize,
												videoStandard));
							}

						} else {
							dwCurEncodePower += (GetFramePerSec(
									byFramesPerSec, nProtocolVersion,
									videoStandard) * ResolutionTransform
									.GetFenbianLv(byImageSize, videoStandard));

							if ((mClassEncodeOption[(i * wMaxSupportChannel)
									+ j].mainVideoEnable == 1)
									&& ((i * wMaxSupportChannel + j) != channelId)
									&& true) {
								dwCurEncodePower += (GetFramePerSec(
										byMainFramesPerSec, nProtocolVersion,
										videoStandard) * ResolutionTransform
										.GetFenbianLv(byMainImageSize,
												videoStandard));
							}
						}

					}

					// Free power divided by the target resolution's weight gives frames per
					// second, capped at 30 for videoStandard 1 and 25 otherwise; a negative free
					// power yields a result of zero or below, returned as is.
					freePower = dwMaxEncodePower - dwCurEncodePower;
					frame = freePower
							/ ResolutionTransform.GetFenbianLv(imageSize,
									videoStandard);
					max = 25;
					if (1 == videoStandard) {
						max = 30;
					}

					if (frame > max) {
						frame = max;
					}
					maxFrame = frame;
				} while (false);
			}

			break;
		case 2:
			// Here the budget is the group's total main-stream power; the other channels' sub
			// streams are subtracted, and the rest is divided by the weight of imageSize, with the
			// same 25 or 30 cap.
			int nIndex = channelId / wMaxSupportChannel;

			int mainEncodePower = 0;
			int assisEncodePower = 0;
			int assisfreePower = 0;
			int assisframe = 0;
			int assismax = 0;
			for (int i = 0; i < (channelCount / wMaxSupportChannel); i++) {
				if (i != nIndex) {
					continue;
				}

				do {
					for (int j = 0; j < wMaxSupportChannel; j++) {
						byImageSize = mClassEncodeOption[(i
								* wMaxSupportChannel + j)].mainImageSize;
						byFramesPerSec = mClassEncodeOption[(i
								* wMaxSupportChannel + j)].mainFrames;

						mainEncodePower += (GetFramePerSec(byFramesPerSec,
								nProtocolVersion, videoStandard) * ResolutionTransform
								.GetFenbianLv(byImageSize, videoStandard));

						if ((i * wMaxSupportChannel) + j != channelId) {
							byImageSize = mClassEncodeOption[(i
									* wMaxSupportChannel + j)].ImageSize;
							byFramesPerSec = mClassEncodeOption[(i
									* wMaxSupportChannel + j)].Frames;

							assisEncodePower += (GetFramePerSec(byFramesPerSec,
									nProtocolVersion, videoStandard) * ResolutionTransform
									.GetFenbianLv(byImageSize, videoStandard));
						}

					}
					assisfreePower = mainEncodePower - assisEncodePower;
					assisframe = assisfreePower
							/ ResolutionTransform.GetFenbianLv(imageSize,
									videoStandard);
					assismax = 25;
					if (1 == videoStandard) {
						assismax = 30;
					}

					if (assisframe > assismax) {
						assisframe = assismax;
					}
					maxFrame = assisframe;
				} while (false);
			}
			break;
		case 4:
			// The last table entry whose iCifCaps equals imageSize sets the rate, no match gives
			// 0, and videoStandard 0 caps it at 25; a null or empty table keeps 25.
			if (mPreCapture != null && mPreCapture.length > 0) {
				int frames = 0;
				for (int i = 0; i < mPreCapture.length; i++) {
					if (mPreCapture[i].iCifCaps == imageSize) {
						frames = mPreCapture[i].iFrameCaps;
					}
				}
				if (videoStandard == 0) {
					if (frames > 25) {
						frames = 25;
					}
				}
				maxFrame = frames;
			}
			break;
		}
		return maxFrame;
	}

	/**
	 * 添加主/辅码流最大帧率获取方法.
	 *            
	 * @return
	 */
	public static int getSpecialMaxFrame(String deviceType, int channelCount,
			ClassPrevideoCapture[] mPreCapture, int videoStandard,
			int mainImageSize, int mainFrame, int subImageSize,
			boolean isSubVideo, HashMap<Integer, Integer> ExtraMap) {
		// 25 stays when no branch applies, such as main streams of non-IPC devices.
		int frames = 25;
		if (isSubVideo) {
			if (deviceType.equals("DH_DVR_N51")
					|| deviceType.equals("DH_DVR_N5")) {
				if (ExtraMap != null && ExtraMap.containsKey(subImageSize)) {
					frames = ExtraMap.get(subImageSize);
					// 辅码流当前帧率>主码流当前帧率则将帧率等于主码流帧率
					if (deviceType.equals("DH_DVR_N51")
							&& (channelCount == 8 || channelCount == 16)) {
						// On an N51 with 8 or 16 channels and main resolution code 0 to 2, the
						// sub-stream rate is clamped to the main-stream rate, so 25 becomes 12
						// when the main stream runs at 12.
						if (mainImageSize >= 0 && mainImageSize <= 2) {
							if (frames > mainFrame) {
								frames = mainFrame;
							}
						}
					}
				}

			} else if (deviceType.equals("DHIPC")) {
				// The last capture entry matching the sub resolution sets the rate, no match
				// leaves 25, and videoStandard 0 caps it at 25.
				if (mPreCapture != null && mPreCapture.length > 0) {
					frames = 25;
					for (int i = 0; i < mPreCapture.length; i++) {
						if (mPreCapture[i].iCifCaps == subImageSize) {
							frames = mPreCapture[i].iFrameCaps;
						}
					}
					if (videoStandard == 0) {
						if (frames > 25) {
							frames = 25;
						}
					}
				}
			}
		} else {
			if (deviceType.equals("DHIPC")) {
				if (mPreCapture != null && mPreCapture.length > 0) {
					frames = 25;
					for (int i = 0; i < mPreCapture.length; i++) {
						if (mPreCapture[i].iCifCaps == mainImageSize) {
							frames = mPreCapture[i].iFrameCaps;
						}
					}
					if (videoStandard == 0) {
						if (frames > 25) {
							frames = 25;
						}
					}
				}
			}
		}
		return frames;
	}

	/**
	 * 得到平台所说的编码模式字符串.
	 * 
	 * @return
	 */
	public static String getEncodeModeStr(int encodeMode, String profile) {
		String mode = ECNAME[encodeMode];
		// 当为H.264时，用profile来细分格式
		if (encodeMode == 7) {
			mode = getEncodeModeEx(profile);
		}
		return mode;
	}

	/**
	 * Maps an H.264 profile name to a suffixed label; a null profile gives plain "H.264", and any
	 * profile string not listed gives null.
	 */
	private static String getEncodeModeEx(String profile) {
		String mode = null;
		if (profile == null) {
			mode = ECNAME[7];
		} else if (profile.equals("Baseline")) {
			mode = "H.264B";
		} else if (profile.equals("Main")) {
			mode = "H.264";
		} else if (profile.equals("Extended")) {
			mode = "H.264E";
		} else if (profile.equals("High")) {
			mode = "H.264H";
		}
		return mode;
	}

	/**
	 * 计算码流区间.
	 * 
	 * @param Frames
	 *            当前帧率
	 * @param Iframes
	 *            当前GOP
	 * @param m_nVideoStandard
	 *            当前视频制式
	 * @param encodemode
	 *            当前编码模式字符串
	 * @return
	 */
	public static int[] GetImageBitRate(int imageSize, int frames, int Iframes,
			int m_nVideoStandard, String encodemode) {
		// GOP is clamped: below 1 becomes 1 and above 149 becomes 50, so a GOP of 200 is treated
		// as 50.
		if (Iframes < 1) {
			Iframes = 1;
		}

		int llUP, llDown, GOP, FPS;

		if (Iframes > 149) {
			GOP = 50;
		} else {
			GOP = Iframes;
		}
		FPS = frames;

		// At 25 fps and GOP 50 this is (50 + 3 - 1) * 25 * 7 = 9100, and the upper bound below is
		// 52 * 25 * 40 = 52000. H.264H scales only the lower bound by 5/7 (9100 to 6500), and MJPG
		// triples it.
		llUP = ((GOP + IFRAME_PFRAME_QUOTIENT - 1) * FPS)
				* MIN_CIF_PFRAME_SIZE; // 最低码流，按Pframe调整
		if (encodemode != null) {
			if (encodemode.equals("H.264H")) {
				llUP = llUP * 5 / 7;
			} else if (encodemode.equals("MJPG")) {
				llUP = llUP * 3;
			}
		}
		llDown = GOP;

		int[] minMax = new int[2];
		long fenBianlv = ResolutionTransform.GetFenbianLv(imageSize,
				m_nVideoStandard);
		// Each bound is llUP times the resolution weight, then divided by GOP, 1024 and 99 in
		// integer steps; the product is a long because fenBianlv is a long.
		long llMin = llUP * fenBianlv / llDown / 1024 / 99;
		minMax[0] = (int) llMin;
		// Values of 4 or more round to the nearest quarter of their highest power of two: for 37,
		// log2i gives 5, the step is 32 / 4 = 8, and 37 % 8 = 5 is not below 4, so the result is
		// 40.
		if (llMin >= 4) {
			minMax[0] = Round_x((int) llMin, (1 << log2i((int) llMin)) / 4);
		}

		llUP = ((GOP + IFRAME_PFRAME_QUOTIENT - 1) * FPS)
				* MAX_CIF_PFRAME_SIZE; // 最高码流，按Iframe调整
		llDown = GOP;

		long llMax = llUP * fenBianlv / llDown / 1024 / 99;
		minMax[1] = (int) llMax;
		if (llMax >= 4) {
			minMax[1] = Round_x((int) llMax, (1 << log2i((int) llMax)) / 4);
		}
		return minMax;
	}

	/**
	 * From protocol version 5 the stored value is already frames per second; older versions store
	 * an index, so index 3 means 6 fps for videoStandard 0 and 7 fps for videoStandard 1. Unlisted
	 * indexes or other standards give 1.
	 */
	private static int GetFramePerSec(int wFramePerSec, int nProtocolVersion,
			int videoStandard) {
		int dwRet = 1;
		if (nProtocolVersion >= 5) {
			dwRet = wFramePerSec;
		} else {
			if (videoStandard == 0) {
				switch (wFramePerSec) {
				case 0:
				case 1:
				case 2:
					dwRet = wFramePerSec + 1;
					break;
				case 3:
					dwRet = 6;
					break;
				case 4:
					dwRet = 12;
					break;
				case 5:
					dwRet = 25;
					break;
				}
			} else {
				if (1 == videoStandard) {
					switch (wFramePerSec) {
					case 0:
					case 1:
						dwRet = wFramePerSec + 1;
						break;
					case 2:
						dwRet = 4;
						break;
					case 3:
						dwRet = 7;
						break;
					case 4:
						dwRet = 15;
						break;
					case 5:
						dwRet = 20;
						break;
					case 6:
						dwRet = 30;
						break;
					}
				}
			}
		}
		return dwRet;
	}

	/**
	 * Finds the highest set bit by binary search, shifting x left by 16, 8, 4, 2 and 1 while its
	 * top bits are zero; 37 gives 5 and 0 gives 0.
	 */
	private static int log2i(int x) {
		int r = 31;
		if ((x & 0xffff0000) == 0) {
			r -= 16;
			x <<= 16;
		}
		if ((x & 0xff000000) == 0) {
			r -= 8;
			x <<= 8;
		}
		if ((x & 0xf0000000) == 0) {
			r -= 4;
			x <<= 4;
		}
		if ((x & 0xc0000000) == 0) {
			r -= 2;
			x <<= 2;
		}
		if ((x & 0x80000000) == 0) {
			r--;
			x <<= 1;
		}
		return r;
	}

	/**
	 * Rounds to the nearest multiple of divisor, an exact half rounding up; divisor must be
	 * nonzero, which holds because GetImageBitRate calls this only for values of 4 or more.
	 */
	private static int Round_x(int value, int divisor) {
		int modulus = value % divisor;
		return modulus < divisor / 2 ? value - modulus : value + divisor
				- modulus;
	}
}
