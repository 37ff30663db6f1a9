/*
 * Holds Android resource id constants as static final int fields, with one nested holder class for
 * each resource type: styles, strings, ids, dimens, layouts, bools, animations, drawables and
 * colors. Each field is initialised with a literal, so it is a compile-time constant that javac
 * copies into every class that reads it. After a value changes, those classes must be recompiled
 * to see the change. As constants, the fields can also serve as switch case labels. There are no
 * methods and no mutable state.
 */
package com.zalroren;

// Resource ids of a bundled library, each named by its type and id value.
public final class Resources {
  /**
   * Three style ids with consecutive values: style_7f090000 holds 2131296256, which is 0x7f090000
   * in decimal, and the next two are 2131296257 and 2131296258.
   */
  public static final class Styles {
    public static final int style_7f090000 = 2131296256;
    public static final int style_7f090001 = 2131296257;
    public static final int style_7f090002 = 2131296258;
  }
  
  /**
   * The fields are declared out of numeric order, with string_7f080019 listed before
   * string_7f080018, and Java gives that order no meaning, so find a constant by name. For
   * example, string_7f080019 holds 2131230745 (0x7f080019). These are ids: Context.getString(id)
   * returns the text, as LocalBookClickListener does with R.string values.
   */
  public static final class Strings {
    public static final int string_7f080019 = 2131230745;
    public static final int string_7f080018 = 2131230744;
    public static final int string_7f08001d = 2131230749;
    public static final int string_7f080033 = 2131230771;
    public static final int string_7f08001e = 2131230750;
    public static final int string_7f080001 = 2131230721;
    public static final int string_7f080000 = 2131230720;
    public static final int string_7f08002d = 2131230765;
    public static final int string_7f08001c = 2131230748;
    public static final int string_7f080030 = 2131230768;
    public static final int string_7f080031 = 2131230769;
    public static final int string_7f080032 = 2131230770;
    public static final int string_7f08002f = 2131230767;
    public static final int string_7f08002e = 2131230766;
    public static final int string_7f080020 = 2131230752;
    public static final int string_7f080023 = 2131230755;
    public static final int string_7f080021 = 2131230753;
    public static final int string_7f080022 = 2131230754;
    public static final int string_7f08001b = 2131230747;
    public static final int string_7f08001a = 2131230746;
    public static final int string_7f08001f = 2131230751;
    public static final int string_7f080024 = 2131230756;
    public static final int string_7f08002c = 2131230764;
    public static final int string_7f080029 = 2131230761;
    public static final int string_7f08002a = 2131230762;
    public static final int string_7f08002b = 2131230763;
    public static final int string_7f08003e = 2131230782;
    public static final int string_7f080038 = 2131230776;
    public static final int string_7f080025 = 2131230757;
    public static final int string_7f080026 = 2131230758;
    public static final int string_7f080027 = 2131230759;
    public static final int string_7f080028 = 2131230760;
    public static final int string_7f080035 = 2131230773;
    public static final int string_7f080034 = 2131230772;
    public static final int string_7f08000e = 2131230734;
    public static final int string_7f08000f = 2131230735;
    public static final int string_7f080013 = 2131230739;
    public static final int string_7f080014 = 2131230740;
    public static final int string_7f080003 = 2131230723;
    public static final int string_7f080005 = 2131230725;
    public static final int string_7f080004 = 2131230724;
    public static final int string_7f080006 = 2131230726;
    public static final int string_7f080037 = 2131230775;
    public static final int string_7f08000a = 2131230730;
    public static final int string_7f08003a = 2131230778;
    public static final int string_7f080008 = 2131230728;
    public static final int string_7f080009 = 2131230729;
    public static final int string_7f080039 = 2131230777;
    public static final int string_7f08000c = 2131230732;
    public static final int string_7f08003c = 2131230780;
    public static final int string_7f080002 = 2131230722;
    public static final int string_7f080017 = 2131230743;
    public static final int string_7f080016 = 2131230742;
    public static final int string_7f080012 = 2131230738;
    public static final int string_7f080011 = 2131230737;
    public static final int string_7f080010 = 2131230736;
    public static final int string_7f08000b = 2131230731;
    public static final int string_7f080007 = 2131230727;
    public static final int string_7f08000d = 2131230733;
    public static final int string_7f08003b = 2131230779;
    public static final int string_7f08003d = 2131230781;
    public static final int string_7f080015 = 2131230741;
    public static final int string_7f080036 = 2131230774;
  }

