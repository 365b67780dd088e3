package be.pelvivel.tagline;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int about=0x7f060004;
        public static final int fortuneText=0x7f060001;
        public static final int layout=0x7f060000;
        public static final int newFortune=0x7f060002;
        public static final int newcookie=0x7f060003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int newcookie=0x7f030001;
    }
    public static final class menu {
        public static final int mainmenu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
