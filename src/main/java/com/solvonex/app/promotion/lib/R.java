package com.solvonex.app.promotion.lib;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f02008a;
        public static final int temp_icon=0x7f0200bf;
    }
}