  /**
   * View ids for findViewById or for switch case labels, as the popups use R.id values. For
   * example, id_7f0a00ce holds 2131361998 (0x7f0a00ce). Neighbouring entries need not be
   * numerically close: id_7f0a0016 sits among values above 0x7f0a0100.
   */
  public static final class Ids {
    public static final int id_7f0a00ce = 2131361998;
    public static final int id_7f0a00cf = 2131361999;
    public static final int id_7f0a00d3 = 2131362003;
    public static final int id_7f0a00db = 2131362011;
    public static final int id_7f0a00dc = 2131362012;
    public static final int id_7f0a00d6 = 2131362006;
    public static final int id_7f0a00d7 = 2131362007;
    public static final int id_7f0a00d9 = 2131362009;
    public static final int id_7f0a00da = 2131362010;
    public static final int id_7f0a00e5 = 2131362021;
    public static final int id_7f0a00e7 = 2131362023;
    public static final int id_7f0a00e6 = 2131362022;
    public static final int id_7f0a00bb = 2131361979;
    public static final int id_7f0a00ee = 2131362030;
    public static final int id_7f0a00ec = 2131362028;
    public static final int id_7f0a00ed = 2131362029;
    public static final int id_7f0a00e8 = 2131362024;
    public static final int id_7f0a00eb = 2131362027;
    public static final int id_7f0a00ea = 2131362026;
    public static final int id_7f0a00e9 = 2131362025;
    public static final int id_7f0a00f1 = 2131362033;
    public static final int id_7f0a00cd = 2131361997;
    public static final int id_7f0a00ef = 2131362031;
    public static final int id_7f0a00f3 = 2131362035;
    public static final int id_7f0a00f5 = 2131362037;
    public static final int id_7f0a00f2 = 2131362034;
    public static final int id_7f0a00ac = 2131361964;
    public static final int id_7f0a00df = 2131362015;
    public static final int id_7f0a00b8 = 2131361976;
    public static final int id_7f0a00ba = 2131361978;
    public static final int id_7f0a00b9 = 2131361977;
    public static final int id_7f0a00b7 = 2131361975;
    public static final int id_7f0a0130 = 2131362096;
    public static final int id_7f0a0112 = 2131362066;
    public static final int id_7f0a0113 = 2131362067;
    public static final int id_7f0a0137 = 2131362103;
    public static final int id_7f0a0136 = 2131362102;
    public static final int id_7f0a0134 = 2131362100;
    public static final int id_7f0a0135 = 2131362101;
    public static final int id_7f0a00f6 = 2131362038;
    public static final int id_7f0a00f7 = 2131362039;
    public static final int id_7f0a013c = 2131362108;
    public static final int id_7f0a00fc = 2131362044;
    public static final int id_7f0a00c2 = 2131361986;
    public static final int id_7f0a00c3 = 2131361987;
    public static final int id_7f0a010e = 2131362062;
    public static final int id_7f0a0115 = 2131362069;
    public static final int id_7f0a010f = 2131362063;
    public static final int id_7f0a0110 = 2131362064;
    public static final int id_7f0a0111 = 2131362065;
    public static final int id_7f0a010d = 2131362061;
    public static final int id_7f0a0116 = 2131362070;
    public static final int id_7f0a0117 = 2131362071;
    public static final int id_7f0a00f0 = 2131362032;
    public static final int id_7f0a00f4 = 2131362036;
    public static final int id_7f0a00ff = 2131362047;
    public static final int id_7f0a0100 = 2131362048;
    public static final int id_7f0a00f9 = 2131362041;
    public static final int id_7f0a00fe = 2131362046;
    public static final int id_7f0a00fa = 2131362042;
    public static final int id_7f0a013e = 2131362110;
    public static final int id_7f0a0105 = 2131362053;
    public static final int id_7f0a0104 = 2131362052;
    public static final int id_7f0a010a = 2131362058;
    public static final int id_7f0a010b = 2131362059;
    public static final int id_7f0a011c = 2131362076;
    public static final int id_7f0a0108 = 2131362056;
    public static final int id_7f0a00bd = 2131361981;
    public static final int id_7f0a00bf = 2131361983;
    public static final int id_7f0a00be = 2131361982;
    public static final int id_7f0a00cc = 2131361996;
    public static final int id_7f0a0132 = 2131362098;
    public static final int id_7f0a013b = 2131362107;
    public static final int id_7f0a00f8 = 2131362040;
    public static final int id_7f0a00d0 = 2131362000;
    public static final int id_7f0a00d4 = 2131362004;
    public static final int id_7f0a00d1 = 2131362001;
    public static final int id_7f0a00d2 = 2131362002;
    public static final int id_7f0a00fd = 2131362045;
    public static final int id_7f0a0102 = 2131362050;
    public static final int id_7f0a00bc = 2131361980;
    public static final int id_7f0a00e4 = 2131362020;
    public static final int id_7f0a00c0 = 2131361984;
    public static final int id_7f0a0129 = 2131362089;
    public static final int id_7f0a012a = 2131362090;
    public static final int id_7f0a012b = 2131362091;
    public static final int id_7f0a012e = 2131362094;
    public static final int id_7f0a012f = 2131362095;
    public static final int id_7f0a012c = 2131362092;
    public static final int id_7f0a012d = 2131362093;
    public static final int id_7f0a0133 = 2131362099;
    public static final int id_7f0a0109 = 2131362057;
    public static final int id_7f0a013d = 2131362109;
    public static final int id_7f0a0131 = 2131362097;
    public static final int id_7f0a00d8 = 2131362008;
    public static final int id_7f0a0103 = 2131362051;
    /**
     * Holds 2131361814 (0x7f0a0016), far below the entries around it.
     */
    public static final int id_7f0a0016 = 2131361814;
    public static final int id_7f0a011b = 2131362075;
    public static final int id_7f0a0114 = 2131362068;
    public static final int id_7f0a00e3 = 2131362019;
    public static final int id_7f0a0107 = 2131362055;
    public static final int id_7f0a0106 = 2131362054;
    public static final int id_7f0a0138 = 2131362104;
    public static final int id_7f0a011e = 2131362078;
    public static final int id_7f0a011a = 2131362074;
    public static final int id_7f0a00d5 = 2131362005;
    public static final int id_7f0a013a = 2131362106;
    public static final int id_7f0a0122 = 2131362082;
    public static final int id_7f0a00c1 = 2131361985;
    public static final int id_7f0a011d = 2131362077;
    public static final int id_7f0a011f = 2131362079;
    public static final int id_7f0a0121 = 2131362081;
    public static final int id_7f0a0120 = 2131362080;
    public static final int id_7f0a0118 = 2131362072;
    public static final int id_7f0a0119 = 2131362073;
    public static final int id_7f0a0139 = 2131362105;
    public static final int id_7f0a0123 = 2131362083;
    public static final int id_7f0a0125 = 2131362085;
    public static final int id_7f0a0126 = 2131362086;
    public static final int id_7f0a0127 = 2131362087;
    public static final int id_7f0a0128 = 2131362088;
    public static final int id_7f0a00b6 = 2131361974;
    public static final int id_7f0a00fb = 2131362043;
    public static final int id_7f0a00ab = 2131361963;
    public static final int id_7f0a00b3 = 2131361971;
    public static final int id_7f0a00aa = 2131361962;
    public static final int id_7f0a00a9 = 2131361961;
    public static final int id_7f0a0101 = 2131362049;
    public static final int id_7f0a00e1 = 2131362017;
    public static final int id_7f0a00ad = 2131361965;
    public static final int id_7f0a00ae = 2131361966;
    public static final int id_7f0a00af = 2131361967;
    public static final int id_7f0a00b0 = 2131361968;
    public static final int id_7f0a00b1 = 2131361969;
    public static final int id_7f0a010c = 2131362060;
    public static final int id_7f0a009f = 2131361951;
    public static final int id_7f0a00a0 = 2131361952;
    public static final int id_7f0a00a1 = 2131361953;
    public static final int id_7f0a0124 = 2131362084;
    public static final int id_7f0a00a6 = 2131361958;
    public static final int id_7f0a00a7 = 2131361959;
    public static final int id_7f0a00e0 = 2131362016;
    public static final int id_7f0a00dd = 2131362013;
    public static final int id_7f0a00b2 = 2131361970;
    public static final int id_7f0a00e2 = 2131362018;
    public static final int id_7f0a00de = 2131362014;
    public static final int id_7f0a00a8 = 2131361960;
  }

