/*
 * Translates between three forms of a video resolution: a name in RSNAME, its index (the name's
 * position in RSNAME, 0 to 29), and pixel width and height. The name-based methods find the index
 * and delegate to the int overloads. Those look up dimensions in one of two hard-coded tables
 * chosen by m_nVideoStandard: 0 picks the table the comments label PAL, and any other value picks
 * the NTSC one. getImageSize runs the reverse, from dimensions to index, and getImageSizeStr turns
 * that index back into a name. All members are static, and the only state is the constant name
 * table.
 */
package com.mm.android.avnetsdk.utilty;

/**
 * The two tables differ only at indices 0 to 4 and 28. There the PAL heights 576, 288 and 144
 * become 480, 240 and 120 under the other standard; every other index has the same dimensions in
 * both.
 */
public class ResolutionTransform
{

    /**
     * Each constant is the previous one plus one, so D1 is 0, CIF is 3 and QQVGA is 8. The
     * switches below use these constants for cases 0 to 8 and plain literals from 9 on.
     */
    public static final int IMAGE_SIZE_D1 = 0; //704*576(PAL) 704*480(NTSC)
    public static final int IMAGE_SIZE_HD1 = IMAGE_SIZE_D1 + 1; //352*576(PAL) 352*480(NTSC)
    public static final int IMAGE_SIZE_BCIF = IMAGE_SIZE_HD1 + 1; //704*288(PAL) 704*240(NTSC)
    public static final int IMAGE_SIZE_CIF = IMAGE_SIZE_BCIF + 1; //352*288(PAL) 352*240(NTSC)
    public static final int IMAGE_SIZE_QCIF = IMAGE_SIZE_CIF + 1; //176*144(PAL) 176*120(NTSC)
    public static final int IMAGE_SIZE_VGA = IMAGE_SIZE_QCIF + 1; //640*480(PAL) 640*480(NTSC)
    public static final int IMAGE_SIZE_QVGA = IMAGE_SIZE_VGA + 1; //320*240(PAL) 320*240(NTSC)
    public static final int IMAGE_SIZE_SVCD = IMAGE_SIZE_QVGA+ 1;
    public static final int IMAGE_SIZE_QQVGA = IMAGE_SIZE_SVCD + 1;
    public static final int IMAGE_SIZE_UXGA = IMAGE_SIZE_QQVGA + 1;
    public static final int IMAGE_SIZE_WUXGA = IMAGE_SIZE_UXGA+ 1;
    public static final int IMAGE_SIZE_END = IMAGE_SIZE_WUXGA + 1;

    /**
     * Index table for the whole class: a name's position is the index used by every switch and by
     * getImageSize, so inserting or reordering entries would shift every later mapping. It has 30
     * entries, 0 to 29; for example "720P" sits at 17, "1080P" at 18 and "960H" at 28.
     */
    private static final String[] RSNAME={"D1","HD1","2CIF","CIF","QCIF","VGA","QVGA","SVCD","QQVGA","SVGA","XVGA","WXGA","SXGA","WSXGA","UXGA","WUXGA",
            "LFT", "720P","1080P","1_3M","2M","5M","3M","5_0M","1_2M","1408*1024","8M","5_1M(2560*1920)","960H","960*720"};
    /**
     * Looks up the resolution by name; unknown names fall back to D1.
     *
     * @param nResolutionMode resolution name
     * @return {width, height}
     */
    public static int[] GetWidthHeight(String nResolutionMode,int m_nVideoStandard){
        int nRSNum =  IMAGE_SIZE_D1;
        // Linear scan with case-sensitive equals. A null name throws NullPointerException, because
        // equals is called on it.
        for(int i=0;i<RSNAME.length;i++)
        {
            if(nResolutionMode.equals(RSNAME[i]))
            {
                nRSNum = i;
                // RSNAME holds no duplicate names, so the first match is the only match.
                break;
            }
        }
        // Example: "1080P" matches at 18, giving {1920, 1080} for either standard. "cif" in lower
        // case matches nothing and yields the standard's D1 size, which is {704, 576} for standard
        // 0.
        return GetWidthHeight(nRSNum,m_nVideoStandard);
    }

