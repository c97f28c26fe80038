package com.galvivia.pluginmanager;

public final class R {
    public static final class layout {
        public static final int activity_main=0x7f030051;
    }
}