  /**
   * These are dimension resource ids, not pixel sizes. Pass one to getDimensionPixelSize to get
   * pixels, as the popups do with R.dimen.local_books_popup. Passing dimen_7f070000 (2131165184)
   * straight to setWidth would use the id number itself as the width.
   */
  public static final class Dimens {
    public static final int dimen_7f070001 = 2131165185;
    public static final int dimen_7f070000 = 2131165184;
    public static final int dimen_7f070004 = 2131165188;
    public static final int dimen_7f07000b = 2131165195;
    public static final int dimen_7f07000c = 2131165196;
    public static final int dimen_7f070003 = 2131165187;
    public static final int dimen_7f070002 = 2131165186;
    public static final int dimen_7f070007 = 2131165191;
    public static final int dimen_7f070008 = 2131165192;
    public static final int dimen_7f070005 = 2131165189;
    public static final int dimen_7f070006 = 2131165190;
    public static final int dimen_7f07000a = 2131165194;
    public static final int dimen_7f070009 = 2131165193;
  }

  /**
   * Layout ids for LayoutInflater.inflate, as the popups use R.layout.local_books_popup. For
   * example, layout_7f030046 holds 2130903110 (0x7f030046). The list runs from 7f030046 to
   * 7f030050 first and then continues from 7f030029.
   */
  public static final class Layouts {
    public static final int layout_7f030046 = 2130903110;
    public static final int layout_7f030047 = 2130903111;
    public static final int layout_7f030048 = 2130903112;
    public static final int layout_7f030049 = 2130903113;
    public static final int layout_7f03004a = 2130903114;
    public static final int layout_7f03004b = 2130903115;
    public static final int layout_7f03004c = 2130903116;
    public static final int layout_7f03004d = 2130903117;
    public static final int layout_7f03004e = 2130903118;
    public static final int layout_7f03004f = 2130903119;
    public static final int layout_7f030050 = 2130903120;
    public static final int layout_7f030029 = 2130903081;
    public static final int layout_7f03002a = 2130903082;
    public static final int layout_7f03002d = 2130903085;
    public static final int layout_7f03002e = 2130903086;
    public static final int layout_7f03002f = 2130903087;
    public static final int layout_7f030030 = 2130903088;
    public static final int layout_7f030032 = 2130903090;
    public static final int layout_7f030033 = 2130903091;
    public static final int layout_7f030034 = 2130903092;
    public static final int layout_7f030035 = 2130903093;
    public static final int layout_7f030036 = 2130903094;
    public static final int layout_7f030037 = 2130903095;
    public static final int layout_7f030038 = 2130903096;
    public static final int layout_7f030039 = 2130903097;
    public static final int layout_7f03003a = 2130903098;
    public static final int layout_7f03003b = 2130903099;
    public static final int layout_7f03003c = 2130903100;
    public static final int layout_7f03003d = 2130903101;
    public static final int layout_7f03003e = 2130903102;
    public static final int layout_7f03003f = 2130903103;
    public static final int layout_7f030040 = 2130903104;
    public static final int layout_7f030041 = 2130903105;
    public static final int layout_7f030042 = 2130903106;
    public static final int layout_7f030043 = 2130903107;
    public static final int layout_7f030044 = 2130903108;
    public static final int layout_7f030045 = 2130903109;
  }

