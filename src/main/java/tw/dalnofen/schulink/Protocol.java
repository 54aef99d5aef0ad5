/*
 * Holds shared static settings for a battery tester app: the device name, delay lengths,
 * text-length limits and capacity ranges per rating standard. It also holds numeric codes for test
 * kinds, battery types and rating standards, the fixed seven-byte command frames, and lookup
 * tables of battery models. Every member is static, so all classes read one copy without making an
 * instance. No logic runs here; callers pick values by name, use the int index constants as
 * positions in lists, and send or compare the byte arrays as frames.
 */
package tw.dalnofen.schulink;

/**
 * Every member is static with an initializer, so all values are set when the class is first loaded
 * and no constructor is needed; most are not final, so a caller can reassign one and every other
 * reader then sees the new value.
 */
public class Protocol {
    
    //---------------------------------------SBT1資料----------------------------------
    public static String availableDeviceName = "Schumacher SBT-1";
    //---------------------------------------SBT1資料----------------------------------
    
    //------------------------------------手機版本與型號-----------------------------------
    public static boolean RestartBLEFlag = true;
    public static String Version="SBT1_20170928_V01";
    /**
     * An array of device model strings that currently holds one entry; an empty array would make
     * any lookup through it find nothing.
     */
    public static String [] NeedToRestartDevices = { "Asus Nexus 7" };
    //------------------------------------手機版本與型號-----------------------------------
    
    //----------------------------------秒數與時間限制-------------------------------------
    public static int Delay_5_Second=5000;
    /**
     * Each delay value is in milliseconds, as the names show: 10000 ms is 10 seconds, and the 5,
     * 20, 30 and 35 second values use the same factor of 1000.
     */
    public static int Delay_10_Second=10000;
    public static int Delay_20_Second=20000;
    public static int Delay_30_Second=30000;
    public static int Delay_35_Second=35000;
    /**
     * Caps the number of stored test records at 2000; ST_CloseTimeLimit below is 3 and carries no
     * unit in its name, unlike the Delay values.
     */
    public static int TestRecordMaxStorageSize=2000;
    public static int ST_CloseTimeLimit=3;
    public static int UserNameLimitLenght=70;
    public static int UserAddressLimitLenght=150;
    public static int EmailAddressLimitLenght=90;
    public static int PhoneNumberLimitLenght=20;
    public static int TestNameLimitLenght=20;
    public static int TesterNameLimitLenght=15;
    
    //----------------------------------秒數與時間限制-------------------------------------
    
    //--------------------------------輪盤數字,文字大小--------------------------------------
    public static int WHEEL_VIEW_TEXTSIZE=28;
    //--------------------------------輪盤數字,文字大小--------------------------------------

    //------------------------------各國標電池輪盤設定------------------------------------
    //------------------------------各國標電池輪盤設定------------------------------------
    public static int SAE_MAX_CAPACITY_VALUE=2000;
    /**
     * Each standard has a MIN and MAX pair with MIN below MAX, so the SAE range from 40 to 2000
     * holds 1961 whole values.
     */
    public static int SAE_MIN_CAPACITY_VALUE=40;
    //---------------------------------------EN--------------------------------------------
    public static int EN_MAX_CAPACITY_VALUE=2100;
    /**
     * EN allows up to 2100 from the same minimum of 40 as SAE, so its range is 100 values wider.
     */
    public static int EN_MIN_CAPACITY_VALUE=40;
    //---------------------------------------EN--------------------------------------------
    //---------------------------------------DIN-------------------------------------------
    public static int DIN_MAX_CAPACITY_VALUE=1300;
    /**
     * DIN has the lowest ceiling of the car standards at 1300, and its minimum of 25 is the lowest
     * floor of all.
     */
    public static int DIN_MIN_CAPACITY_VALUE=25;
    //---------------------------------------DIN-------------------------------------------
    //----------------------------------------IEC-------------------------------------------
    public static int IEC_MAX_CAPACITY_VALUE=1500;
    public static int IEC_MIN_CAPACITY_VALUE=30;
    //----------------------------------------IEC-------------------------------------------
    //------------------------------------CA / MCA-----------------------------------------
    public static int CA_MCA_MAX_CAPACITY_VALUE=2400;
    /**
     * CA/MCA has both the highest minimum, 50, and the highest maximum, 2400, among the car
     * standards.
     */
    public static int CA_MCA_MIN_CAPACITY_VALUE=50;
  //------------------------------------CA / MCA-----------------------------------------
    
    
    //----------------------------------Power Sports---------------------------------------
    //----------------------------------摩托車電池國標範圍設定---------------------------------
    public static int PS_SAE_MAX_CAPACITY_VALUE=450;
    /**
     * The PS_ pairs keep the same minimum as the matching car standard (40, 40, 25, 30, 50) and
     * lower only the maximum; SAE, for example, drops from 2000 to 450.
     */
    public static int PS_SAE_MIN_CAPACITY_VALUE=40;
    //----------------------------------------EN----------------------------------------------
    public static int PS_EN_MAX_CAPACITY_VALUE=420;
    public static int PS_EN_MIN_CAPACITY_VALUE=40;
    //-----------------------------------------EN--------------------------------------------
    //-----------------------------------------DIN-------------------------------------------
    public static int PS_DIN_MAX_CAPACITY_VALUE=250;
    public static int PS_DIN_MIN_CAPACITY_VALUE=25;
    //-----------------------------------------DIN-------------------------------------------
    