    /*
    * 通过分辨率控制
    * return  帧大小
    * */
    public static int GetFenbianLv(String nResolutionMode,int m_nVideoStandard){
        // Same name lookup as GetWidthHeight(String), including the fall-back to index 0 when no
        // entry matches, so an unknown name yields the D1 area rather than an error.
        int nRSNum =  IMAGE_SIZE_D1;
        for(int i=0;i<RSNAME.length;i++)
        {
            if(nResolutionMode.equals(RSNAME[i]))
            {
                nRSNum = i;
                break;
            }
        }
        // Example: "CIF" matches at 3. With standard 0 the result is 352 * 288 = 101376, and with
        // standard 1 it is 352 * 240 = 84480.
        return GetFenbianLv(nRSNum,m_nVideoStandard);
    }

    /**
     * Returns width times height for an index, using the same tables as GetWidthHeight(int). The
     * two copies must be edited together, or the area and the dimensions for an index will
     * disagree.
     */
    public static int GetFenbianLv(int wImageSize,int m_nVideoStandard) {
        // Starting at 1 by 1 means an index outside 0 to 29, such as -1 from getImageSize, returns
        // an area of 1 rather than 0.
        int width = 1;
        int height = 1;
        // Only 0 selects the first table; 1, 2 or a negative value all fall into the other branch.
        if (m_nVideoStandard == 0) {
            switch (wImageSize) {
                // Example with standard 0: index 0 gives 704 * 576 = 405504.
                case IMAGE_SIZE_D1: {
                    width = 704;
                    height = 576;
                }
                break;
                case IMAGE_SIZE_HD1: {
                    width = 352;
                    height = 576;
                }
                break;
                case IMAGE_SIZE_BCIF: {
                    width = 704;
                    height = 288;
                }
                break;
                case IMAGE_SIZE_CIF: {
                    width = 352;
                    height = 288;
                }
                break;
                case IMAGE_SIZE_QCIF: {
                    width = 176;
                    height = 144;
                }
                break;
                case IMAGE_SIZE_VGA: {
                    width = 640;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_QVGA:{
                    width = 320;
                    height = 240;
                }
                break;
                case IMAGE_SIZE_SVCD: {
                    width = 480;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_QQVGA:{
                    width = 160;
                    height = 128;
                }
                break;
                // From here on the cases are literal RSNAME positions; for example 9 is the
                // position of "SVGA" and 16 the position of "LFT".
                case 9:
                {
                    width = 800;
                    height = 592;
                }
                break;

                case 10: {
                    width = 1024;
                    height = 768;
                }
                break;

                case 11: {
                    width = 1280;
                    height = 800;
                }
                break;

                case 12: {
                    width = 1280;
                    height = 1024;
                }
                break;

                case 13: {
                    width = 1600;
                    height = 1024;
                }
                break;

                case 14: {
                    width = 1600;
                    height = 1200;
                }
                break;

                case 15: {
                    width = 1920;
                    height = 1200;
                }
                break;
                case 16:
                {
                    width = 240;
                    height = 192;
                }
                break;
                case 17:			//720P
                {
                    width = 1280;
                    height = 720;
                }
                break;
                case 18:			//1080P
                {
                    width = 1920;
                    height = 1080;
                }
                break;
                case 19: {
                    width = 1280;
                    height = 960;
                }
                break;
                case 20: {
                    width = 1872;
                    height = 1480;
                }
                break;
                // Index 21 has the widest frame in the table, 3744 pixels.
                case 21: {
                    width = 3744;
                    height = 1408;
                }
                break;
                case 22: {
                    width = 2048;
                    height = 1536;
                }
                break;
                case 23: {
                    width = 2432;
                    height = 2050;
                }
                break;
                case 24: {
                    width = 1216;
                    height = 1024;
                }
                break;
                case 25: {
                    width = 1408;
                    height = 1024;
                }
                break;
                // Index 26 has the largest area, 3296 * 2472 = 8147712. That is well inside int
                // range, so the product at the end cannot overflow for any listed case.
                case 26: {
                    width = 3296;
                    height = 2472;
                }
                break;
                case 27: {
                    width = 2560;
                    height = 1920;
                }
                break;
                case 28: {		//960H
                    width = 960;
                    height = 576;
                }
                break;
                case 29: {	   //960*720
                    width = 960;
                    height = 720;
                }
                break;
                // Covers negative indices and anything from 30 up; width and height stay 1 by 1.
                default:
                    break;
            }
        }
        else//NTSC
        {
            // Example with a nonzero standard: index 4 gives 176 * 120 = 21120, while standard 0
            // gives 176 * 144 = 25344.
            switch (wImageSize) {
                case IMAGE_SIZE_D1: {
                    width = 704;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_HD1: {
                    width = 352;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_BCIF: {
                    width = 704;
                    height = 240;
                }
                break;
                case IMAGE_SIZE_CIF: {
                    width = 352;
                    height = 240;
                }
                break;
                case IMAGE_SIZE_QCIF: {
                    width = 176;
                    height = 120;
                }
                break;
                case IMAGE_SIZE_VGA: {
                    width = 640;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_QVGA:{
                    width = 320;
                    height = 240;
                }
                break;
                case IMAGE_SIZE_SVCD: {
                    width = 480;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_QQVGA:{
                    width = 160;
                    height = 128;
                }
                break;
                case 9:
                {
                    width = 800;
                    height = 592;
                }
                break;

                case 10: {
                    width = 1024;
                    height = 768;
                }
                break;

                case 11: {
                    width = 1280;
                    height = 800;
                }
                break;

                case 12: {
                    width = 1280;
                    height = 1024;
                }
                break;

                case 13: {
                    width = 1600;
                    height = 1024;
                }
                break;

                case 14: //1600*1200
                {
                    width = 1600;
                    height = 1200;
                }
                break;

                case 15: //1920*1200
                {
                    width = 1920;
                    height = 1200;
                }
                break;
                case 16:
                {
                    width = 240;
                    height = 192;
                }
                break;
                case 17:			//720P
                {
                    width = 1280;
                    height = 720;
                }
                break;
                case 18:			//1080P
                {
                    width = 1920;
                    height = 1080;
                }
                break;
                case 19: {
                    width = 1280;
                    height = 960;
                }
                break;
                case 20: {
                    width = 1872;
                    height = 1480;
                }
                break;
                case 21: {
                    width = 3744;
                    height = 1408;
                }
                break;
                case 22: {
                    width = 2048;
                    height = 1536;
                }
                break;
                case 23: {
                    width = 2432;
                    height = 2050;
                }
                break;
                case 24: {
                    width = 1216;
                    height = 1024;
                }
                break;
                case 25: {
                    width = 1408;
                    height = 1024;
                }
                break;
                case 26: {
                    width = 3296;
                    height = 2472;
                }
                break;
                case 27: {
                    width = 2560;
                    height = 1920;
                }
                break;
                // Index 28 is 960 * 480 = 460800 here, against 960 * 576 = 552960 with standard 0.
                case 28: {		//960H
                    width = 960;
                    height = 480;
                }
                break;
                case 29: {	   //960*720
                    width = 960;
                    height = 720;
                }
                break;
                default:
                    break;
            }
        }
        // A pixel count, not a byte size: no bytes-per-pixel factor is applied.
        return width * height;
    }

    /**
     * Returns {width, height} from the same two tables as GetFenbianLv(int). Any index it does not
     * list, including -1, yields {1, 1}.
     */
    public static int[] GetWidthHeight(int wImageSize, int m_nVideoStandard) {

        int width = 1;
        int height = 1;
        // Same rule as GetFenbianLv: exactly 0 selects this table, and every other value selects
        // the second table below.
        if (m_nVideoStandard == 0)    //PAL
        {
            switch (wImageSize) {

                case IMAGE_SIZE_D1: {
                    width = 704;
                    height = 576;
                }
                break;
                case IMAGE_SIZE_HD1: {
                    width = 352;
                    height = 576;
                }
                break;
                case IMAGE_SIZE_BCIF: {
                    width = 704;
                    height = 288;
                }
                break;
                case IMAGE_SIZE_CIF: {
                    width = 352;
                    height = 288;
                }
                break;
                case IMAGE_SIZE_QCIF: {
                    width = 176;
                    height = 144;
                }
                break;
                case IMAGE_SIZE_VGA: {
                    width = 640;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_QVGA:{
                    width = 320;
                    height = 240;
                }
                break;
                case IMAGE_SIZE_SVCD: {
                    width = 480;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_QQVGA:{
                    width = 160;
                    height = 128;
                }
                break;
                // Cases 9 through 29 list the same sizes as in GetFenbianLv(int). A size added
                // there has to be added here and in getImageSize too, or the lookups stop being
                // inverses.
                case 9:
                {
                    width = 800;
                    height = 592;
                }
                break;

                case 10: {
                    width = 1024;
                    height = 768;
                }
                break;

                case 11: {
                    width = 1280;
                    height = 800;
                }
                break;

                case 12: {
                    width = 1280;
                    height = 1024;
                }
                break;

                case 13: {
                    width = 1600;
                    height = 1024;
                }
                break;

                case 14: //1600*1200
                {
                    width = 1600;
                    height = 1200;
                }
                break;

                case 15: //1920*1200
                {
                    width = 1920;
                    height = 1200;
                }
                break;
                case 16:
                {
                    width = 240;
                    height = 192;
                }
                break;
                case 17:			//720P
                {
                    width = 1280;
                    height = 720;
                }
                break;
                case 18:			//1080P
                {
                    width = 1920;
                    height = 1080;
                }
                break;

                case 19: {
                    width = 1280;
                    height = 960;
                }
                break;
                case 20: {
                    width = 1872;
                    height = 1480;
                }
                break;
                case 21: {
                    width = 3744;
                    height = 1408;
                }
                break;
                case 22: {
                    width = 2048;
                    height = 1536;
                }
                break;
                case 23: {
                    width = 2432;
                    height = 2050;
                }
                break;
                case 24: {
                    width = 1216;
                    height = 1024;
                }
                break;
                case 25: {
                    width = 1408;
                    height = 1024;
                }
                break;
                case 26: {
                    width = 3296;
                    height = 2472;
                }
                break;
                case 27: {
                    width = 2560;
                    height = 1920;
                }
                break;
                // Example: standard 0 with index 28 gives {960, 576}, and getImageSize(960, 576)
                // returns 28 again.
                case 28: {		//960H
                    width = 960;
                    height = 576;
                }
                break;
                case 29: {	   //960*720
                    width = 960;
                    height = 720;
                }
                break;
                default:
                    break;
            }
        } else {
            // Example: any nonzero standard with index 2 gives {704, 240}; getImageSize maps that
            // back to 2, the position of "2CIF".
            switch (wImageSize) {
                case IMAGE_SIZE_D1: {
                    width = 704;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_HD1: {
                    width = 352;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_BCIF: {
                    width = 704;
                    height = 240;
                }
                break;
                case IMAGE_SIZE_CIF: {
                    width = 352;
                    height = 240;
                }
                break;
                case IMAGE_SIZE_QCIF: {
                    width = 176;
                    height = 120;
                }
                break;
                case IMAGE_SIZE_VGA: {
                    width = 640;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_QVGA:{
                    width = 320;
                    height = 240;
                }
                break;
                case IMAGE_SIZE_SVCD: {
                    width = 480;
                    height = 480;
                }
                break;
                case IMAGE_SIZE_QQVGA:{
                    width = 160;
                    height = 128;
                }
                break;
                // Same cases 9 to 29 as the first branch, with identical sizes except index 28.
                case 9:
                {
                    width = 800;
                    height = 592;
                }
                break;

                case 10: {
                    width = 1024;
                    height = 768;
                }
                break;

                case 11: {
                    width = 1280;
                    height = 800;
                }
                break;

                case 12: {
                    width = 1280;
                    height = 1024;
                }
                break;

                case 13: {
                    width = 1600;
                    height = 1024;
                }
                break;

                case 14: //1600*1200
                {
                    width = 1600;
                    height = 1200;
                }
                break;

                case 15: //1920*1200
                {
                    width = 1920;
                    height = 1200;
                }
                break;
                case 16:
                {
                    width = 240;
                    height = 192;
                }
                break;
                case 17:			//720P
                {
                    width = 1280;
                    height = 720;
                }
                break;
                case 18:			//1080P
                {
                    width = 1920;
                    height = 1080;
                }
                break;
                case 19: {
                    width = 1280;
                    height = 960;
                }
                break;
                case 20: {
                    width = 1872;
                    height = 1480;
                }
                break;
                case 21: {
                    width = 3744;
                    height = 1408;
                }
                break;
                case 22: {
                    width = 2048;
                    height = 1536;
                }
                break;
                case 23: {
                    width = 2432;
                    height = 2050;
                }
                break;
                case 24: {
                    width = 1216;
                    height = 1024;
                }
                break;
                case 25: {
                    width = 1408;
                    height = 1024;
                }
                break;
                case 26: {
                    width = 3296;
                    height = 2472;
                }
                break;
                case 27: {
                    width = 2560;
                    height = 1920;
                }
                break;
                case 28: {		//960H
                    width = 960;
                    height = 480;
                }
                break;
                case 29: {	   //960*720
                    width = 960;
                    height = 720;
                }
                break;
                default:
                    break;
            }
        }
        // A new array is built on each call, so callers may modify the result.
        return new int[] {width, height};
    }

    /**
     * Inverse of GetWidthHeight(int): maps an exact width and height to an index, or returns -1
     * when no pair matches. For indices 0 to 4 and 28, both the 576-based and the 480-based
     * heights are accepted, so the video standard is not needed. For every index 0 to 29 and
     * either standard, getImageSize applied to GetWidthHeight's result returns that same index.
     */
    public static int getImageSize(int width, int height) {
        // Stays -1 for unlisted sizes such as 1920 * 1088, or for swapped pairs such as 480 * 640.
        int imageSize = -1;
        // No width and height pair appears in two branches, so the order of the tests does not
        // change the result.
        if ((width == 704 && height == 576) || (width == 704 && height == 480)) {
            imageSize = IMAGE_SIZE_D1;
        } else if ((width == 352 && height == 576) || (width == 352 && height == 480)) {
            imageSize = IMAGE_SIZE_HD1;
        } else if ((width == 704 && height == 288) || (width == 704 && height == 240)) {
            imageSize = IMAGE_SIZE_BCIF;
        } else if ((width == 352 && height == 288) || (width == 352 && height == 240)) {
            imageSize = IMAGE_SIZE_CIF;
        } else if ((width == 176 && height == 144) || (width == 176 && height == 120)) {
            imageSize = IMAGE_SIZE_QCIF;
        } else if (width == 640 && height == 480)  {
            imageSize = IMAGE_SIZE_VGA;
        } else if (width == 320 && height == 240)  {
            imageSize = IMAGE_SIZE_QVGA;
        } else if (width == 480 && height == 480)  {
            imageSize = IMAGE_SIZE_SVCD;
        } else if (width == 160 && height == 128)  {
            imageSize = IMAGE_SIZE_QQVGA;
        } else if (width == 800 && height == 592)  {
            imageSize = 9;
        } else if (width == 1024 && height == 768)  {
            imageSize = 10;
        } else if (width == 1280 && height == 800)  {
            imageSize = 11;
        } else if (width == 1280 && height == 1024)  {
            imageSize = 12;
        } else if (width == 1600 && height == 1024)  {
            imageSize = 13;
        } else if (width == 1600 && height == 1200)  {
            imageSize = 14;
        } else if (width == 1920 && height == 1200) {
            imageSize = 15;
        } else if (width == 240 && height == 192)  {
            imageSize = 16;
        } else if (width == 1280 && height == 720)  {
            imageSize = 17;
        } else if (width == 1920 && height == 1080) {
            imageSize = 18;
        } else if(width == 1280 && height == 960)  {
            imageSize = 19;
        } else if(width == 1872 && height == 1480)  {
            imageSize = 20;
        } else if(width == 3744 && height == 1408)  {
            imageSize = 21;
        } else if(width == 2048 && height == 1536)  {
            imageSize = 22;
        } else if(width == 2432 && height == 2050)  {
            imageSize = 23;
        } else if(width == 1216 && height == 1024)  {
            imageSize = 24;
        } else if(width == 1408 && height == 1024)  {
            imageSize = 25;
        } else if(width == 3296 && height == 2472)  {
            imageSize = 26;
        } else if(width == 2560 && height == 1920)  {
            imageSize = 27;
        } else if((width == 960 && height == 576) || (width == 960 && height == 480)) {	//960H
            // Both 960 * 576 and 960 * 480 map here, which matches index 28 under either standard.
            imageSize = 28;
        } else if(width == 960 && height == 720)  {	//960*720
            // 960 * 720 is the same in both tables, so it is the only pair that maps to 29.
            imageSize = 29;
        }
        // Only -1 and 0 to 29 can come out, which keeps the RSNAME lookup in getImageSizeStr in
        // bounds.
        return imageSize;
    }

    /**
     * Returns the RSNAME entry for the matched index, or null for a size that matches none.
     */
    public static String getImageSizeStr(int width, int height) {
        // Example: 1280 * 720 gives index 17 and so "720P"; 704 * 288 gives 2 and so "2CIF".
        int index = getImageSize(width, height);
        // The negative check is the only guard needed, since getImageSize never returns more than
        // 29 and RSNAME has 30 entries.
        return index < 0 ? null : RSNAME[index];
    }

}
