/*
 * Static helpers over the EGL10 API for choosing and inspecting framebuffer configurations on a
 * display. checkConfig counts the configs that match an attribute list, getEGLConfigs fetches that
 * many, and findConfigAttrib reads one attribute with a fallback. The print methods log a config's
 * attributes and the display's vendor, version and extension strings.
 */
package com.belletra.f3d.opengl;

import com.belletra.f3d.debug.WLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EGLUtil
{
    ///////////////////////////////////////////////////////////////////////
    public static int checkConfig(EGL10 egl, EGLDisplay display, int[] configSpec)
    {
        // Passing a null config array with size 0 makes eglChooseConfig only write the match count
        // here; a failed call returns 0, the same as no match.
        int[] num_config = new int[1];
        // get the number of configs
        if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config))
        {
            return 0;
        }

        return num_config[0];
    }

    public static int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute,
            int defaultValue)
    {
        int[] value = new int[1];
        // The one-element array is the out-parameter that EGL10 fills; its value is used only when
        // the call succeeds.
        if (egl.eglGetConfigAttrib(display, config, attribute, value))
        {
            return value[0];
        }
        return defaultValue;
    }

    public static EGLConfig[] getEGLConfigs(EGL10 egl, EGLDisplay display, int numConfigs, int[] configSpec)
    {
        // The array is sized to numConfigs, typically the count from checkConfig. If fewer configs
        // match, say 2 of 3, the trailing slot stays null while the array is still returned.
        EGLConfig[] configs = new EGLConfig[numConfigs];

        int[] result = new int[1];
        // A failed call and zero matches both give null, so callers need only a null check; a
        // numConfigs of 0 also ends with null.
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, result))
        {
            configs = null;
        }
        else if (result[0] <= 0)
        {
            configs = null;
        }

        return configs;
    }
    
    public static void printEGLConfigAttribs(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
        // Each query below uses -1 as its default, so a -1 in the log marks an attribute the
        // driver could not report.
        int value = -1;

        // EGL_COLOR_BUFFER_TYPE
        value = findConfigAttrib(egl, display, config, 12351, -1);
        WLog.d("eglconfig: EGL_COLOR_BUFFER_TYPE: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, -1);
        WLog.d("eglconfig: EGL_RED_SIZE: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, -1);
        WLog.d("eglconfig: EGL_GREEN_SIZE: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, -1);
        WLog.d("eglconfig: EGL_BLUE_SIZE: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, -1);
        WLog.d("eglconfig: EGL_ALPHA_SIZE: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_TRANSPARENT_TYPE, -1);
        WLog.d("eglconfig: EGL_TRANSPARENT_TYPE: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, -1);
        WLog.d("eglconfig: EGL_DEPTH_SIZE: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_RENDERABLE_TYPE, -1);
        WLog.d("eglconfig: EGL_RENDERABL_TYPE: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, -1);
        WLog.d("eglconfig: EGL_SAMPLE_BUFFERS: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES, -1);
        WLog.d("eglconfig: EGL_SAMPLES: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, -1);
        WLog.d("eglconfig: EGL_STENCIL_SIZE: " + value);

        // EGL_MIN_SWAP_INTERVAL
        value = findConfigAttrib(egl, display, config, 12347, -1);
        WLog.d("eglconfig: EGL_MIN_SWAP_INTERVAL: " + value);

        // EGL_MAX_SWAP_INTERVAL
        value = findConfigAttrib(egl, display, config, 12348, -1);
        WLog.d("eglconfig: EGL_MAX_SWAP_INTERVAL: " + value);

        value = findConfigAttrib(egl, display, config, EGL10.EGL_TRANSPARENT_TYPE, -1);
        WLog.d("eglconfig: EGL_TRANSPARENT_TYPE: " + value);
    }

    public static void printEGLInfo(EGL10 egl, EGLDisplay display)
    {
        // The extension list comes back as one space-separated string and is logged as is.
        String vendor = egl.eglQueryString(display, EGL10.EGL_VENDOR);
        WLog.d("egl vendor: " + vendor);

        String version = egl.eglQueryString(display, EGL10.EGL_VERSION);
        WLog.d("egl version: " + version);

        String extension = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
        WLog.d("egl extension: " + extension);
    }

}