    //-----------------------------------------IEC-------------------------------------------
    public static int PS_IEC_MAX_CAPACITY_VALUE=295;
    public static int PS_IEC_MIN_CAPACITY_VALUE=30;
    //-----------------------------------------IEC-------------------------------------------
    
  //-----------------------------------------CA--------------------------------------------
    public static int PS_CA_MCA_MAX_CAPACITY_VALUE=540;
    /**
     * At 540, CA/MCA is the largest power-sports maximum, while DIN at 250 is the smallest.
     */
    public static int PS_CA_MCA_MIN_CAPACITY_VALUE=50;
  //-----------------------------------------CA--------------------------------------------
  //-----------------------------------------CA/MCA------------------------------------------
    //----------------------------------摩托車電池國標範圍設定---------------------------------
    //-----------------------------------------CA/MCA------------------------------------------
  //----------------------------------Power Sports---------------------------------------
    
    //----------------------------------對話框字體大小設定---------------------------------
    public static float CustomDialog_TitleTextSize=32f;
    /**
     * Dialog text sizes step down from title 32 to content 30 to button 26; they are floats,
     * unlike DrawerListPadding, which is an int of 50.
     */
    public static float CustomDialog_ContentTextSize=30f;
    public static float CustomDialog_ButtonTextSize=26f;
    public static int DrawerListPadding = 50;
    //----------------------------------對話框字體大小設定---------------------------------
    
  //----------------------------------寸--------------------------------------------------
    public static double Nexus7WidthInInches = 3.75;
    /**
     * The two inch sizes give a height-to-width ratio of 6.00 / 3.75 = 1.6.
     */
    public static double Nexus7HeightInInches = 6.00;
    
    
    //----------------------------------寸--------------------------------------------------
    //--------------------------------資料項目種類指標值---------------------------------------
    public static byte TestType_BatteryTest=0x01;
    /**
     * Test type codes are the bytes 0x01, 0x02, 0x03 and 0x05, and no test type here takes 0x04,
     * so the codes are not a dense range and cannot serve as array positions without a gap at 4.
     */
    public static byte TestType_StartStopTest=0x02;
    public static byte TestType_SystemTest=0x03;
    public static byte TestType_EV_Battery=0x05;
    //--------------------------------資料項目種類指標值---------------------------------------
    
  
    
    //----------------------------------熟料項目次別指標值--------------------------------------------------
    public static final int StartStopTest_AGM_FLAT_PLATE_Index=0;
    /**
     * The start-stop sub-type indices 0 and 1 reuse the same numbers as BatteryTest_Index and
     * SystemTest_Index, so each set only makes sense against its own list and the two must not be
     * mixed.
     */
    public static final int StartStopTest_EFB_Index=1;
    /**
     * The four test indices run from 0 to 3 without gaps, so they can serve as positions in a
     * four-item list.
     */
    public static final int BatteryTest_Index=0;
    public static final int SystemTest_Index=1;
    public static final int EVBatteryTest_Index=2;
    public static final int StartStopTest_Index=3;
    /**
     * The type_rating codes come in groups of five by battery kind, in the fixed order SAE, EN,
     * DIN, IEC, CA, and run from 0x01 to 0x19 with no gap. A code is its group base plus the
     * standard's offset: the EFB base 0x06 plus the IEC offset 3 gives 0x09.
     */
    public static byte type_rating_Flooded_SAE=0x01;
    public static byte type_rating_Flooded_EN=0x02;
    public static byte type_rating_Flooded_DIN=0x03;
    public static byte type_rating_Flooded_IEC=0x04;
    public static byte type_rating_Flooded_CA=0x05;
    
