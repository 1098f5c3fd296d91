/*
 * Shows decoded video on a SurfaceView: each render() call has the native player write one RGB
 * frame into a byte buffer, copies it into an ARGB_8888 bitmap and stretches that over the whole
 * view. stop() blocks until the next render() call sees mStop, clears the surface and frees the
 * buffer and bitmap, and start() lets decoding resume. snapPicture blocks its caller while a
 * background thread writes the current bitmap as JPEG. While rendering runs, the render loop
 * starts that thread right after drawing, so the file holds the frame just shown. setPlayer and
 * init must come before render(), since myDraw uses m_avPlayer and, on out-of-memory,
 * m_viewListener.
 */
package com.mm.android.avplaysdk.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mm.android.avplaysdk.AVErrorCenter;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.IPlayView;
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BasicSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IPlayView {
    /**
     * Attribute namespace under which the constructor reads layout_width and layout_height.
     */
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    private boolean isSelect = false;
    public boolean mNeedCamera = false;
    /**
     * Zero-length array used only as the monitor for the stopRender/myDraw handshake.
     */
    private byte[] mStopEvent = new byte[0];
    private boolean mStop;
    private int extHeight;
    private boolean isOnDraw;
    private int mWidth;
    private int mHeight;
    /**
     * Side of the first RGB buffer: 352*352*4 = 495,616 bytes, grown later when the decoder asks
     * for more.
     */
    private int mTextureSize;
    private Rect mWindRect;
    /**
     * Filled by the native decode; index 0 is read as the frame width and index 1 as its height.
     */
    int[] videoInfo = new int[3];
    /**
     * Source rectangle at the frame's size; mRectF is the target at the view's size, so drawBitmap
     * stretches the frame to fill the view without keeping its aspect ratio.
     */
    private Rect mRect;
    private RectF mRectF;
    /**
     * Read only by snapPicture, where it makes the snapshot run at once instead of waiting for the
     * render loop.
     */
    private boolean m_bFrameMode = false;
    /**
     * view回调类
     */
    private IViewListener m_viewListener = null;
    private ByteBuffer mRgbSource;
    private Paint mPaint;
    private Bitmap mBitmap;
    private SurfaceHolder mHolder;
    private AVPlayer m_avPlayer = null;
    /**
     * snapPicture waits on it until the snapshot thread has finished and set m_nErrCode; the
     * snapshot's compress and the stop's recycle of the bitmap run only under it.
     */
    private byte[] m_snapShotLock = new byte[0];
    private String m_strFileName = null;
    private int m_nQuality = 0;
    private int m_nErrCode = -1;
    /**
     * When false, myDraw still decodes each frame but draws nothing and never starts a pending
     * snapshot.
     */
    private boolean m_bRender = true;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Set by surfaceChanged; the next drawn frame rebuilds mRectF from the new view size.
     */
    private boolean mChange;

    /**
     * Snapshot request left by snapPicture for myDraw to start after its next draw.
     */
    private boolean mSnapShot;

    /**
     * Only the two-argument constructor sets up mHolder, mPaint and the surface callback that the
     * drawing code relies on.
     */
    public BasicSurfaceView(Context context) {
        super(context);
    }

    public BasicSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder();
        mPaint = new Paint();
        // The same black paint fills the background rectangle and draws the bitmap with filtering.
        mPaint.setColor(Color.BLACK);
        mPaint.setDither(true);
        mPaint.clearShadowLayer();
        mPaint.setFilterBitmap(true);
        mHolder.addCallback(this);
        // 视频区域大小默认不超过352*352.
        mTextureSize = 352;
        // 获取控件大小
        mWidth = attrs.getAttributeIntValue(NAMESPACE, "layout_width", 238);
        mHeight = attrs.getAttributeIntValue(NAMESPACE, "layout_height", 238);
        mWindRect = new Rect(0, 0, mWidth, mHeight);
    }

    /**
     * Starts a thread that saves mBitmap to m_strFileName as a JPEG at m_nQuality, sets m_nErrCode
     * and notifies m_snapShotLock on every exit path, including an exception such as a null
     * mBitmap, so snapPicture's wait ends.
     */
    public void snapShot() {
        Thread th = new Thread() {
            @Override
            public void run() {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileOutputStream outputStream = null;
                    try {
                        // The file name must contain '/'; otherwise substring throws, the catch
                        // below logs it and m_nErrCode keeps the -9 snapPicture set.
                        String path = m_strFileName.substring(0, m_strFileName.lastIndexOf('/'));
                        File tempPath = new File(path);
                        // mkdir creates only the last directory: for "/a/b/c.jpg" it makes "/a/b"
                        // only if "/a" already exists, otherwise the result is AVPLAY_FILE_ERROR.
                        if (!tempPath.exists())
                            if (!tempPath.mkdir()) // 如果创建文件夹失败
                            {
                                m_nErrCode = AVPlaySDK.AVPLAY_FILE_ERROR;
                                synchronized (m_snapShotLock) {
                                    m_snapShotLock.notify();
                                }
                                return;
                            }
                        File file = new File(m_strFileName);
                        outputStream = new FileOutputStream(file);

                        // 把位图输出到指定的文件中
                        synchronized (m_snapShotLock) {
                            // Bitmap.compress takes a quality from 0 to 100.
                            if (mBitmap.compress(Bitmap.CompressFormat.JPEG, m_nQuality, outputStream)) {
                                // A failed write leaves the -9 snapPicture set.
                                m_nErrCode = 0;
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    m_nErrCode = AVPlaySDK.AVPLAY_NO_SDCARD;
                }

                synchronized (m_snapShotLock) {
                    m_snapShotLock.notify();
                }
            }
        };
        th.start();
    }

    /**
     * 回调方法，当view被创建的时候调用
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("surface", "surfaceCreated : old holder " + mHolder);
        Log.d("surface", "surfaceCreated: new holder " + holder);
    }

    /**
     * 当view被改变的时候调用
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("surface", "surfaceChanged");
        // A zero size keeps the previous width and height and leaves mChange unset, though
        // mWindRect is still rebuilt from them.
        if (0 == width || 0 == height) {

        } else {
            mWidth = width;
            mHeight = height;
            mChange = true;
        }
        mWindRect = new Rect(0, 0, mWidth, mHeight);
    }

    /**
     * 当surface被销毁时候调用
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("surface", "surfaceDestroyed");

    }

    /**
     * Blocks the caller until myDraw's next call notifies mStopEvent; with rendering disabled it
     * only sets the flag and returns.
     */
    public void stopRender() {
        synchronized (mStopEvent) {
            try {
                // mStop is set while holding the lock and the lock is held until wait releases it,
                // so myDraw cannot notify before this thread is waiting.
                mStop = true;
                if (m_bRender) {
                    mStopEvent.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void startRender() {
        // The next myDraw call decodes again and allocates a fresh buffer and bitmap, because the
        // stop branch dropped both.
        mStop = false;
    }

    public void myDraw() {

        // Taken on every call while stopped, so the surface is cleared again on each call until
        // start() is called.
        if (mStop) {
            synchronized (mStopEvent) {
                mStopEvent.notify();
            }
            Canvas canvas = mHolder.lockCanvas(mWindRect);
            if (canvas != null) {
                Paint nPaint = new Paint();
                nPaint.setAntiAlias(true); // 防止边缘锯齿
                nPaint.setStyle(Paint.Style.STROKE);
                // CLEAR mode makes drawPaint erase every pixel to transparent, whatever the paint
                // style.
                nPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(nPaint);
                mHolder.unlockCanvasAndPost(canvas);
            }

            // A snapshot asked for just before the stop is started here, so its caller wakes.
            if (mSnapShot) {
                mSnapShot = false;
                snapShot();
            }
            mRgbSource = null;
            synchronized (m_snapShotLock) {
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }
        } else {
            if (mRgbSource == null) {
                // Lazily allocated at the default size; the negative-result branch below replaces
                // it with a larger buffer.
                mRgbSource = ByteBuffer.allocate(mTextureSize * mTextureSize * 4);
            }
            int iRGBLen = DHPlayer.decodeOneVideoFrame(m_avPlayer.getNativePlayer(), mRgbSource.array(), videoInfo, m_bRender);
            if (m_bRender) {
                if (iRGBLen > 0) {
                    Canvas canvas = null;
                    try {
                        canvas = mHolder.lockCanvas(mWindRect);
                        if (canvas == null) {
                            return;
                        }
                        // The first decoded frame fixes the bitmap size and both rectangles from
                        // videoInfo.
                        if (mBitmap == null) {
                            mVideoWidth = videoInfo[0];
                            mVideoHeight = videoInfo[1];
                            mRect = new Rect(0, 0, mVideoWidth, mVideoHeight);
                            mRectF = new RectF(0, 0, mWidth, mHeight);
                            mBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
                        }

                        // A new stream size replaces the bitmap, e.g. 352x288 to 704x576, because
                        // copyPixelsFromBuffer needs a bitmap of exactly the frame's size.
                        if (mVideoWidth != videoInfo[0] || mVideoHeight != videoInfo[1]) {
                            mVideoWidth = videoInfo[0];
                            mVideoHeight = videoInfo[1];
                            mRect = new Rect(0, 0, mVideoWidth, mVideoHeight);
                            mBitmap.recycle();
                            mBitmap = null;
                            mBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
                        }

                        if (mChange) {
                            mRectF = new RectF(0, 0, mWidth, mHeight);
                            mChange = false;
                        }
                        // Black fill under the bitmap, so no earlier content shows through.
                        canvas.drawRect(mRectF, mPaint);
                        mBitmap.copyPixelsFromBuffer(mRgbSource);
                        // copyPixelsFromBuffer moves the buffer's position forward; resetting it
                        // makes the next copy start at byte 0.
                        mRgbSource.position(0);
                        canvas.drawBitmap(mBitmap, mRect, mRectF, mPaint);
                    } catch (OutOfMemoryError ex) {
                        // Reports code 1 to the view listener and asks for a garbage collection;
                        // nothing is drawn this call.
                        m_viewListener.onViewMessage(1, this, 0);
                        ex.printStackTrace();
                        System.gc();
                    } finally {
                        if (canvas != null) {
                            mHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                } else if (iRGBLen < 0) {
                    try {
                        // Grows the buffer to what the decoder reported, e.g. 1280x720 needs
                        // 3,686,400 bytes; no frame is drawn on this call.
                        mRgbSource = ByteBuffer.allocate(videoInfo[0] * videoInfo[1] * 4);
                    } catch (OutOfMemoryError ex) {
                        // Setting mStop sends the following calls into the stop branch, which
                        // clears the surface and frees the bitmap.
                        mStop = true;
                        mRgbSource = null;
                        m_viewListener.onViewMessage(1, this, 0);
                        System.gc();
                    }
                    Log.d("aa", "source not enough");
                } else
                // iRGBLen == 0
                {
                    // 使背景为黑.屏幕大小变化的时候需要重新绘制
                    if (mChange) {
                        mRectF = new RectF(0, 0, mWidth, mHeight);
                    }
                    Canvas canvas = null;
                    try {
                        canvas = mHolder.lockCanvas(mWindRect);
                        if (canvas != null) {
                            canvas.drawRect(mRectF, mPaint);
                            if (mBitmap != null) {
                                canvas.drawBitmap(mBitmap, mRect, mRectF, mPaint);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            mHolder.unlockCanvasAndPost(canvas);
                        }
                    }

                }
                // Placed after drawing so the snapshot thread saves the frame just shown.
                if (mSnapShot) {
                    mSnapShot = false;
                    snapShot();
                }
            }
        }

    }

    public boolean isOnDraw() {
        return isOnDraw;
    }

    public void setOnDraw(boolean isOnDraw) {
        this.isOnDraw = isOnDraw;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getExtHeight() {
        return extHeight;
    }

    public void setExtHeight(int extHeight) {
        this.extHeight = extHeight;
    }

    @Override
    public boolean init(IViewListener viewListener) {
        // A null listener is rejected and any earlier listener is kept.
        if (null != viewListener) {
            m_viewListener = viewListener;
            return true;
        }

        return false;
    }

    @Override
    public void render() {
        myDraw();
    }

    @Override
    public void setPlayer(AVPlayer avPlayer) {
        m_avPlayer = avPlayer;
    }

    @Override
    public boolean stop() {
        stopRender();
        return true;
    }

    @Override
    public boolean snapPicture(String strFileName, int nQuality) {
        m_strFileName = strFileName;
        m_nQuality = nQuality;
        // Preset failure code; the snapshot thread overwrites it with 0 or another error code.
        m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
        synchronized (m_snapShotLock) {
            if (!m_bRender || m_bFrameMode || mStop) {
                // No render loop would pick up mSnapShot, so save at once.
                snapShot();
            } else {
                // Set under the lock, so the snapshot thread cannot notify before the wait.
                mSnapShot = true;
            }
            try {
                // Waits without a timeout for the snapshot thread's notify.
                m_snapShotLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (m_nErrCode != 0) {
            // Records the error code in AVErrorCenter before returning false.
            AVErrorCenter.put(m_nErrCode);
            return false;
        }
        return true;
    }

    @Override
    public void enableRender(boolean bRender) {
        m_bRender = bRender;
    }

    @Override
    public boolean start() {
        startRender();
        return true;
    }

    @Override
    public void uninit() {
        clear();
    }

    private void clear() {
        // Drops only the RGB buffer; the bitmap stays until the stop branch of myDraw frees it.
        mRgbSource = null;

    }

    @Override
    public void setFrameMode(boolean bFrame) {
        m_bFrameMode = bFrame;
    }

    @Override
    public boolean getEnableRender() {
        return m_bRender;
    }
}
