package com.welsatec.elementdef.nearme.gamecenter;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int AppBackgroundColor=0x7f040000;
        public static final int BgColor=0x7f040006;
        public static final int TextColorBlack=0x7f040001;
        public static final int TextColorBlue=0x7f040003;
        public static final int TextColorGray=0x7f040004;
        public static final int TextColorRed=0x7f040005;
        public static final int TextColorWhite=0x7f040002;
        public static final int black=0x7f040007;
        public static final int blackground=0x7f040014;
        public static final int blue=0x7f04000e;
        public static final int cyan=0x7f040010;
        public static final int dkgray=0x7f040008;
        public static final int gray=0x7f040009;
        public static final int green=0x7f04000d;
        public static final int ltgray=0x7f04000a;
        public static final int magenta=0x7f040011;
        public static final int orange=0x7f040013;
        public static final int red=0x7f04000c;
        public static final int transparent=0x7f040012;
        public static final int white=0x7f04000b;
        public static final int yellow=0x7f04000f;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int info=0x7f020001;
        public static final int infoicon=0x7f020002;
        public static final int line=0x7f020003;
        public static final int line3=0x7f020004;
        public static final int title_bg=0x7f020005;
        public static final int title_logo=0x7f020006;
    }
    public static final class id {
        public static final int AlipayTitle=0x7f070000;
        public static final int AlipayTitleIcon=0x7f070001;
        public static final int AlipayTitleItemName=0x7f070002;
        public static final int ProductListView=0x7f070003;
    }
    public static final class layout {
        public static final int alipay_title_320_480=0x7f030000;
        public static final int main=0x7f030001;
        public static final int remote_service_binding=0x7f030002;
    }
    public static final class string {
        public static final int Cancel=0x7f050006;
        public static final int Ensure=0x7f050005;
        public static final int app_name=0x7f050000;
        public static final int billing=0x7f05000b;
        public static final int billingNext=0x7f050016;
        public static final int billingNextText=0x7f050015;
        public static final int billingNextintro=0x7f050017;
        public static final int billingText=0x7f05000e;
        public static final int billingintro=0x7f050011;
        public static final int check_sign_failed=0x7f050007;
        public static final int clean=0x7f050014;
        public static final int confirm_install=0x7f050004;
        public static final int confirm_install_hint=0x7f050003;
        public static final int hello_world=0x7f050008;
        public static final int menu_settings=0x7f050009;
        public static final int query=0x7f05000c;
        public static final int queryText=0x7f050010;
        public static final int queryintro=0x7f050013;
        public static final int remote_call_failed=0x7f050002;
        public static final int share_content=0x7f050001;
        public static final int title_activity_main=0x7f05000a;
        public static final int unsub=0x7f05000d;
        public static final int unsubText=0x7f05000f;
        public static final int unsubintro=0x7f050012;
    }
    public static final class style {
        public static final int Theme_Dialog_Custom=0x7f060001;
        public static final int Theme_UPPay=0x7f060000;
    }
}