  /**
   * A single entry. Its type is int because it is the id of a boolean resource; the boolean itself
   * is read with getResources().getBoolean(id). bool_7f050001 holds 2131034113 (0x7f050001).
   */
  public static final class Bools {
    public static final int bool_7f050001 = 2131034113;
  }

  /**
   * Animation resource ids, loaded with AnimationUtils.loadAnimation(context, id). For example,
   * anim_7f040015 holds 2130968597 (0x7f040015).
   */
  public static final class Animations {
    public static final int anim_7f040015 = 2130968597;
    public static final int anim_7f040016 = 2130968598;
    public static final int anim_7f040017 = 2130968599;
    public static final int anim_7f040018 = 2130968600;
    public static final int anim_7f040019 = 2130968601;
    public static final int anim_7f04001a = 2130968602;
    public static final int anim_7f04001f = 2130968607;
    public static final int anim_7f040020 = 2130968608;
    public static final int anim_7f040021 = 2130968609;
    public static final int anim_7f040022 = 2130968610;
    public static final int anim_7f040023 = 2130968611;
    public static final int anim_7f040024 = 2130968612;
  }

  /**
   * Drawable ids, resolved through Resources.getDrawable(id) or set on a view with
   * setImageResource or setBackgroundResource. For example, drawable_7f0200f1 holds 2130837745
   * (0x7f0200f1). The entries form several ascending runs rather than one sorted list.
   */
  public static final class Drawables {
    public static final int drawable_7f0200f1 = 2130837745;
    public static final int drawable_7f0200f2 = 2130837746;
    public static final int drawable_7f0200f3 = 2130837747;
    public static final int drawable_7f0200f4 = 2130837748;
    public static final int drawable_7f0200f5 = 2130837749;
    public static final int drawable_7f0200f6 = 2130837750;
    public static final int drawable_7f0200f7 = 2130837751;
    public static final int drawable_7f0200f8 = 2130837752;
    public static final int drawable_7f0200f9 = 2130837753;
    public static final int drawable_7f0200fa = 2130837754;
    public static final int drawable_7f0200fb = 2130837755;
    public static final int drawable_7f0200fc = 2130837756;
    public static final int drawable_7f0200fd = 2130837757;
    public static final int drawable_7f0200fe = 2130837758;
    public static final int drawable_7f0200ff = 2130837759;
    public static final int drawable_7f020100 = 2130837760;
    public static final int drawable_7f020101 = 2130837761;
    public static final int drawable_7f020102 = 2130837762;
    public static final int drawable_7f020103 = 2130837763;
    public static final int drawable_7f020104 = 2130837764;
    public static final int drawable_7f020105 = 2130837765;
    public static final int drawable_7f020106 = 2130837766;
    public static final int drawable_7f020107 = 2130837767;
    public static final int drawable_7f020108 = 2130837768;
    public static final int drawable_7f020109 = 2130837769;
    public static final int drawable_7f02010a = 2130837770;
    /**
     * drawable_7f0200d1, drawable_7f0200d2 and drawable_7f0200d3 are spread among the runs rather
     * than declared together.
     */
    public static final int drawable_7f0200d1 = 2130837713;
    public static final int drawable_7f020125 = 2130837797;
    public static final int drawable_7f020126 = 2130837798;
    public static final int drawable_7f020127 = 2130837799;
    public static final int drawable_7f020128 = 2130837800;
    public static final int drawable_7f020129 = 2130837801;
    public static final int drawable_7f02012a = 2130837802;
    public static final int drawable_7f02012b = 2130837803;
    public static final int drawable_7f02012c = 2130837804;
    public static final int drawable_7f02012d = 2130837805;
    public static final int drawable_7f02012e = 2130837806;
    public static final int drawable_7f02012f = 2130837807;
    public static final int drawable_7f020130 = 2130837808;
    public static final int drawable_7f020131 = 2130837809;
    public static final int drawable_7f020132 = 2130837810;
    public static final int drawable_7f020133 = 2130837811;
    public static final int drawable_7f020134 = 2130837812;
    public static final int drawable_7f020135 = 2130837813;
    public static final int drawable_7f020136 = 2130837814;
    public static final int drawable_7f020137 = 2130837815;
    public static final int drawable_7f020138 = 2130837816;
    public static final int drawable_7f020139 = 2130837817;
    public static final int drawable_7f02013a = 2130837818;
    public static final int drawable_7f02013b = 2130837819;
    public static final int drawable_7f02013c = 2130837820;
    public static final int drawable_7f02013d = 2130837821;
    public static final int drawable_7f02013e = 2130837822;
    public static final int drawable_7f02010b = 2130837771;
    public static final int drawable_7f02010c = 2130837772;
    public static final int drawable_7f02010d = 2130837773;
    public static final int drawable_7f02010e = 2130837774;
    public static final int drawable_7f02010f = 2130837775;
    public static final int drawable_7f020110 = 2130837776;
    public static final int drawable_7f020111 = 2130837777;
    public static final int drawable_7f020112 = 2130837778;
    public static final int drawable_7f020113 = 2130837779;
    public static final int drawable_7f020114 = 2130837780;
    public static final int drawable_7f020115 = 2130837781;
    public static final int drawable_7f020116 = 2130837782;
    public static final int drawable_7f020117 = 2130837783;
    public static final int drawable_7f020118 = 2130837784;
    public static final int drawable_7f020119 = 2130837785;
    public static final int drawable_7f02011a = 2130837786;
    public static final int drawable_7f02011b = 2130837787;
    public static final int drawable_7f02011c = 2130837788;
    public static final int drawable_7f02011d = 2130837789;
    public static final int drawable_7f02011e = 2130837790;
    public static final int drawable_7f02011f = 2130837791;
    public static final int drawable_7f020120 = 2130837792;
    public static final int drawable_7f020121 = 2130837793;
    public static final int drawable_7f020122 = 2130837794;
    public static final int drawable_7f020123 = 2130837795;
    public static final int drawable_7f020124 = 2130837796;
    public static final int drawable_7f0200d2 = 2130837714;
    public static final int drawable_7f020159 = 2130837849;
    public static final int drawable_7f02015a = 2130837850;
    public static final int drawable_7f02015b = 2130837851;
    public static final int drawable_7f02015c = 2130837852;
    public static final int drawable_7f02015d = 2130837853;
    public static final int drawable_7f02015e = 2130837854;
    public static final int drawable_7f02015f = 2130837855;
    public static final int drawable_7f020160 = 2130837856;
    public static final int drawable_7f020161 = 2130837857;
    public static final int drawable_7f020162 = 2130837858;
    public static final int drawable_7f020163 = 2130837859;
    public static final int drawable_7f020164 = 2130837860;
    public static final int drawable_7f020165 = 2130837861;
    public static final int drawable_7f020166 = 2130837862;
    public static final int drawable_7f020167 = 2130837863;
    public static final int drawable_7f020168 = 2130837864;
    public static final int drawable_7f020169 = 2130837865;
    public static final int drawable_7f02016a = 2130837866;
    public static final int drawable_7f02016b = 2130837867;
    public static final int drawable_7f02016c = 2130837868;
    public static final int drawable_7f02016d = 2130837869;
    public static final int drawable_7f02013f = 2130837823;
    public static final int drawable_7f020140 = 2130837824;
    public static final int drawable_7f020141 = 2130837825;
    public static final int drawable_7f020142 = 2130837826;
    public static final int drawable_7f020143 = 2130837827;
    public static final int drawable_7f020144 = 2130837828;
    public static final int drawable_7f020145 = 2130837829;
    public static final int drawable_7f020146 = 2130837830;
    public static final int drawable_7f020147 = 2130837831;
    public static final int drawable_7f020148 = 2130837832;
    public static final int drawable_7f020149 = 2130837833;
    public static final int drawable_7f02014a = 2130837834;
    public static final int drawable_7f02014b = 2130837835;
    public static final int drawable_7f02014c = 2130837836;
    public static final int drawable_7f02014d = 2130837837;
    public static final int drawable_7f02014e = 2130837838;
    public static final int drawable_7f02014f = 2130837839;
    public static final int drawable_7f020150 = 2130837840;
    public static final int drawable_7f020151 = 2130837841;
    public static final int drawable_7f020152 = 2130837842;
    public static final int drawable_7f020153 = 2130837843;
    public static final int drawable_7f020154 = 2130837844;
    public static final int drawable_7f020155 = 2130837845;
    public static final int drawable_7f020156 = 2130837846;
    public static final int drawable_7f020157 = 2130837847;
    public static final int drawable_7f020158 = 2130837848;
    public static final int drawable_7f0200d3 = 2130837715;
    public static final int drawable_7f0200d4 = 2130837716;
    public static final int drawable_7f0200d5 = 2130837717;
    public static final int drawable_7f0200d6 = 2130837718;
    public static final int drawable_7f0200d7 = 2130837719;
    public static final int drawable_7f0200d8 = 2130837720;
    public static final int drawable_7f0200df = 2130837727;
    public static final int drawable_7f0200e0 = 2130837728;
    public static final int drawable_7f0200e1 = 2130837729;
    public static final int drawable_7f0200e2 = 2130837730;
    public static final int drawable_7f0200e3 = 2130837731;
    public static final int drawable_7f0200e4 = 2130837732;
    public static final int drawable_7f0200e5 = 2130837733;
    public static final int drawable_7f0200e6 = 2130837734;
    public static final int drawable_7f0200e7 = 2130837735;
    public static final int drawable_7f0200e8 = 2130837736;
    public static final int drawable_7f0200e9 = 2130837737;
    public static final int drawable_7f0200ea = 2130837738;
    public static final int drawable_7f0200eb = 2130837739;
    public static final int drawable_7f0200ec = 2130837740;
    public static final int drawable_7f0200ed = 2130837741;
    public static final int drawable_7f0200ee = 2130837742;
    public static final int drawable_7f0200ef = 2130837743;
    public static final int drawable_7f0200f0 = 2130837744;
  }

  /**
   * Color resource ids, not ARGB values. color_7f060004 holds 2131099652 (0x7f060004), and
   * setTextColor or setBackgroundColor would treat that number itself as a color, so resolve the
   * id first with getResources().getColor(id).
   */
  public static final class Colors {
    public static final int color_7f060004 = 2131099652;
    public static final int color_7f060005 = 2131099653;
    public static final int color_7f06000f = 2131099663;
    public static final int color_7f06000e = 2131099662;
    public static final int color_7f060001 = 2131099649;
    public static final int color_7f060003 = 2131099651;
    public static final int color_7f060000 = 2131099648;
    public static final int color_7f060002 = 2131099650;
    public static final int color_7f060007 = 2131099655;
    public static final int color_7f060008 = 2131099656;
    public static final int color_7f060006 = 2131099654;
    public static final int color_7f06000c = 2131099660;
    public static final int color_7f06000b = 2131099659;
    public static final int color_7f060010 = 2131099664;
    public static final int color_7f060012 = 2131099666;
    public static final int color_7f060011 = 2131099665;
    public static final int color_7f06000a = 2131099658;
    public static final int color_7f060009 = 2131099657;
    public static final int color_7f06000d = 2131099661;
  }
}