    /**
     * Each group base is 5 above the previous one (0x01, 0x06, 0x0B, 0x10, 0x15), so the last
     * code, AGM_S_CA, is 0x15 + 4 = 0x19, which is 25.
     */
    public static byte type_rating_EFB_SAE=0x06;
    public static byte type_rating_EFB_EN=0x07;
    public static byte type_rating_EFB_DIN=0x08;
    public static byte type_rating_EFB_IEC=0x09;
    public static byte type_rating_EFB_CA=0x0A;
    
    public static byte type_rating_VRLA_SAE=0x0B;
    public static byte type_rating_VRLA_EN=0x0C;
    public static byte type_rating_VRLA_DIN=0x0D;
    public static byte type_rating_VRLA_IEC=0x0E;
    public static byte type_rating_VRLA_CA=0x0F;
    
    public static byte type_rating_AGM_F_SAE=0x10;
    public static byte type_rating_AGM_F_EN=0x11;
    public static byte type_rating_AGM_F_DIN=0x12;
    public static byte type_rating_AGM_F_IEC=0x13;
    public static byte type_rating_AGM_F_CA=0x14;
    
    
    public static byte type_rating_AGM_S_SAE=0x15;
    public static byte type_rating_AGM_S_EN=0x16;
    public static byte type_rating_AGM_S_DIN=0x17;
    public static byte type_rating_AGM_S_IEC=0x18;
    public static byte type_rating_AGM_S_CA=0x19;
    //----------------------------------熟料項目次別指標值--------------------------------------------------
    
    
  //----------------------------------指令陣列---------------------------------------------------------
    public static byte[] get_battery_voltage={0x04, 0x01, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    /**
     * Every command frame is exactly seven bytes, with unused trailing positions filled by 0xFF.
     * The cast to byte is needed because 0xFF is the int 255, which lies outside the byte range
     * -128 to 127; the stored value is -1.
     */
    public static byte[] check_clamp={0x04, 0x04, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    public static byte[] get_FirmwareVersion={0x09, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    /**
     * These two frames share their first two bytes with get_battery_voltage and differ only in the
     * third byte, 0x01 against 0x02.
     */
    public static byte[] is_6V_Battery={0x04, 0x01, 0x01, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    public static byte[] not_6V_Battery={0x04, 0x01, 0x02, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    /**
     * The charged and not-charged frames also differ only in the third byte, while the in-vehicle
     * pair sets one more byte and differs in the fourth, so telling these frames apart takes more
     * than their first two bytes.
     */
    public static byte[] Battery_Is_Charged={0x04, 0x07, 0x01, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    public static byte[] Battery_Not_Charged={0x04, 0x07, 0x02, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    public static byte[] Test_Is_In_Vehicle={0x04, 0x01, 0x04, 0x01, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    public static byte[] Not_Test_In_Vehicle={0x04, 0x01, 0x04, 0x02, (byte)0xFF, (byte)0xFF, (byte)0xFF};
    
    /**
     * blank has to be declared before the frames that use it, because Java rejects a static
     * initializer that reads a static field by simple name before its declaration; endSignal holds
     * the same 0xFF value, so the two bytes cannot be told apart once placed in a frame.
     */
    public static byte blank=(byte)0xFF;
    public static byte endSignal=(byte)0xFF;
    
    /**
     * The four request frames share the first byte 0x03 and count up in the second byte from 0x01
     * to 0x04, with the other five bytes all blank.
     */
    public static byte[] requestCrankingVolt={0x03, 0x01, blank, blank, blank, blank, blank};
    public static byte[] requestAltIdleVolt={0x03, 0x02, blank, blank, blank, blank, blank};
    public static byte[] requestRippleVolt={0x03, 0x03, blank, blank, blank, blank, blank};
    public static byte[] requestAltLoadVolt={0x03, 0x04, blank, blank, blank, blank, blank};
  //----------------------------------指令陣列---------------------------------------------------------
    
    public static byte[] requestCloseTest={0x55, 0x56, blank, blank, blank, blank, blank};
    //---------------------------------輸入電池型號以及指令---------------------------------------
    public static final int BatteryType_AGM_SPIRAL_Index=0;
    /**
     * Battery type indices run from 0 to 3 here and continue with 4 and 5 for the power-sports
     * types below, giving six consecutive positions.
     */
    public static final int BatteryType_FLOODED_Index=1;
    public static final int BatteryType_AGM_FLAT_PLATE_Index=2;
    public static final int BatteryType_VRLA_GEL_Index=3;
    /**
     * This frame sets four leading bytes before the blank padding, one more than the charged-state
     * frames above.
     */
    public static byte[] GetSuggestToChargeMSG={0x04, 0x05, 0x01, 0x01, blank, blank, blank};
    
    public static final int BatteryType_POWERSPORTS_AGM=4;
    public static final int BatteryType_POWERSPORTS_FLOODED=5;
    //---------------------------------輸入電池型號以及指令---------------------------------------
    
    public static final int Rating_EN_Index=0;
    /**
     * The rating indices run in the order EN, DIN, SAE, IEC, CA, JIS, which differs from the SAE,
     * EN, DIN, IEC, CA order of the type_rating offsets, so a Rating index cannot be added to a
     * type_rating group base directly: SAE is index 2 but offset 0.
     */
    public static final int Rating_DIN_Index=1;
    public static final int Rating_SAE_Index=2;
    public static final int Rating_IEC_Index=3;
    public static final int Rating_CA_Index=4;
    public static final int Rating_JIS_Index=5;
    
    
    /**
     * The four system test result indices run from 0 to 3 in the order low, pass, high, fail.
     */
    public static final int SystemTest_Low_Index=0;
    public static final int SystemTest_Pass_Index=1;
    public static final int SystemTest_High_Index=2;
    public static final int SystemTest_Fail_Index=3;
    
    public static String reportType_BatteryTest = "Battery Test";
    public static String reportType_SystemTest = "System Test";
    public static String is12V_System = "12V System";
    public static String is24V_System = "24V System";
    
    /**
     * Each entry packs a model code and a rating into one string, with tab characters between them
     * and a number with a unit suffix at the end. Most entries use three tabs, but "30HR-740" uses
     * two, so splitting on a single tab gives a different number of empty pieces, while splitting
     * on runs of tabs gives two parts for every entry, such as "26A17" and "225 SAE". The last
     * eight entries carry a DIN suffix instead of SAE.
     */
    public static String[] JIS_Battery_List={
                                            "26A17\t\t\t225 SAE",
                                            "26A19\t\t\t201 SAE",
                                            "28A19\t\t\t248 SAE",
                                            "30A19\t\t\t264 SAE",
                                            "32A19\t\t\t294 SAE",
                                            "26B17\t\t\t225 SAE",
                                            "28B17\t\t\t246 SAE",
                                            "34B17\t\t\t279 SAE",
                                            "28B19\t\t\t247 SAE",
                                            "34B19\t\t\t272 SAE",
                                            "38B19\t\t\t300 SAE",
                                            "40B19\t\t\t305 SAE",
                                            "36B20\t\t\t274 SAE",
                                            "38B20\t\t\t300 SAE",
                                            "40B20\t\t\t360 SAE",
                                            "42B20\t\t\t371 SAE",
                                            "32B24\t\t\t238 SAE",
                                            "46B24\t\t\t325 SAE",
                                            "50B24\t\t\t390 SAE",
                                            "55B24\t\t\t433 SAE",
                                            "60B24\t\t\t467 SAE",
                                            "32C24\t\t\t238 SAE",
                                            "50D20\t\t\t306 SAE",
                                            "55D23\t\t\t356 SAE",
                                            "65D23\t\t\t420 SAE",
                                            "70D23\t\t\t490 SAE",
                                            "75D23\t\t\t520 SAE",
                                            "48D26\t\t\t278 SAE",
                                            "55D26\t\t\t348 SAE",
                                            "65D26\t\t\t413 SAE",
                                            "75D26\t\t\t490 SAE",
                                            "80D26\t\t\t582 SAE",
                                            "90D26\t\t\t624 SAE",
                                            "65D31\t\t\t389 SAE",
                                            "75D31\t\t\t447 SAE",
                                            "95D31\t\t\t622 SAE",
                                            "105D31\t\t\t664 SAE",
                                            "115D31\t\t\t782 SAE",
                                            "95E41\t\t\t512 SAE",
                                            "105E41\t\t\t577 SAE",
                                            "115E41\t\t\t651 SAE",
                                            "120E41\t\t\t686 SAE",
                                            "130E41\t\t\t799 SAE",
                                            "115F51\t\t\t638 SAE",
                                            "130F51\t\t\t705 SAE",
                                            "145F51\t\t\t780 SAE",
                                            "150F51\t\t\t916 SAE",
                                            "160F51\t\t\t1005 SAE",
                                            "170F51\t\t\t1045 SAE",
                                            "145G51\t\t\t754 SAE",
                                            "160G51\t\t\t950 SAE",
                                            "165G51\t\t\t933 SAE",
                                            "180G51\t\t\t1090 SAE",
                                            "195G51\t\t\t1146 SAE",
                                            "190H52\t\t\t924 SAE",
                                            "225H52\t\t\t1313 SAE",
                                            "245H52\t\t\t1532 SAE",
                                            "58\t\t\t540 SAE",
                                            "65\t\t\t875 SAE",
                                            "30HR-740\t\t740 SAE",
                                            "4DLT\t\t\t840 SAE",
                                            "54459\t\t\t210 DIN",
                                            "54519\t\t\t220 DIN",
                                            "55559\t\t\t255 DIN",
                                            "56219\t\t\t280 DIN",
                                            "56318\t\t\t300 DIN",
                                            "56638\t\t\t300 DIN",
                                            "58827\t\t\t395 DIN",
                                            "59219\t\t\t450 DIN"
                                           };
    
    /**
     * The brand names follow the same order as the five model tables below, so position 0 matches
     * GCB_DEKA and position 4 matches GCB_US_BATTERY; the first column of each row in those tables
     * repeats its brand string.
     */
    public static String[] GCB_Brand={
        "DEKA",
        "EXIDE",
        "JCI",
        "TROJAN",
        "US BATTERY"
    };
    
    /**
     * Each row has six strings: brand, model, a constant "1", a number, a constant "3", and a last
     * value of 6, 8 or 12. The numbers are stored as text, so a caller must parse them;
     * Integer.parseInt("585") gives 585.
     */
    public static String[][] GCB_DEKA={
        {"DEKA","GC-10","1","585","3","6"},
        {"DEKA","GC-15","1","670","3","6"},
        {"DEKA","GC-25","1","635","3","6"},
        {"DEKA","GC-25G","1","588","3","6"},
        {"DEKA","GC-8V","1","1055","3","8"},
        {"DEKA","GC-45","1","805","3","6"},
        {"DEKA","GC-12","1","550","3","12"}
    };
    
    /**
     * Rows differ only in the model, the fourth column and the last column; the third and fifth
     * columns hold "1" and "3" in every row of every brand table.
     */
    public static String[][] GCB_EXIDE={
        {"EXIDE","GC8V110","1","1038","3","8"},
        {"EXIDE","GC145","1","670","3","6"},
        {"EXIDE","GC110","1","648","3","6"},
        {"EXIDE","GC135","1","653","3","6"},
        {"EXIDE","GC110Z","1","655","3","6"}
    };
    
    public static String[][] GCB_JCI={
        {"JCI","EGC8","1","920","3","8"},
        {"JCI","EGC2","1","710","3","6"},
        {"JCI","GC2-122","1","646","3","6"}
    };
    
    public static String[][] GCB_TROJAN={
        {"TROJAN","T-860","1","770","3","8"},
        {"TROJAN","T-305P","1","550","3","6"},
        {"TROJAN","T-105","1","530","3","6"},
        {"TROJAN","T-1275-P","1","614","3","12"},
        {"TROJAN","J185E-AC","1","416","3","12"},
        {"TROJAN","L16EAC","1","535","3","6"},
        {"TROJAN","J305E-AC","1","556","3","6"},
        {"TROJAN","L-16G","1","530","3","6"},
        {"TROJAN","T-125P","1","620","3","6"},
        {"TROJAN","T-890","1","940","3","8"},
        {"TROJAN","J305H","1","620","3","6"},
        {"TROJAN","T-145P","1","665","3","6"},
        {"TROJAN","T-605","1","530","3","6"},
        {"TROJAN","T-875","1","910","3","8"},
        {"TROJAN","T-1275","1","680","3","12"},
        {"TROJAN","T-105P","1","530","3","6"}
    };
    
    /**
     * Java array initializers allow the comma after the last row, and it adds no empty row, so
     * this table has three rows.
     */
    public static String[][] GCB_US_BATTERY={
            {"US BATTERY","US2200XC","1","664","3","6"},
            {"US BATTERY","US250E","1","595","3","6"},
            {"US BATTERY","8VGCXC","1","1040","3","8"},
    };
    
    
}
