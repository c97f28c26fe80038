package com.belletra.f3d;

/**
 * 定义APP中所需资源的引用，编译后将所有资源文件ID集中在此R类中定义，
 * 此类中的内容在编译后由编译程序生成，在编写代码时可直接引用此类中的常量
 * 
 */
public final class R {
    public static final class anim {
        public static final int imagebutton2_anim=0x7f040023;
    }
    public static final class id {
        public static final int woo3d_main=0x7f0c0480;
    }
    public static final class layout {
        public static final int woo3d_framework_game_activity=0x7f030050;
    }
    public static final class raw {
        public static final int jpct_shaders=0x7f050011;
    }
}
