/*
 * Picks the EGLConfig a GLSurfaceView renders with, sized from the colour format in Config3D. The
 * constructor turns Config3D.COLOR_FORMAT into per-channel bit counts once. chooseConfig then
 * builds either a fixed ES 1 request or, for ES 2, tries MSAA, then CSAA, then no antialiasing,
 * each with a 16-bit depth buffer. The ES 2 path writes the chosen mode into jPCT's shared
 * Config.aaMode (1 MSAA, 2 CSAA, 0 none), so code reading it must run after chooseConfig. Failures
 * throw a RuntimeException.
 */
package com.belletra.f3d.opengl;

import android.opengl.GLSurfaceView;

import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.WLog;
import com.threed.jpct.Config;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Default EGL config chooser.
 * you can use your own EGL config chooser.
 * 
 * 
 */
public class DefaultEGLConfigChooser implements GLSurfaceView.EGLConfigChooser
{
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_COVERAGE_BUFFERS_NV = 12512;
    private static final int EGL_COVERAGE_SAMPLES_NV = 12513;
    private static final int EGL_DEPTH_ENCODING_NV = 12514;
    private static final int EGL_DEPTH_ENCODING_NONLINEAR_NV = 12515;
    /**
     * Depth bits requested by every spec in this class, for ES 1 and ES 2 alike.
     */
    private static final int DEPTH_SIZE = 16;

    public static final int COLOR_BUFF_SIZE_16 = 16;
    public static final int COLOR_BUFF_SIZE_32 = 32;

    /**
     * Channel bit counts set once by the constructor and copied into every ES 2 spec; mRedSize is
     * also the value getEGLConfig matches against.
     */
    private int mRedSize;
    private int mGreenSize;
    private int mBlueSize;
    private int mAlphaSize = 0;
    private boolean isOpenGLES_2;

    public DefaultEGLConfigChooser(boolean isOpenGLES_2)
    {
        this.isOpenGLES_2 = isOpenGLES_2;

        // Each format maps to red, green, blue and alpha bits; for example COLOR_FORMT_RGBA5551
        // gives 5, 5, 5, 1. An unknown format falls back to the RGB565 sizes, 5, 6, 5 with no
        // alpha.
        switch (Config3D.COLOR_FORMAT)
        {
        case Config3D.COLOR_FORMT_RGB565:
            mRedSize = 5;
            mGreenSize = 6;
            mBlueSize = 5;
            mAlphaSize = 0;
            break;

        case Config3D.COLOR_FORMT_RGBA5551:
            mRedSize = 5;
            mGreenSize = 5;
            mBlueSize = 5;
            mAlphaSize = 1;
            break;

        case Config3D.COLOR_FORMT_RGB888:
            mRedSize = 8;
            mGreenSize = 8;
            mBlueSize = 8;
            mAlphaSize = 0;
            break;

        case Config3D.COLOR_FORMT_RGBA8888:
            mRedSize = 8;
            mGreenSize = 8;
            mBlueSize = 8;
            mAlphaSize = 8;
            break;

        default:
            mRedSize = 5;
            mGreenSize = 6;
            mBlueSize = 5;
            mAlphaSize = 0;
            break;
        }

    }

    /**
     * Called by GLSurfaceView while it sets up its EGL surface; logs display info first, then
     * takes the path for the ES version given to the constructor.
     */
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
    {
        // print out some egl information
        EGLUtil.printEGLInfo(egl, display);

        EGLConfig config;
        if (isOpenGLES_2)
        {
            WLog.d("support opengl-es 2.0");
            config = chooseOpenGLES_2(egl, display);
        }
        else
        {
            config = chooseOpenGLES_1(egl, display);
        }

        return config;
    }

    ///////////////////////////////////////////////////////////////////////
    // private methods

    private EGLConfig chooseOpenGLES_1(EGL10 egl, EGLDisplay display)
    {
        // The ES 1 path ignores the colour fields and Config.aaMode, asking only for the depth
        // size and at least one alpha bit, and takes the first config EGL returns.
        int[] attribs = new int[]{
                EGL10.EGL_DEPTH_SIZE, DEPTH_SIZE, EGL10.EGL_ALPHA_SIZE, 1, EGL10.EGL_NONE};

        EGLConfig[] configs = new EGLConfig[1];
        int[] result = new int[1];

        if (!egl.eglChooseConfig(display, attribs, configs, 1, result))
        {
            throw new RuntimeException("can't find egl config: " + egl.eglGetError());
        }

        return configs[0];
    }

