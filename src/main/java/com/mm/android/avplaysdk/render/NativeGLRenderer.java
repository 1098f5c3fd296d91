/*
 * Draws decoded video frames on a GLSurfaceView with fixed-function GL. Each draw pulls one RGBA
 * frame from the player into a byte buffer sized for a square texture, uploads it with
 * glTexSubImage2D, and draws a quad that fills the view using only the frame's part of the
 * texture. Other threads set flags (m_bResert, m_cleanScreen, m_bStop, m_bSnapShot) that
 * onDrawFrame checks on its next call. stopRender and snapPicture block the caller until the draw
 * thread notifies m_StopEvent or m_snapShotLock. The texture starts at 512 square and is grown to
 * 1024 when a frame does not fit; past that the player is dropped and the listener is told.
 */
package com.mm.android.avplaysdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.SurfaceView;

import com.mm.android.avplaysdk.AVErrorCenter;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.IViewListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NativeGLRenderer
  implements GLSurfaceView.Renderer
{
  /**
   * Only ever cleared in the shown code; while true, onSurfaceChanged re-creates the texture
   * storage before rebuilding the projection.
   */
  private boolean m_bSurfaceChanged = false;
  /**
   * Once clear() sets this false, the next setPlayer with a player rebuilds the buffers and
   * restores the default texture and video sizes.
   */
  private boolean m_bSurfaceCreated = true;
  /**
   * Set by setPlayer with a non-null player; the next onDrawFrame redoes texture, projection and
   * quad setup and draws nothing that frame.
   */
  private boolean m_bResert = false;
  /**
   * Becomes true after the first frame that decodes with a positive length; until then snapShot
   * reports success without writing a file.
   */
  private boolean m_bDecode = false;
  
  private int m_nViewWidth = 0;
  private int m_nViewHeight = 0;
  private AVPlayer mVideoPlayer = null;
  /**
   * One-shot flag: the next onDrawFrame clears to black and returns without decoding.
   */
  private boolean m_cleanScreen = false;
  private boolean m_bSnapShot = false;
  private boolean m_bFrameMode = false;
  private boolean m_bStop = false;
  /**
   * Lock object: stopRender waits on it and the draw thread notifies it while m_bStop is set.
   */
  private byte[] m_StopEvent = new byte[0];

  private int mRgb = GLES20.GL_RGBA;
  /**
   * Filled by decodeOneVideoFrame; index 0 is read as frame width and index 1 as height, and index
   * 2 is not read here.
   */
  int[] videoInfo = new int[3];
  
  private IViewListener m_viewListener = null;
  private String m_strFileName = null;
  private int m_nQuality = 0;
  private byte[] m_snapShotLock = new byte[0];
  /**
   * Result of the last capture; 0 means success.
   */
  private int m_nErrCode = -1;
  private boolean m_bRender = true;

  private SurfaceView m_surfaceView = null;

  /**
   * Side of the square texture, 512 or 1024; m_rgbSource holds side*side*4 bytes, so 512 gives
   * 1,048,576 bytes.
   */
  private int m_glTextureSize = 512;

  /**
   * Default frame size, used for the texture coordinates until a decoded frame reports its own
   * size.
   */
  private int m_nVideoWidth = 352;
  private int m_nVideoHeight = 288;
  private FloatBuffer m_verticesBuffer;
  private FloatBuffer m_coordinatesBuffer;
  private int[] m_glTexture;
  /**
   * A heap buffer rather than a direct one, so array() can hand its backing array to the decoder
   * to write into.
   */
  private ByteBuffer m_rgbSource;

  public NativeGLRenderer(SurfaceView glSurfaceView)
  {
    // GL client arrays need direct, native-order buffers: 4 vertices of 3 floats here, and 4 pairs
    // of texture coordinates below.
    ByteBuffer byteBuf = ByteBuffer.allocateDirect(12 * 4);
    byteBuf.order(ByteOrder.nativeOrder());
    m_verticesBuffer = byteBuf.asFloatBuffer();

    byteBuf = ByteBuffer.allocateDirect(8 * 4);
    byteBuf.order(ByteOrder.nativeOrder());
    m_coordinatesBuffer = byteBuf.asFloatBuffer();

    m_glTexture = new int[1];

    m_rgbSource = ByteBuffer.allocate(m_glTextureSize * m_glTextureSize * 4);

    m_surfaceView = glSurfaceView;
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    // The flags are checked in a fixed order: clear, then re-setup, then stop; each one ends the
    // frame without drawing video.
    if (m_cleanScreen) {
      // 清空屏幕
      gl.glClearColor(0, 0, 0, 0);
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
      m_cleanScreen = false;
      return;
    }

    if (m_bResert) {
      m_bResert = false;

      // 第一次启动播放时的初始化
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, m_glTexture[0]);
      // Re-specifies the whole texture from m_rgbSource, so its size must match m_glTextureSize
      // squared times 4.
      gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mRgb, m_glTextureSize, m_glTextureSize, 0, mRgb, GL10.GL_UNSIGNED_BYTE, m_rgbSource);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

      gl.glViewport(0, 0, m_nViewWidth, m_nViewHeight);
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // Projection in view pixels, so the quad vertices below can be given directly as the view's
      // width and height.
      gl.glOrthof(0.0f, m_nViewWidth, 0.0f, m_nViewHeight, -1.0f, 1.0f);
      gl.glClearColor(0, 0, 0, 0);
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

      // The quad uses only the frame's share of the texture, e.g. 352x288 on 512 gives u up to
      // 0.6875 and v up to 0.5625; v is 0 at the top vertices, so buffer row 0 shows at the top of
      // the view.
      float[] coordinates = { 0.0f, m_nVideoHeight / (float) m_glTextureSize, m_nVideoWidth / (float) m_glTextureSize, m_nVideoHeight / (float) m_glTextureSize, 0.0f, 0, m_nVideoWidth / (float) m_glTextureSize, 0f };
      m_coordinatesBuffer.put(coordinates);
      // put() moves the position to the end and GL reads from the current position, so it must go
      // back to 0.
      m_coordinatesBuffer.position(0);

      float[] vertices = { 0.0f, 0.0f, 0.0f,
        m_nViewWidth, 0.0f, 0.0f,
        0.0f, m_nViewHeight, 0.0f,
        m_nViewWidth, m_nViewHeight, 0.0f };
      m_verticesBuffer.put(vertices);
      m_verticesBuffer.position(0);

      gl.glClearColor(0, 0, 0, 0);
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

      return;
    }

    // While stopped, every frame notifies the waiting stopRender and then clears to black.
    if (m_bStop) {
      synchronized (m_StopEvent) {
        System.out.println("m_StopEvent.notify()");
        m_StopEvent.notify();
      }
      gl.glClearColor(0, 0, 0, 0);
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
      return;
    }

    if (mVideoPlayer == null) {
      return;
    }

    if (m_bRender) {
      int iRGBLen = 0;

      try {
        // The decoder writes straight into the backing array of m_rgbSource; any exception skips
        // this frame entirely.
        iRGBLen = mVideoPlayer.decodeOneVideoFrame((m_rgbSource.array()), (videoInfo),true);
      }
      catch (Exception e) {
        e.printStackTrace();
        return;
      }

      do {
         // A negative length grows the texture to 1024 once; on success the frame ends and the
         // next decode gets the larger buffer. Otherwise the player is dropped, the listener gets
         // message 1, and the draw thread sleeps 2000 ms.
         if (iRGBLen < 0) {
            System.out.println("array not enough");
            if ((m_glTextureSize < 1024) && resetTexture(gl, 1024)) {
               return;
            }
            m_cleanScreen = true;
            mVideoPlayer = null;
            m_viewListener.onViewMessage(1, m_surfaceView, 0);
            m_rgbSource = ByteBuffer.allocate(1024 * 768 * 4);
                  try {
                     Thread.sleep(2000);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
                  return;
               }
         // A zero length changes nothing, and the draw below uploads the buffer's previous
         // contents again.
         if (iRGBLen > 0) {
            m_bDecode = true;
            // Either side larger than the texture forces growth, e.g. 704x576 against 512 moves to
            // 1024.
            if ((videoInfo[0] > m_glTextureSize)
                  || (videoInfo[1] > m_glTextureSize)) {
               // When the texture is already 1024 or the allocation fails, the player is dropped,
               // the listener gets message 1, and the draw thread pauses for 2000 ms before returning.
               if ((m_glTextureSize >= 1024) || !resetTexture(gl, 1024)) {
                  m_cleanScreen = true;
                  mVideoPlayer = null;
                  m_viewListener.onViewMessage(1, m_surfaceView, 0);
                  m_rgbSource = ByteBuffer.allocate(1024 * 768 * 4);
                  try {
                     Thread.sleep(2000);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
                  return;
               }
            }

            // Texture coordinates are rebuilt only when the frame size changes, since they depend
            // on it.
            if ((videoInfo[0] != m_nVideoWidth)
                  || (videoInfo[1] != m_nVideoHeight)) {
               m_nVideoWidth = videoInfo[0];
               m_nVideoHeight = videoInfo[1];

               float[] coordinates =  { 0.0f,
                     m_nVideoHeight / (float)m_glTextureSize,
                     m_nVideoWidth / (float)m_glTextureSize,
                     m_nVideoHeight / (float)m_glTextureSize, 0.0f, 0,
                     m_nVideoWidth / (float)m_glTextureSize, 0f };

               // 填充纹理坐标
               m_coordinatesBuffer.put(coordinates);
               m_coordinatesBuffer.position(0);
            }
         }
      } while (false);
    }

    // Also reached when rendering is disabled, and then the buffer's last contents are drawn
    // again.
    gl.glViewport(0, 0, m_nViewWidth, m_nViewHeight);
    gl.glBindTexture(GLES20.GL_TEXTURE_2D, m_glTexture[0]);
    // Reads width*height*4 bytes from the buffer start as tightly packed RGBA rows, matching how
    // the decoder fills it.
    gl.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0,
      m_nVideoWidth, m_nVideoHeight, mRgb, GLES20.GL_UNSIGNED_BYTE, m_rgbSource);
    gl.glTexCoordPointer(2, GLES20.GL_FLOAT, 0, m_coordinatesBuffer);
    gl.glVertexPointer(3, GLES20.GL_FLOAT, 0, m_verticesBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    // The capture runs after drawing so m_rgbSource holds the frame just shown; the notify wakes
    // snapPicture.
    if (m_bSnapShot) {
      snapShot();
      m_bSnapShot = false;

      synchronized (m_snapShotLock) {
        m_snapShotLock.notify();
      }
    }
  }

  /**
   * Stores the view size and rebuilds the pixel-unit projection, texture coordinates and quad for
   * it.
   */
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    m_nViewWidth = width;
    m_nViewHeight = height;

    if (m_bSurfaceChanged) {
      gl.glEnable(GL10.GL_TEXTURE_2D);

      gl.glBindTexture(GL10.GL_TEXTURE_2D, m_glTexture[0]);
      gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mRgb, m_glTextureSize, m_glTextureSize, 0, mRgb, GL10.GL_UNSIGNED_BYTE, m_rgbSource);
      m_bSurfaceChanged = false;
    }

    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

    gl.glViewport(0, 0, width, height);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    gl.glOrthof(0.0f, m_nViewWidth, 0.0f, m_nViewHeight, -1.0f, 1.0f);
    gl.glClearColor(0, 0, 0, 0);
    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    float[] coordinates = { 0.0f, m_nVideoHeight / (float)m_glTextureSize,
        m_nVideoWidth / (float)m_glTextureSize, m_nVideoHeight / (float)m_glTextureSize,
        0.0f, 0, m_nVideoWidth / (float)m_glTextureSize, 0f };

    // 填充纹理坐标
    m_coordinatesBuffer.put(coordinates);
    m_coordinatesBuffer.position(0);

    float[] vertices = { 0.0f, 0.0f, 0.0f,
      m_nViewWidth, 0.0f, 0.0f,
      0.0f, m_nViewHeight, 0.0f,
      m_nViewWidth, m_nViewHeight, 0.0f };
    m_verticesBuffer.put(vertices);
    m_verticesBuffer.position(0);
  }

  /**
   * Creates the texture name and its storage at the current size from m_rgbSource.
   */
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glGenTextures(1, m_glTexture, 0);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, m_glTexture[0]);
    gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mRgb, m_glTextureSize, m_glTextureSize, 0, mRgb, GL10.GL_UNSIGNED_BYTE, m_rgbSource);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
  }

  /**
   * A null player is stored as is, and onDrawFrame then returns before decoding or drawing.
   */
  public void setPlayer(AVPlayer videoPlayer) {
    if (videoPlayer != null) {
      if (!m_bSurfaceCreated) {
        m_glTextureSize = 512;

        m_nVideoWidth = 352;
        m_nVideoHeight = 288;

        ByteBuffer byteBuf = ByteBuffer.allocateDirect(12 * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        m_verticesBuffer = byteBuf.asFloatBuffer();

        byteBuf = ByteBuffer.allocateDirect(8 * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        m_coordinatesBuffer = byteBuf.asFloatBuffer();

        m_glTexture = new int[1];

        // Needed because clear() set m_rgbSource to null.
        m_rgbSource = ByteBuffer.allocate(m_glTextureSize * m_glTextureSize * 4);
      }

      m_bResert = true;
    }

    this.mVideoPlayer = videoPlayer;
  }

  /**
   * Flags the reset paths in setPlayer and drops the frame buffer; the next draw clears the
   * screen.
   */
  public void clear() {
    m_cleanScreen = true;
    m_bSurfaceCreated = false;
    m_bSurfaceChanged = false;
    m_rgbSource = null;
    m_bResert = false;
    m_bDecode = false;
  }

  /**
   * When rendering is on and not in frame mode, the capture happens on the draw thread and this
   * call waits up to 3000 ms; on timeout it fails with -9.
   */
  public boolean snapPicture(String strFileName, int nQuality) {
    m_strFileName = strFileName;
    m_nQuality = nQuality;
    // Set to failure first, so if the draw thread never captures, the call still reports an error.
    m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
    m_bSnapShot = true;

    // When the draw thread is not decoding or frame mode is on, the capture runs on the caller's
    // thread from the current buffer.
    if (!(m_bRender) || (m_bFrameMode)) {
      snapShot();
      m_bSnapShot = false;
    }
    else
    {
      synchronized (m_snapShotLock) {
        try {
          m_snapShotLock.wait(3000); // 超时返回
        } catch (InterruptedException e) {
          AVErrorCenter.put(AVPlaySDK.AVPLAY_ERROR);
          e.printStackTrace();
        }
      }
    }
    if (m_nErrCode != 0) {
      // 抓图出错
      AVErrorCenter.put(m_nErrCode);
      return false;
    }
    return true;
  }

  /**
   * Must run on the GL thread, since it uses gl. The old buffer is released before the new
   * allocation; 1024 needs 4,194,304 bytes. Returns false when the allocation fails.
   */
  boolean resetTexture(GL10 gl, int nTextureSize) {
    m_glTextureSize = nTextureSize;

    if (m_rgbSource != null) {
      m_rgbSource = null;
      System.gc();
    }

    try {
      m_rgbSource = ByteBuffer.allocate(m_glTextureSize * m_glTextureSize * 4);
      mRgb = GLES20.GL_RGBA;
    } catch (OutOfMemoryError e) {
      System.gc();
      return false;
    }

    gl.glBindTexture(GLES20.GL_TEXTURE_2D, m_glTexture[0]);
    gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    gl.glTexParameterx(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    gl.glTexParameterx(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    // Re-specifies the texture storage at the new size so later sub-image uploads fit.
    gl.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, mRgb, m_glTextureSize, m_glTextureSize, 0, mRgb, GLES20.GL_UNSIGNED_BYTE, m_rgbSource);
    return true;
  }

  /**
   * Raises m_bStop under the lock and, if rendering, waits with no timeout until the draw thread
   * notifies; then clears state.
   */
  public void stopRender() {
    try {
      synchronized (m_StopEvent) {
        m_bStop = true;
        if (m_bRender) {
          System.out.println("m_StopEvent.wait()");
          m_StopEvent.wait();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    clear();
  }

  /**
   * Clears the screen on the next frame and lets decoding resume.
   */
  public void startRender() {
    m_cleanScreen = true;
    m_bStop = false;
  }

  public void setViewListener(IViewListener viewListener) {
    m_viewListener = viewListener;
  }

  /**
   * Writes the current frame as a JPEG to m_strFileName and sets m_nErrCode; without external
   * storage it reports AVPLAY_NO_SDCARD.
   */
  private void snapShot() {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      if (!(m_bDecode)) {
        m_nErrCode = 0;
        return;
      }
      FileOutputStream outputStream = null;
      File outFile = null;
      try {
        // Bitmap size comes from the last decoded frame size, matching the bytes in the buffer.
        Bitmap bitmap = Bitmap.createBitmap(m_nVideoWidth, m_nVideoHeight, Bitmap.Config.ARGB_8888);
        // Reads m_nVideoWidth * m_nVideoHeight * 4 bytes from the buffer start, which is where the
        // decoder put the frame, and puts the position back there for the next upload.
        bitmap.copyPixelsFromBuffer(m_rgbSource);
        m_rgbSource.position(0);

        // The directory is the path up to the last '/'; mkdir creates only that one level. A path
        // with no '/' makes substring throw, which the catch below reports as a failed capture.
        String strDir = m_strFileName.substring(0, m_strFileName.lastIndexOf('/'));
        File fPath = new File(strDir);
        if (!(fPath.exists())) {
          if (!(fPath.mkdir())) {
            m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
            return;
          }
        }

        outFile = new File(m_strFileName);
        outputStream = new FileOutputStream(outFile);
        // nQuality goes straight to compress; a failed compress deletes the partial file.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, m_nQuality, outputStream)) {
          m_nErrCode = 0;
        } else {
          m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
          outFile.delete();
        }
      }
      catch (FileNotFoundException e) {
        if (outFile != null) {
          outFile.delete();
        }
        m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
        e.printStackTrace();
      } catch (Exception e) {
        if (outFile != null) {
          outFile.delete();
        }
        m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
        e.printStackTrace();
      } finally {
        if (outputStream != null)
          try {
            outputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    }
    else
    {
      m_nErrCode = AVPlaySDK.AVPLAY_NO_SDCARD;
    }
  }

  public void enableRender(boolean bRender) {
    m_bRender = bRender;
  }

  public void setFrameMode(boolean byFrame) {
    m_bFrameMode = byFrame;
  }

  public void onlyDecode() {
    // Passes null buffers and false, so nothing is written to m_rgbSource; a player must have been
    // set first.
    mVideoPlayer.decodeOneVideoFrame(null, null,false);
  }
}
