package com.belletra.gui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 针对不同屏幕兼容做一些尺寸调整
 */
public class ViewMeasureUtils {
	/** 标准分辨率宽度，WVGA */
    private static final int STD_SCREEN_WIDTH = 800;
    /** 标准分辨率高度，WVGA */
    private static final int STD_SCREEN_HEIGHT = 480;
    
    /** 标准分辨率密度，WVGA */
    private static final float STD_SCREEN_DENSITY = 1.5f;

    /**
     * 计算当前屏幕宽度与标准宽度的比率
     * @param activity
     */
    public static float getScaleX(Context activity) {
        return getScreenWidth(activity) / (float) STD_SCREEN_WIDTH;
    }
    
    public static float getScaleXWithDp(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		return getScaleX(context) * STD_SCREEN_DENSITY / density;
    }

    public static float getScaleYWithDp(Context context) {
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        return getScaleY(context) * STD_SCREEN_DENSITY / density;
    }
    
    public static float getScaleX(Context context, int cmpWidth) {
        return (float) getScreenWidth(context) / (float) cmpWidth;
    }
    
    public static float getScaleY(Context context, int cmpHeight) {
        return (float) getScreenHeight(context) / (float) cmpHeight;
    }
    
    public static float getScaleY(Context context) {
        return getScreenHeight(context) / (float) STD_SCREEN_HEIGHT;
    }
    
    
    
    public static int calcMinWidth(View view) {
        Context context = view.getContext();
        Drawable bgDraw = view.getBackground();
        int minWidth = -1;
        if (bgDraw != null) {
            minWidth = ViewMeasureUtils.pxWithDpToPxWithScale_X(context, bgDraw.getIntrinsicWidth());
        }
        return minWidth;
    }
    
    public static int calcMinHeight(View view) {
        Context context = view.getContext();
        Drawable bgDraw = view.getBackground();
        int minHeight = -1;
        if (bgDraw != null) {
            minHeight = ViewMeasureUtils.pxWithDpToPxWithScale_Y(context, bgDraw.getIntrinsicHeight());
        }
        return minHeight;
    }
    
    public static int getMeasuredWidth(View view) {
    	Context context = view.getContext();
        int measuredWidth = view.getMeasuredWidth();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int parmWidth = lp.width;
        if (parmWidth >= 0) {
        	measuredWidth = (int)(parmWidth * getScaleX(context));
        }
        return measuredWidth;
    }
    
    public static int getMeasuredHeight(View view) {
    	Context context = view.getContext();
        int measuredHeight = view.getMeasuredHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int parmHeight = lp.height;
        if (parmHeight >= 0) {
        	measuredHeight =(int)(parmHeight * getScaleY(context));
        }
        return measuredHeight;
    }
    
    public static int getScreenWidth(Context activity){
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
    

    public static int getScreenHeight(Context activity){
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
    
    /**
     * 单位  dp 转 像素点 --- 屏幕兼容
     * @return
     */
    public static int pxWithDpToPxWithScale_X(Context context, int px) {
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = getScreenWidth(context);
        float tmp = px;
        tmp *= STD_SCREEN_DENSITY / density;
        return (int)(screenWidth * tmp / STD_SCREEN_WIDTH);
    }
    
    public  static int pxWithDpToPxWithScale_Y(Context context, int px){
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int screenHeight = getScreenHeight(context);
        int va = (int)(px * (STD_SCREEN_DENSITY/density ));
        va = va*screenHeight/STD_SCREEN_HEIGHT;
        return va;
    }

    /**
     * 根据原有分辨率强行匹配当前分辨率 px -> px  X
     * @param px
     * @return
     */
    public static int scalePx_X(Context context, int px)
    {
    	return (int)(px * getScaleX(context));
    }
    
    /**
     * 根据原有分辨率强行匹配当前分辨率 px -> px  Y
     * @param px
     * @return
     */
    public static int scalePx_Y(Context context, int px)
    {
    	return (int)(px * getScaleY(context));
    }
    
    public static int getRawPx(Context context, int px){
    	
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int rawPx = (int)(px*STD_SCREEN_DENSITY/density);
        return rawPx;
    }
    
    public static int dpToPx(Context context, int dp) {
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        return (int)(dp * density);
    }
    
    public static int dpToScaledPxWidth(Context context, int dp, int standardWidth){
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        return (int) (dp / density * ViewMeasureUtils.getScaleX(context, standardWidth));
    }
    
    public static int dpToScaledPxHeight(Context context, int dp, int standardHeight){
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        return (int) (dp / density * ViewMeasureUtils.getScaleY(context, standardHeight));
    }
    
    public static void adjustMergin(Context context, ViewGroup.MarginLayoutParams lp) {
        float scaleX = getScaleX(context);
        float scaleY = getScaleY(context);
        lp.leftMargin = (int)(lp.leftMargin * scaleX);
        lp.rightMargin = (int)(lp.rightMargin * scaleX);
        lp.topMargin = (int)(lp.topMargin * scaleY);
        lp.bottomMargin = (int)(lp.bottomMargin * scaleY);
    }
    
}
