/*
 * Converts device encode settings between the binary ClassEncodeOption struct, the Encode entity
 * and JSON. binaryToEncode and encodeToBinary map numeric codes to names and back through three
 * static lookup tables, in which an entry's array position is its numeric code; resolution codes
 * go through ResolutionTransform. Both binary directions touch only mainFormat[0] and
 * extraFormat[0]. encodeToF5Json rewrites the first entries of an existing JSON tree in place,
 * while encodeToJSONObject builds a fresh tree from the first three main, extra and snap options.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeOption;
import com.mm.android.avnetsdk.utilty.ResolutionTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncodeManagerParser {

    /**
     * Position in each table is the numeric code carried by ClassEncodeOption: binaryToEncode
     * indexes by code and encodeToBinary scans for the matching name to recover it, so reordering
     * entries changes both directions.
     */
    private static String[] AudioCompression = {"G.711A", "PCM", "G.711Mu", "AMR", "AAC"};
    /**
     * The last entry, "H.264" at index 7, is also the result for out-of-range video codes, because
     * clamping to length-1 and the hard-coded 7 land on the same slot.
     */
    private static String[] VideoCompression = {"MPEG4", "MS-MPEG4", "MPEG2", "MPEG1", "H.263", "MJPG", "FCC-MPEG4", "H.264"};
    private static String[] H264Profile = {"Baseline", "Main", "Extended", "High"};

    /**
     * Converts element by element in input order, so list index i matches classEncode[i], and each
     * element is decoded with the same videoStandard; an empty array yields an empty list.
     */
    public static List<Encode> binaryToEncodeList(ClassEncodeOption[] classEncode, int videoStandard) {
        List<Encode> encodeList = new ArrayList<Encode>();
        for (int i = 0, len = classEncode.length; i < len; i++) {
            Encode encode = binaryToEncode(classEncode[i], videoStandard);
            encodeList.add(encode);
        }
        return encodeList;
    }

    /**
     * Fills mainFormat[0] from the main-prefixed fields and extraFormat[0] from the unprefixed
     * ones, and touches no other slot of the new Encode. Codes above a table's range clamp to its
     * last entry instead of throwing.
     */
    public static Encode binaryToEncode(ClassEncodeOption classEncode, int videoStandard) {
        Encode encode = new Encode();

        encode.mainFormat[0] = new EncodeOption();
        encode.mainFormat[0].AudioEnable = classEncode.mainAudioEnable == 1 ? true : false;
        encode.mainFormat[0].VideoEnable = classEncode.mainVideoEnable == 1 ? true : false;
        // Code 3 gives "AMR", 9 clamps to index 4 ("AAC"), and -1 falls back to "G.711A".
        if (classEncode.mainAudioCompression >= 0) {
            encode.mainFormat[0].AudioCompression = AudioCompression[(classEncode.mainAudioCompression >= AudioCompression.length) ? (AudioCompression.length-1) : classEncode.mainAudioCompression];
        } else {
            encode.mainFormat[0].AudioCompression = AudioCompression[0];
        }
        if (classEncode.mainEncodeMode >= 0) {
            encode.mainFormat[0].VideoCompression = VideoCompression[(classEncode.mainEncodeMode >= VideoCompression.length) ? (VideoCompression.length-1) : classEncode.mainEncodeMode];
        } else {
            encode.mainFormat[0].VideoCompression = VideoCompression[7];
        }
        // The returned array holds width at index 0 and height at index 1, and the size code is
        // read according to videoStandard.
        int[] mainSize = ResolutionTransform.GetWidthHeight(classEncode.mainImageSize, videoStandard);
        encode.mainFormat[0].VideoWidth = mainSize[0];
        encode.mainFormat[0].VideoHeight = mainSize[1];
        // Only 0 means CBR; any other value, not just 1, becomes VBR.
        encode.mainFormat[0].VideoBitRateControl = (classEncode.mainBitRateControl == 0) ? "CBR" : "VBR";
        encode.mainFormat[0].VideoBitRate = classEncode.mainusBitRate;
        encode.mainFormat[0].VideoFPS = classEncode.mainFrames;
        // The stored interval is not copied. Any value other than 255 makes GOP twice the frame
        // rate (25 fps gives 50), and 255 passes through unchanged, which insertEncodeOption later
        // reads as "omit GOP".
        if (classEncode.mainIFrameInterval != 255) {
            encode.mainFormat[0].VideoGOP = classEncode.mainFrames * 2;
        } else {
            encode.mainFormat[0].VideoGOP = classEncode.mainIFrameInterval;
        }
        encode.mainFormat[0].VideoQuality = classEncode.mainImgQlty;
        // A negative profile leaves VideoProfile as the new EncodeOption had it; a code of 4 or
        // more clamps to "High".
        if (classEncode.mainProfile >= 0) {
            encode.mainFormat[0].VideoProfile = H264Profile[(classEncode.mainProfile >= H264Profile.length) ? (H264Profile.length-1) : classEncode.mainProfile];
        }

        encode.extraFormat[0] = new EncodeOption();
        encode.extraFormat[0].AudioEnable = classEncode.AudioEnable == 1 ? true : false;
        encode.extraFormat[0].VideoEnable = classEncode.VideoEnable == 1 ? true : false;
        // This tests > 0 where the main stream tests >= 0, but code 0 still reaches
        // AudioCompression[0] through the else branch, so both give the same result.
        if (classEncode.AudioCompression > 0) {
            encode.extraFormat[0].AudioCompression = AudioCompression[(classEncode.AudioCompression >= AudioCompression.length) ? (AudioCompression.length-1) : classEncode.AudioCompression];
        } else {
            encode.extraFormat[0].AudioCompression = AudioCompression[0];
        }
        // As on the main stream, a negative extra encode mode falls back to "H.264".
        if (classEncode.EncodeMode >= 0) {
            encode.extraFormat[0].VideoCompression = VideoCompression[(classEncode.EncodeMode >= VideoCompression.length) ? (VideoCompression.length-1) : classEncode.EncodeMode];
        } else {
            encode.extraFormat[0].VideoCompression = VideoCompression[7];
        }
        int[] extraSize = ResolutionTransform.GetWidthHeight(classEncode.ImageSize, videoStandard);
        encode.extraFormat[0].VideoWidth = extraSize[0];
        encode.extraFormat[0].VideoHeight = extraSize[1];
        encode.extraFormat[0].VideoBitRateControl = (classEncode.BitRateControl == 0) ? "CBR" : "VBR";
        encode.extraFormat[0].VideoBitRate = classEncode.usBitRate;
        encode.extraFormat[0].VideoFPS = classEncode.Frames;
        // Same GOP rule as the main stream, using the extra stream's own frame rate.
        if (classEncode.IFrameInterval != 255) {
            encode.extraFormat[0].VideoGOP = classEncode.Frames * 2;
        } else {
            encode.extraFormat[0].VideoGOP = classEncode.IFrameInterval;
        }
        encode.extraFormat[0].VideoQuality = classEncode.ImgQlty;
        if (classEncode.Profile >= 0) {
            encode.extraFormat[0].VideoProfile = H264Profile[(classEncode.Profile >= H264Profile.length) ? (H264Profile.length-1) : classEncode.Profile];
        }
        return encode;
	}

	/**
	 * Reverses binaryToEncode for mainFormat[0] and extraFormat[0] only. Names are looked up by
	 * exact, case-sensitive match, and a name missing from a table leaves that code field as the
	 * new ClassEncodeOption set it.
	 */
	public static ClassEncodeOption encodeToBinary(Encode encode) {
        ClassEncodeOption classOption = new ClassEncodeOption();

        for(int i = 0, len = AudioCompression.length; i < len; i++) {
            if(AudioCompression[i].equals(encode.extraFormat[0].AudioCompression)) {
                classOption.AudioCompression = (byte) i;
                break;
            }
        }
        classOption.AudioEnable = (byte) (encode.extraFormat[0].AudioEnable ? 1 : 0);
        // Exactly "CBR" gives 0. "VBR", any other string and null all give 1; null does not throw
        // because equals is called on the literal.
        classOption.BitRateControl = (byte) ("CBR".equals(encode.extraFormat[0].VideoBitRateControl) ? 0 : 1);
        for(int i = 0, len = VideoCompression.length; i < len; i++) {
            if(VideoCompression[i].equals(encode.extraFormat[0].VideoCompression)) {
                classOption.EncodeMode = (byte) i;
                break;
            }
        }
        // The byte cast keeps only the low 8 bits, so frame rates, quality and size codes outside
        // the byte range wrap.
        classOption.Frames = (byte) encode.extraFormat[0].VideoFPS;
        // GOP is stored as the I-frame interval. Because binaryToEncode rebuilds GOP from the
        // frame rate unless this value is 255, only 255 survives a round trip unchanged.
        classOption.IFrameInterval = encode.extraFormat[0].VideoGOP;
        classOption.ImageSize = (byte) ResolutionTransform.getImageSize(encode.extraFormat[0].VideoWidth, encode.extraFormat[0].VideoHeight);
        classOption.ImgQlty = (byte) encode.extraFormat[0].VideoQuality;
        // A null profile is written as 0, the "Baseline" code; a non-null name that is not in the
        // table leaves the field unchanged.
        if(encode.extraFormat[0].VideoProfile != null) {
            for (int i = 0, len = H264Profile.length; i < len; i++) {
                if (H264Profile[i].equals(encode.extraFormat[0].VideoProfile)) {
                    classOption.Profile = (byte) i;
                    break;
                }
            }
        } else {
            classOption.Profile = 0;
        }
        classOption.usBitRate = encode.extraFormat[0].VideoBitRate;
        classOption.VideoEnable = (byte) (encode.extraFormat[0].VideoEnable ? 1 : 0);

        // The main-stream fields below use the same lookups and casts as the extra-stream block
        // above.
        for(int i = 0, len = AudioCompression.length; i < len; i++) {
            if(AudioCompression[i].equals(encode.mainFormat[0].AudioCompression)) {
                classOption.mainAudioCompression = (byte) i;
                break;
            }
        }
        classOption.mainAudioEnable = (byte) (encode.mainFormat[0].AudioEnable ? 1 : 0);
        classOption.mainBitRateControl = (byte) ("CBR".equals(encode.mainFormat[0].VideoBitRateControl) ? 0 : 1);
        for(int i = 0, len = VideoCompression.length; i < len; i++) {
            if(VideoCompression[i].equals(encode.mainFormat[0].VideoCompression)) {
                classOption.mainEncodeMode = (byte) i;
                break;
            }
        }
        classOption.mainFrames = (byte) encode.mainFormat[0].VideoFPS;
        classOption.mainIFrameInterval = encode.mainFormat[0].VideoGOP;
        classOption.mainImageSize = (byte) ResolutionTransform.getImageSize(encode.mainFormat[0].VideoWidth, encode.mainFormat[0].VideoHeight);
        classOption.mainImgQlty = (byte) encode.mainFormat[0].VideoQuality;
        if(encode.mainFormat[0].VideoProfile != null) {
            for (int i = 0, len = H264Profile.length; i < len; i++) {
                if (H264Profile[i].equals(encode.mainFormat[0].VideoProfile)) {
                    classOption.mainProfile = (byte) i;
                    break;
                }
            }
        } else {
            classOption.mainProfile = 0;
        }
        classOption.mainusBitRate = encode.mainFormat[0].VideoBitRate;
        classOption.mainVideoEnable = (byte) (encode.mainFormat[0].VideoEnable ? 1 : 0);

        return classOption;
	}

	/**
	 * Expects json to already hold an "Encode" object with MainFormat, ExtraFormat and SnapFormat
	 * arrays; getJSONObject and getJSONArray throw JSONException when a key or index is absent.
	 * The loop runs only for index 0, so the i < 3 test always passes and only the first entry of
	 * each array is rewritten.
	 */
	public static void encodeToF5Json(Encode encode, JSONObject json) throws JSONException {
		JSONObject jsonEncode = json.getJSONObject("Encode");
		for (int i = 0; i < 1; i++) {
			EncodeOption mainEncode = encode.mainFormat[i];
			parseEncodeF5(mainEncode,jsonEncode.getJSONArray("MainFormat").getJSONObject(i));
			EncodeOption extraEncode = encode.extraFormat[i];
			parseEncodeF5(extraEncode,jsonEncode.getJSONArray("ExtraFormat").getJSONObject(i));
			if(i < 3){
				EncodeOption snapEncode = encode.snapFormat[i];
				parseEncodeF5(snapEncode,jsonEncode.getJSONArray("SnapFormat").getJSONObject(i));
			}
		}
	}
	
	/**
	 * Overwrites fields of an existing entry and adds nothing else. Enable flags go out as 1/0
	 * integers, audio compression and profile are not written, and the entry must already contain
	 * a "Video" object with an integer "GOP".
	 */
	private static void parseEncodeF5(EncodeOption encodeOption,JSONObject encodeOject) throws JSONException{
    	encodeOject.put("AudioEn", encodeOption.AudioEnable ? 1 : 0);
    	encodeOject.put("VideoEn", encodeOption.VideoEnable ? 1 : 0);
    	
		JSONObject encodeVideo = encodeOject.getJSONObject("Video");
		encodeVideo.put("Compression", encodeOption.VideoCompression);
		encodeVideo.put("Width", encodeOption.VideoWidth);
		encodeVideo.put("Height", encodeOption.VideoHeight);
		encodeVideo.put("FPS", encodeOption.VideoFPS);
		encodeVideo.put("BitRateControl", encodeOption.VideoBitRateControl);
		encodeVideo.put("Quality", encodeOption.VideoQuality);
		encodeVideo.put("BitRate", encodeOption.VideoBitRate);
        // The check reads the GOP already in the JSON, not encodeOption.VideoGOP. An existing 255
        // is kept, and any other value becomes FPS times two, so 30 fps gives 60.
        if (encodeVideo.getInt("GOP") != 255) {
            encodeVideo.put("GOP", encodeOption.VideoFPS * 2);
        }
    }
    
    /**
     * Keeps list order, turning each Encode into one object built by encodeToJSONObject; an empty
     * list gives an empty array.
     */
    public static JSONArray encodeToJSONArray(List<Encode> encodeList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Encode encode : encodeList) {
            JSONObject jsonObject = encodeToJSONObject(encode);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
    
    /**
     * Reads indexes 0 to 2 of mainFormat, extraFormat and snapFormat. Each array therefore needs
     * at least three non-null options, because insertEncodeOption dereferences every one.
     */
    public static JSONObject encodeToJSONObject(Encode encode) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray mainArray = new JSONArray();
        JSONArray extraArray = new JSONArray();
        JSONArray snapArray = new JSONArray();
       
        for (int i = 0; i < 3; i++) {
            JSONObject main = new JSONObject();
            EncodeOption mainlOption = encode.mainFormat[i];
            insertEncodeOption(main,mainlOption);
            // put with an explicit index places the objects at positions 0 to 2, in order.
            mainArray.put(i, main);
        }

        for (int i = 0; i < 3; i++) {
            JSONObject extra = new JSONObject();
            EncodeOption extraOption = encode.extraFormat[i];
            insertEncodeOption(extra,extraOption);
            extraArray.put(i, extra);
        }

        for (int i = 0; i < 3; i++) {
            JSONObject snap = new JSONObject();
            EncodeOption snapOption = encode.snapFormat[i];
            insertEncodeOption(snap,snapOption);
            snapArray.put(i, snap);
        }
        
        jsonObject.put("MainFormat", mainArray);
        jsonObject.put("ExtraFormat", extraArray);
        jsonObject.put("SnapFormat", snapArray);
        
        return jsonObject;
    }

    /**
     * Unlike parseEncodeF5, this writes enable flags as JSON booleans and includes the audio
     * fields. org.json's put drops a key whose value is null, so unset string fields such as
     * VideoProfile are left out.
     */
    private static void insertEncodeOption(JSONObject jsonObject, EncodeOption option) throws JSONException {
        jsonObject.put("AudioEnable", option.AudioEnable);
        jsonObject.put("VideoEnable", option.VideoEnable);

        JSONObject audio = new JSONObject();
        audio.put("Compression", option.AudioCompression);
        audio.put("Frequency", option.AudioFrequency);
        audio.put("Depth", option.AudioDepth);
        audio.put("PacketPeriod", option.AudioPacketPeriod);
        audio.put("Mode", option.AudioMode);
        audio.put("Pack", option.AudioPack);
        jsonObject.put("Audio", audio);

        JSONObject video = new JSONObject();
        video.put("Compression", option.VideoCompression);
        video.put("Width", option.VideoWidth);
        video.put("Height", option.VideoHeight);
        video.put("CustomResolutionName", option.VideoCustomResolutionName);
        video.put("BitRateControl", option.VideoBitRateControl);
        video.put("BitRate", option.VideoBitRate);
        video.put("Size", option.VideoSize);
        video.put("FPS", option.VideoFPS);
        // A VideoGOP of 255 leaves the GOP key out entirely. Any other value is ignored, and GOP
        // is derived as FPS times two (25 fps gives 50).
        if (option.VideoGOP != 255) {
            video.put("GOP", option.VideoFPS * 2);
        }
        video.put("QualityRange", option.VideoQualityRange);
        video.put("Quality", option.VideoQuality);
        video.put("Pack", option.VideoPack);
        video.put("Profile", option.VideoProfile);
        jsonObject.put("Video", video);
    }
}
