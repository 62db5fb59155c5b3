package com.renvinex.face;

public final class R {

    public static final class drawable {
        public static final int d1 = 2130837545;
        public static final int d2 = 2130837546;
        public static final int emoji_1 = 2130837550;
        public static final int emoji_10 = 2130837551;
        public static final int emoji_11 = 2130837552;
        public static final int emoji_12 = 2130837553;
        public static final int emoji_13 = 2130837554;
        public static final int emoji_14 = 2130837555;
        public static final int emoji_15 = 2130837556;
        public static final int emoji_16 = 2130837557;
        public static final int emoji_17 = 2130837558;
        public static final int emoji_179 = 2130837559;
        public static final int emoji_18 = 2130837560;
        public static final int emoji_180 = 2130837561;
        public static final int emoji_181 = 2130837562;
        public static final int emoji_182 = 2130837563;
        public static final int emoji_183 = 2130837564;
        public static final int emoji_184 = 2130837565;
        public static final int emoji_185 = 2130837566;
        public static final int emoji_186 = 2130837567;
        public static final int emoji_187 = 2130837568;
        public static final int emoji_188 = 2130837569;
        public static final int emoji_189 = 2130837570;
        public static final int emoji_19 = 2130837571;
        public static final int emoji_190 = 2130837572;
        public static final int emoji_191 = 2130837573;
        public static final int emoji_192 = 2130837574;
        public static final int emoji_193 = 2130837575;
        public static final int emoji_194 = 2130837576;
        public static final int emoji_195 = 2130837577;
        public static final int emoji_196 = 2130837578;
        public static final int emoji_197 = 2130837579;
        public static final int emoji_198 = 2130837580;
        public static final int emoji_199 = 2130837581;
        public static final int emoji_2 = 2130837582;
        public static final int emoji_20 = 2130837583;
        public static final int emoji_200 = 2130837584;
        public static final int emoji_201 = 2130837585;
        public static final int emoji_202 = 2130837586;
        public static final int emoji_203 = 2130837587;
        public static final int emoji_204 = 2130837588;
        public static final int emoji_205 = 2130837589;
        public static final int emoji_206 = 2130837590;
        public static final int emoji_207 = 2130837591;
        public static final int emoji_208 = 2130837592;
        public static final int emoji_209 = 2130837593;
        public static final int emoji_21 = 2130837594;
        public static final int emoji_210 = 2130837595;
        public static final int emoji_211 = 2130837596;
        public static final int emoji_212 = 2130837597;
        public static final int emoji_213 = 2130837598;
        public static final int emoji_214 = 2130837599;
        public static final int emoji_215 = 2130837600;
        public static final int emoji_216 = 2130837601;
        public static final int emoji_217 = 2130837602;
        public static final int emoji_218 = 2130837603;
        public static final int emoji_219 = 2130837604;
        public static final int emoji_22 = 2130837605;
        public static final int emoji_220 = 2130837606;
        public static final int emoji_221 = 2130837607;
        public static final int emoji_222 = 2130837608;
        public static final int emoji_223 = 2130837609;
        public static final int emoji_224 = 2130837610;
        public static final int emoji_23 = 2130837611;
        public static final int emoji_24 = 2130837612;
        public static final int emoji_25 = 2130837613;
        public static final int emoji_26 = 2130837614;
        public static final int emoji_27 = 2130837615;
        public static final int emoji_28 = 2130837616;
        public static final int emoji_29 = 2130837617;
        public static final int emoji_3 = 2130837618;
        public static final int emoji_30 = 2130837619;
        public static final int emoji_31 = 2130837620;
        public static final int emoji_32 = 2130837621;
        public static final int emoji_33 = 2130837622;
        public static final int emoji_34 = 2130837623;
        public static final int emoji_35 = 2130837624;
        public static final int emoji_36 = 2130837625;
        public static final int emoji_37 = 2130837626;
        public static final int emoji_38 = 2130837627;
        public static final int emoji_39 = 2130837628;
        public static final int emoji_4 = 2130837629;
        public static final int emoji_40 = 2130837630;
        public static final int emoji_41 = 2130837631;
        public static final int emoji_42 = 2130837632;
        public static final int emoji_43 = 2130837633;
        public static final int emoji_44 = 2130837634;
        public static final int emoji_45 = 2130837635;
        public static final int emoji_46 = 2130837636;
        public static final int emoji_47 = 2130837637;
        public static final int emoji_48 = 2130837638;
        public static final int emoji_49 = 2130837639;
        public static final int emoji_5 = 2130837640;
        public static final int emoji_50 = 2130837641;
        public static final int emoji_51 = 2130837642;
        public static final int emoji_52 = 2130837643;
        public static final int emoji_53 = 2130837644;
        public static final int emoji_54 = 2130837645;
        public static final int emoji_55 = 2130837646;
        public static final int emoji_56 = 2130837647;
        public static final int emoji_57 = 2130837648;
        public static final int emoji_58 = 2130837649;
        public static final int emoji_59 = 2130837650;
        public static final int emoji_6 = 2130837651;
        public static final int emoji_60 = 2130837652;
        public static final int emoji_61 = 2130837653;
        public static final int emoji_62 = 2130837654;
        public static final int emoji_63 = 2130837655;
        public static final int emoji_64 = 2130837656;
        public static final int emoji_65 = 2130837657;
        public static final int emoji_66 = 2130837658;
        public static final int emoji_67 = 2130837659;
        public static final int emoji_68 = 2130837660;
        public static final int emoji_69 = 2130837661;
        public static final int emoji_7 = 2130837662;
        public static final int emoji_70 = 2130837663;
        public static final int emoji_71 = 2130837664;
        public static final int emoji_8 = 2130837665;
        public static final int emoji_9 = 2130837666;
        public static final int face_del_ico_dafeult = 2130837667;
        public static final int face_del_ico_pressed = 2130837668;
        public static final int face_del_icon = 2130837669;
        public static final int ib_face = 2130837681;
        public static final int ic_launcher = 2130837682;
        public static final int item_signature_iv_menu_defaul = 2130837775;
        public static final int iv_face = 2130837776;
        public static final int iv_face_pressed = 2130837777;
    }

    public static final class id {
        public static final int FaceRelativeLayout = 2131361807;
        public static final int btn_chat = 2131362320;
        public static final int item_iv_face = 2131361885;
        public static final int iv_image = 2131361810;
        public static final int layout_chat = 2131362022;
        public static final int listview = 2131362024;
        public static final int ll_facechoose = 2131361808;
        public static final int rl_bottom = 2131362023;
        public static final int vp_contains = 2131361809;
    }

    public static final class layout {
        public static final int activity_main = 2130903041;
        public static final int custom_facerelativelayout = 2130903043;
        public static final int item_face = 2130903063;
        public static final int layout_chat = 2130903095;
        public static final int main = 2130903159;
    }

    public static final class string {
        public static final int action_settings = 2131230849;
        public static final int app_name = 2131230837;
        public static final int hello_world = 2131230848;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296259;
        public static final int activity_vertical_margin = 2131296260;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099669;
        public static final int AppTheme = 2131099670;
    }
}
