package com.mm.android.avnetsdk.param;

import java.util.List;

/** Progress of a playback download. */
public interface IAV_DownLoadListener {
	void onRecordInfo(Object userParam, AV_Time startTime, AV_Time endTime, List<RecordFileInfo> files);

	/** nIndex of nTotal files downloaded. */
	void onDownPos(int nTotal, int nIndex);
}
