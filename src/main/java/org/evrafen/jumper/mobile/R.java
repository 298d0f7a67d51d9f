package org.evrafen.jumper.mobile;

public final class R {
    private R() { }

    public static final class drawable {
        public static int ic_jumper = 0x7f020000;
        public static int ic_jumper_adaptive = 0x7f020001;
        private drawable() { }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f030000;
        public static int ic_launcher_round = 0x7f030001;
        private mipmap() { }
    }

    public static final class color {
        public static int paper = 0x7f010002;
        public static int ink = 0x7f010000;
        public static int lime = 0x7f010001;
        private color() { }
    }

    public static final class string {
        public static int app_name = 0x7f040000;
        public static int review_shortcut = 0x7f040001;
        private string() { }
    }

    public static final class style {
        public static int Theme_Jumper = 0x7f050000;
        private style() { }
    }

    public static final class xml {
        public static int shortcuts = 0x7f060000;
        private xml() { }
    }
}
