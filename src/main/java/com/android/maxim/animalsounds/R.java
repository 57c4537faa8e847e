package com.android.maxim.animalsounds;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int countryColor=0x7f050001;
        public static final int scrollbarColor=0x7f050000;
    }
    public static final class drawable {
        public static final int bg_list=0x7f020000;
        public static final int bg_main=0x7f020001;
        public static final int button_bj=0x7f020002;
        public static final int button_exit1=0x7f020003;
        public static final int button_exit2=0x7f020004;
        public static final int button_start1=0x7f020005;
        public static final int button_start2=0x7f020006;
        public static final int ic_action_search=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int p1=0x7f020009;
        public static final int p10=0x7f02000a;
        public static final int p11=0x7f02000b;
        public static final int p12=0x7f02000c;
        public static final int p13=0x7f02000d;
        public static final int p14=0x7f02000e;
        public static final int p15=0x7f02000f;
        public static final int p2=0x7f020010;
        public static final int p3=0x7f020011;
        public static final int p4=0x7f020012;
        public static final int p5=0x7f020013;
        public static final int p6=0x7f020014;
        public static final int p7=0x7f020015;
        public static final int p8=0x7f020016;
        public static final int p9=0x7f020017;
        public static final int selector_button_exit=0x7f020018;
        public static final int selector_button_start=0x7f020019;
        public static final int speaker=0x7f02001a;
        public static final int title_bg=0x7f02001b;
        public static final int tp01=0x7f02001c;
        public static final int tp02=0x7f02001d;
        public static final int tp03=0x7f02001e;
        public static final int tp04=0x7f02001f;
        public static final int tp05=0x7f020020;
        public static final int tp06=0x7f020021;
        public static final int tp07=0x7f020022;
        public static final int tp08=0x7f020023;
        public static final int tp09=0x7f020024;
        public static final int tp10=0x7f020025;
        public static final int tp11=0x7f020026;
        public static final int tp12=0x7f020027;
        public static final int tp13=0x7f020028;
        public static final int tp14=0x7f020029;
        public static final int tp15=0x7f02002a;
    }
    public static final class id {
        public static final int AboutGallery=0x7f060000;
        public static final int FrameLayout=0x7f060010;
        public static final int bt_about=0x7f060008;
        public static final int bt_chooise_country=0x7f060007;
        public static final int bt_exit=0x7f060009;
        public static final int bt_swear_say=0x7f06000c;
        public static final int button1=0x7f06001d;
        public static final int button2=0x7f06001e;
        public static final int country_title=0x7f060002;
        public static final int group1=0x7f060014;
        public static final int imageItem=0x7f06001a;
        public static final int imageSpeaker=0x7f060013;
        public static final int imageView1=0x7f060019;
        public static final int img1=0x7f060004;
        public static final int img_country=0x7f06000a;
        public static final int img_swear_fire=0x7f06000f;
        public static final int infoItem=0x7f06001c;
        public static final int item1=0x7f060015;
        public static final int item2=0x7f060016;
        public static final int item3=0x7f060017;
        public static final int item4=0x7f060018;
        public static final int lv_country=0x7f060005;
        public static final int lv_country_tx=0x7f06000b;
        public static final int lv_swear_tx_swearIntroduce=0x7f06000e;
        public static final int lv_swear_tx_swearname=0x7f06000d;
        public static final int lv_swearer=0x7f060006;
        public static final int menu_settings=0x7f06001f;
        public static final int splashImgView=0x7f060011;
        public static final int swearer_title=0x7f060003;
        public static final int titleItem=0x7f06001b;
        public static final int tx1=0x7f060001;
        public static final int tx_swear=0x7f060012;
    }
    public static final class layout {
        public static final int animal_pic=0x7f030000;
        public static final int country=0x7f030001;
        public static final int list_item_country=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class raw {
        public static final int click=0x7f040000;
        public static final int sound01=0x7f040001;
        public static final int sound02=0x7f040002;
        public static final int sound03=0x7f040003;
        public static final int sound04=0x7f040004;
        public static final int sound05=0x7f040005;
        public static final int sound06=0x7f040006;
        public static final int sound07=0x7f040007;
        public static final int sound08=0x7f040008;
        public static final int sound09=0x7f040009;
        public static final int sound10=0x7f04000a;
        public static final int sound11=0x7f04000b;
        public static final int sound12=0x7f04000c;
        public static final int sound13=0x7f04000d;
        public static final int sound14=0x7f04000e;
        public static final int sound15=0x7f04000f;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int list_title=0x7f070003;
        public static final int menu_settings=0x7f070001;
        public static final int title_activity_main=0x7f070002;
    }
}
