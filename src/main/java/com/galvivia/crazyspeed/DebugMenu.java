package com.galvivia.crazyspeed;

/**
 * 主菜单的调试菜单(MainActivity.mDebugMenu，调试按钮btnDebug打开选项菜单)；正式版不建选项菜单，故无成员。
 */
public class DebugMenu {
}
