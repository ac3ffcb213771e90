/*
 * Gives each of 144 names a fixed int, one public static final constant per name, with no other
 * code; the values run from 0 to 143 in list order with no gaps or repeats, so any constant can
 * serve as an index into an array of length RESOURCE_NUM.
 */
package com.velletra;

public class RH {

/**
 * Equals the highest value below, 143, plus one; an array sized by it holds exactly the indices 0
 * to 143, so adding an entry at 144 without raising this count would put that index out of bounds.
 */
public static final int RESOURCE_NUM = 144;
/**
 * Numbering starts at 0 and each later constant is one above the one before; inserting an entry in
 * the middle shifts every later value, so a stored number rather than a constant name would then
 * point at a different entry.
 */
public static final int _50k_png=0;
public static final int all_png=1;
public static final int Belka_1___SELECT_png=2;
public static final int Belka_1_png=3;
public static final int Belka_2___SELECT_png=4;
public static final int Belka_2_png=5;
public static final int Belka_3___SELECT_png=6;
public static final int Belka_3_png=7;
/**
 * For Belka_1 to Belka_3 the ___SELECT entry sits one below the plain one (2 and 3, 4 and 5, 6 and
 * 7), but Belka_down_select_png is one above Belka_down_png, so a single select offset does not
 * fit all four.
 */
public static final int Belka_down_png=8;
public static final int Belka_down_select_png=9;
public static final int Bombergeddon_png=10;
public static final int broken_glass_png=11;
public static final int brzeg_1_png=12;
public static final int brzeg_2_png=13;
public static final int brzeg_3_png=14;
public static final int brzeg_4_png=15;
public static final int brzeg_5_png=16;
public static final int camera_lewa_png=17;
public static final int camera_prawa_png=18;
public static final int camera_srodek_png=19;
public static final int chmurka_1_png=20;
public static final int chmurka_2_png=21;
public static final int chmurka_3_png=22;
/**
 * Croc_1 to Croc_6 take 23 to 28 in suffix order, so suffix k is Croc_1_png + k - 1, e.g. k = 4
 * gives 23 + 3 = 26; Croc_Armored_1 to 6 follow the same pattern from 29.
 */
public static final int Croc_1_png=23;
public static final int Croc_2_png=24;
public static final int Croc_3_png=25;
public static final int Croc_4_png=26;
public static final int Croc_5_png=27;
public static final int Croc_6_png=28;
public static final int Croc_Armored_1_png=29;
public static final int Croc_Armored_2_png=30;
public static final int Croc_Armored_3_png=31;
public static final int Croc_Armored_4_png=32;
public static final int Croc_Armored_5_png=33;
public static final int Croc_Armored_6_png=34;
/**
 * The Armored HIT run stops at 3 (35 to 37) while Croc_HIT runs to 4 (38 to 41), so loops over
 * both sets need separate bounds.
 */
public static final int Croc_Armored_HIT_1_png=35;
public static final int Croc_Armored_HIT_2_png=36;
public static final int Croc_Armored_HIT_3_png=37;
public static final int Croc_HIT_1_png=38;
public static final int Croc_HIT_2_png=39;
public static final int Croc_HIT_3_png=40;
public static final int Croc_HIT_4_png=41;
public static final int cziken_farmer_png=42;
public static final int Dabl_blasta_png=43;
public static final int dalej_png=44;
public static final int deska_png=45;
public static final int down_png=46;
/**
 * EN_ entries 47 to 59 and PL_ entries 90 to 102 list the same thirteen suffixes in the same
 * order, so each PL_ value is its EN_ value plus 43, e.g. EN_LOGO_png 53 and PL_LOGO_png 96; an
 * entry added between the two runs changes that gap.
 */
public static final int EN_1000pt_png=47;
public static final int EN_100pt_png=48;
public static final int EN_20pt_png=49;
public static final int EN_500pt_png=50;
public static final int EN_50pt_png=51;
public static final int EN_5pt_png=52;
public static final int EN_LOGO_png=53;
public static final int EN_out___Kopia_png=54;
public static final int EN_out_png=55;
public static final int EN_power_saver_png=56;
public static final int EN_pudlo_png=57;
public static final int EN_pudlo_master_png=58;
public static final int EN_rakiet_fjuel_png=59;
public static final int glony_1_png=60;
public static final int glony_2_png=61;
public static final int HitsInRow_png=62;
public static final int kloda_png=63;
public static final int lapka_active_png=64;
public static final int lapka_killer_png=65;
public static final int Lapka_na_muchy_png=66;
public static final int lapka_unactive_png=67;
public static final int Left_png=68;
public static final int liany_left_png=69;
public static final int liany_right_png=70;
public static final int lilia_1_png=71;
public static final int lilia_2_png=72;
public static final int lilia_3_png=73;
public static final int Loose_png=74;
public static final int Loose_2_png=75;
public static final int lunch_killer_png=76;
public static final int Opancerzone_wios_o_png=77;
public static final int panic_chicken_png=78;
public static final int panic_chicken_2_png=79;
public static final int Panic_cziken__select_png=80;
public static final int Panic_cziken_png=81;
public static final int pasek_png=82;
public static final int pause_png=83;
public static final int pause_sign_png=84;
public static final int piana_1_png=85;
public static final int piana_2_png=86;
public static final int PLASK_png=87;
public static final int play_png=88;
public static final int play_sign_png=89;
public static final int PL_1000pt_png=90;
public static final int PL_100pt_png=91;
public static final int PL_20pt_png=92;
public static final int PL_500pt_png=93;
public static final int PL_50pt_png=94;
public static final int PL_5pt_png=95;
public static final int PL_LOGO_png=96;
public static final int PL_out___Kopia_png=97;
public static final int PL_out_png=98;
public static final int PL_power_saver_png=99;
public static final int PL_pudlo_png=100;
public static final int PL_pudlo_master_png=101;
public static final int PL_rakiet_fjuel_png=102;
public static final int random_perk_png=103;
public static final int Right_png=104;
public static final int scrath_1_png=105;
public static final int scrath_2_png=106;
public static final int scrath_3_png=107;
public static final int scroll_png=108;
public static final int shadow_1_png=109;
public static final int shadow_2_png=110;
public static final int shadow_3_png=111;
public static final int SkyCash_png=112;
/**
 * Each ___Kopia entry sits one below the entry of the same name without it, e.g.
 * sound_off___Kopia_png 113 and sound_off_png 114; the vibra, EN_out and PL_out pairs follow the
 * same rule.
 */
public static final int sound_off___Kopia_png=113;
public static final int sound_off_png=114;
public static final int sound_on___Kopia_png=115;
public static final int sound_on_png=116;
public static final int splash_1_png=117;
public static final int splash_2_png=118;
public static final int splash_3_png=119;
public static final int stalowe_wioslol_active_png=120;
public static final int stalowe_wioslo__unactive_png=121;
public static final int suwak_point_png=122;
public static final int Szamie_1___Armored_png=123;
public static final int Szamie_1_png=124;
public static final int Szamie_2___Armored_png=125;
public static final int Szamie_2_png=126;
/**
 * TA0001 to TA0006 take 127 to 132, so TA000k is 126 + k, e.g. TA0003 gives 129.
 */
public static final int TA0001_png=127;
public static final int TA0002_png=128;
public static final int TA0003_png=129;
public static final int TA0004_png=130;
public static final int TA0005_png=131;
public static final int TA0006_png=132;
public static final int ubite_france_png=133;
public static final int Up_hud_png=134;
public static final int vibra_off___Kopia_png=135;
public static final int vibra_off_png=136;
public static final int vibra_on___Kopia_png=137;
public static final int vibra_on_png=138;
public static final int Wioslo_1_png=139;
public static final int Wioslo_2_png=140;
public static final int Wioslo_3_png=141;
public static final int Woda_1_png=142;
/**
 * Holds the highest value, 143, which is RESOURCE_NUM - 1.
 */
public static final int woda_2_png=143;

}
