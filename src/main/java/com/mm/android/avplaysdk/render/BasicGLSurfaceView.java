/*
 * Connects a player to a GLSurfaceView that draws only on request. render(), called by the
 * player's timer, either queues a draw on the GL thread or, with rendering off, has the renderer
 * decode on the caller's thread. The surface callbacks track whether a surface exists, so stop()
 * does not wait for a frame that cannot be drawn. init must get a listener, and setPlayer hands
 * the player to the renderer.
 */
package com.mm.android.avplaysdk.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.IPlayView;
import com.mm.android.avplaysdk.IViewListener;

/**
 * GL view of a player: each render() asks the GL thread for a frame, which NativeGLRenderer
 * decodes and draws (OpenGL ES 1.x). With rendering off, render() only decodes.
 */
public class BasicGLSurfaceView extends GLSurfaceView implements IPlayView
{
    private NativeGLRenderer m_renderer;
    private boolean          m_bRender  = true;
    private volatile boolean m_bSurface = false;   // the GL thread draws only while the surface exists

    public BasicGLSurfaceView(Context context)
    {
        super(context);
        m_renderer = new NativeGLRenderer(this);
        setRenderer(m_renderer);
        // The GL thread draws only after requestRender, so the frame rate follows the player's
        // timer.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        super.surfaceCreated(holder);
        m_bSurface = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Cleared before super tears the surface down, so a stop running at the same time sees no
        // surface and skips the wait.
        m_bSurface = false;
        super.surfaceDestroyed(holder);
    }

    @Override
    public boolean init(IViewListener viewListener)
    {
        if (null == viewListener)
        {
            return false;
        }
        m_renderer.setViewListener(viewListener);
        return true;
    }

    @Override
    public void uninit()
    {
        m_renderer.clear();
    }

    @Override
    public void setPlayer(AVPlayer avPlayer)
    {
        m_renderer.setPlayer(avPlayer);
    }

    @Override
    public boolean start()
    {
        m_renderer.startRender();
        return true;
    }

    @Override
    public boolean stop()
    {
        // stopRender waits for the next frame drawn; without a surface none comes
        if (!m_bSurface)
        {
            m_renderer.enableRender(false);
        }
        m_renderer.stopRender();
        // Restores the view's own setting, so a stop without a surface does not leave rendering
        // off.
        m_renderer.enableRender(m_bRender);
        return true;
    }

    @Override
    public void render()
    {
        if (m_bRender)
        {
            // Only queues the draw; decoding and drawing happen later on the GL thread.
            requestRender();
        }
        else
        {
            m_renderer.onlyDecode();
        }
    }

    @Override
    public boolean snapPicture(String strFileName, int nQuality)
    {
        return m_renderer.snapPicture(strFileName, nQuality);
    }

    @Override
    public void enableRender(boolean bRender)
    {
        // Kept here as well, so render() can choose its path without asking the renderer.
        m_bRender = bRender;
        m_renderer.enableRender(bRender);
    }

    @Override
    public boolean getEnableRender()
    {
        return m_bRender;
    }

    @Override
    public void setFrameMode(boolean bFrame)
    {
        m_renderer.setFrameMode(bFrame);
    }
}