    private EGLConfig chooseOpenGLES_2(EGL10 egl, EGLDisplay display)
    {
        EGLConfig config = null;

        int[] configSpec = null;
        int numConfigs = 0;
        // MSAA is tried only when Config3D.MSAA is set; numConfigs keeps the match count of
        // whichever spec wins so getEGLConfig can size its array.
        if (Config3D.ENABLE_AA)
        {
            // The assignment inside the condition stores the MSAA count; if that count is zero, or
            // MSAA is off, control falls through to the CSAA attempt.
            if (Config3D.MSAA && (numConfigs = EGLUtil.checkConfig(egl, display, getMSAAConfigSpec())) > 0)
            {
                // use multi-sampling antialiasing (MSAA)
                Config.aaMode = 1;
                configSpec = getMSAAConfigSpec();
                WLog.d("choose EGLConfig: MSAA enabled with 2 samples!");
            }
            else
            {
                // use converage sampling antialiasing (CSAA)
                numConfigs = EGLUtil.checkConfig(egl, display, getCSAAConfigSpec());
                if (numConfigs > 0)
                {
                    Config.aaMode = 2;
                    configSpec = getCSAAConfigSpec();
                    WLog.d("choose EGLConfig: CSAA enabled!");
                }
            }
        }

        // Reached with a null spec when AA is disabled or neither AA spec matched; error() throws,
        // so a null spec never goes on to getEGLConfig.
        if (configSpec == null)
        {
            numConfigs = EGLUtil.checkConfig(egl, display, getNoAAConfigSpec());
            if (numConfigs > 0)
            {
                Config.aaMode = 0;
                configSpec = getNoAAConfigSpec();
                WLog.d("choose EGLConfig: NoAA enabled!");
            }
            else
            {
                error();
            }
        }

        // find a config
        config = getEGLConfig(egl, display, numConfigs, configSpec);
        if (config == null)
        {
            error();
        }

        EGLUtil.printEGLConfigAttribs(egl, display, config);
        return config;
    }

    /**
     * Resets Config.aaMode to 0 before throwing, so a failed choice leaves no antialiasing mode
     * recorded; it never returns normally, which its callers rely on.
     */
    private void error()
    {
        Config.aaMode = 0;

        WLog.d("Failed to choose config!");

        throw new RuntimeException("failed to choose egl config");
    }

    // CSAA(Coverage Sampling Antialiasing)
    private int[] getCSAAConfigSpec()
    {
        // Same base as the no-AA spec, plus the NV coverage attributes: one coverage buffer, 2
        // coverage samples and nonlinear depth encoding.
        int[] configSpec = new int[]{EGL10.EGL_RED_SIZE, mRedSize, EGL10.EGL_GREEN_SIZE, mGreenSize,
                EGL10.EGL_BLUE_SIZE, mBlueSize, EGL10.EGL_ALPHA_SIZE, mAlphaSize, EGL10.EGL_DEPTH_SIZE,
                DEPTH_SIZE, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL_COVERAGE_BUFFERS_NV, 1,
                EGL_COVERAGE_SAMPLES_NV, 2, EGL_DEPTH_ENCODING_NV, EGL_DEPTH_ENCODING_NONLINEAR_NV,
                EGL10.EGL_NONE};

        return configSpec;
    }

    private int[] getMSAAConfigSpec()
    {
        int MSAA_2 = 2;
        int[] configSpec = new int[]{EGL10.EGL_RED_SIZE, mRedSize, EGL10.EGL_GREEN_SIZE, mGreenSize,
                EGL10.EGL_BLUE_SIZE, mBlueSize, EGL10.EGL_ALPHA_SIZE, mAlphaSize, EGL10.EGL_DEPTH_SIZE,
                DEPTH_SIZE, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_SAMPLE_BUFFERS, 1,
                EGL10.EGL_SAMPLES, MSAA_2, EGL10.EGL_NONE};

        return configSpec;
    }

    private int[] getNoAAConfigSpec()
    {
        int[] configSpec = new int[]{EGL10.EGL_RED_SIZE, mRedSize, EGL10.EGL_GREEN_SIZE, mGreenSize,
                EGL10.EGL_BLUE_SIZE, mBlueSize, EGL10.EGL_ALPHA_SIZE, mAlphaSize, EGL10.EGL_DEPTH_SIZE,
                DEPTH_SIZE, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};

        return configSpec;
    }

    /**
     * Fetches numConfigs matches for the spec, then returns the first whose red size equals
     * mRedSize, since EGL sizes are minimums and may list deeper configs. With no exact match it
     * logs and uses index 0.
     */
    private EGLConfig getEGLConfig(EGL10 egl, EGLDisplay display, int numConfigs, int[] configSpec)
    {
        EGLConfig[] configs = EGLUtil.getEGLConfigs(egl, display, numConfigs, configSpec);
        if (configs == null)
        {
            error();
        }

        int configIndex = -1;
        int i = 0;
        for (i = 0; i < configs.length; i++)
        {
            if (EGLUtil.findConfigAttrib(egl, display, configs[i], EGL10.EGL_RED_SIZE, 0) == mRedSize)
            {
                configIndex = i;
                break;
            }
        }
        if (configIndex == -1)
        {
            WLog.d("Unable to find a matching config...using default!");
            configIndex = 0;
        }

        // use the config found
        return configs[configIndex];
    }

}
