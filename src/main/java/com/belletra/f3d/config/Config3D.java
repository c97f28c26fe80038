/*
 * Holds mutable static settings read across the engine: debug and FPS display flags, framebuffer
 * color format, anti-aliasing, texture and depth-buffer options, viewport scaling, fixed render
 * size and how resources are loaded. All are plain public statics, so a change only affects code
 * that reads the value afterwards.
 */
package com.belletra.f3d.config;

import com.belletra.f3d.resource.Res;
import com.threed.jpct.RGBColor;

/**
 * 配置封装类
 *
 */
public final class Config3D {
    public static boolean showFps = false;
    public static RGBColor fpsColor = RGBColor.WHITE;
    /**
     * Gates the assertions and profiling in Debug; while false, those checks and timings are
     * skipped.
     */
    public static boolean debug = false;
    public static boolean MSAA = true;
    /**
     * Values 0 to 3 are the choices for COLOR_FORMAT below, which defaults to RGB565.
     */
    public static final int COLOR_FORMT_RGB565 = 0;
    public static final int COLOR_FORMT_RGBA5551 = 1;
    public static final int COLOR_FORMT_RGB888 = 2;
    public static final int COLOR_FORMT_RGBA8888 = 3;
    /**
     * 指定framebuffer的颜色格式
     */
    public static int COLOR_FORMAT = COLOR_FORMT_RGB565;
    /**
     * 启用反走样
     */
    public static boolean ENABLE_AA = true;
    /**
     * 使用ETC1纹理，默认为false
     */
    public static boolean ETC1 = false;

    /**
     * 为true时，如果物体被点击到，则点击事件由程序自动派发；为false时，必须设置触摸回调，并在回调函数的参数中，手动指定被点中的物体
     */
    public static boolean enableObjAutoClick = true;

    /**
     * 清除DepthStencil缓冲区的时候，就已忽略Stencil缓冲区了。如果没有使用阴影，那么可以使用此标志，那么最终生成的DepthStencil缓冲区可以被移动到一级缓存，这样可以提升性能。
     */
    public static boolean clearDepthBufferOnly = false;
    /**
     * 帧缓冲非等比的下采样，0.5为下采样一半，0.75为下采样25%，1则无下采样
     */
    public static float viewPortScale = 1;
    /**
     * 控制Scene启动时，预热texture的数量
     */
    public static int texturesPreWarmLimit = 4;
    /**
     * 固定渲染的宽度，供platform3d使用。>0时，启用
     */
    public static int fixedScreenWidth = -1;
    /**
     * 固定渲染的高度，供platform3d使用。>0时，启用
     */
    public static int fixedScreenHeight = -1;
    /**
     * 资源读取的方式
     */
    public static Res.LoadType loadType = Res.LoadType.ASSETS;
    /**
     * sd卡上的缓存目录路径
     */
    public static String sdDir = null;

}
