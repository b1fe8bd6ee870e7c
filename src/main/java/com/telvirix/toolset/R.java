package com.telvirix.toolset;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f070003;
        public static final int AppTheme=0x7f07002f;
    }
    public static final class string {
        public static final int app_name=0x7f050027;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020053;
        public static final int ic_launcher=0x7f0200f1;
        public static final int tip_messager=0x7f0201e9;
    }
}
