/*
 * Holds a fixed table of int constants and no methods: each INDEX_ field is a zero-based position,
 * and each int[] field is an ordered list of attribute resource ids. A reader picks an array and
 * reads the element at an index constant to learn which id sits at that position. Nothing in the
 * class ties an index constant to a particular array, so one number can name different ids in
 * different arrays, and an index is in range only when it is below the chosen array's length.
 * Every member is a static final field set when the class is initialised, so no call order is
 * involved, and the abstract modifier keeps the class itself from being instantiated directly.
 */
package app.resources;

/**
 * Styleable attribute sets (arrays of attribute resource ids) and the attribute indices into them.
 */
public abstract class StyleableIds {
    /**
     * Each INDEX_ field is a compile-time constant, so Java copies its value into the bytecode of
     * every class that reads it, and editing a value here has no effect on those classes until
     * they are recompiled as well. As a zero-based position, 12 names the thirteenth element. That
     * element exists in ATTRS_SIZE_29, where it is 2130969060, but not in ATTRS_SIZE_12, whose
     * positions stop at 11.
     */
    public static final int INDEX_12 = 12;
    public static final int INDEX_34 = 34;
    public static final int INDEX_2 = 2;
    public static final int INDEX_1 = 1;
    public static final int INDEX_32 = 32;
    public static final int INDEX_13 = 13;
    public static final int INDEX_35 = 35;
    public static final int INDEX_3 = 3;
    public static final int INDEX_33 = 33;
    public static final int INDEX_14 = 14;
    public static final int INDEX_36 = 36;
    /**
     * Holds 34, the same value as INDEX_34; the suffix only keeps the two names distinct, and
     * either one reads position 34. That position exists only in arrays of at least 35 elements,
     * such as ATTRS_SIZE_36 or ATTRS_SIZE_42. On anything shorter, for instance ATTRS_SIZE_29, it
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_34_2 = 34;
    public static final int INDEX_15 = 15;
    public static final int INDEX_37 = 37;
    public static final int INDEX_1_2 = 1;
    /**
     * Position 0 is the first element and is in range for every array in this class except
     * NO_ATTRS and NO_ATTRS_2, which are empty. INDEX_0 and all the INDEX_0_ constants hold the
     * same number, so choosing one over another changes nothing at run time.
     */
    public static final int INDEX_0 = 0;
    public static final int INDEX_35_2 = 35;
    public static final int INDEX_16 = 16;
    public static final int INDEX_39 = 39;
    public static final int INDEX_2_2 = 2;
    public static final int INDEX_1_3 = 1;
    public static final int INDEX_0_2 = 0;
    public static final int INDEX_36_2 = 36;
    public static final int INDEX_17 = 17;
    public static final int INDEX_40 = 40;
    public static final int INDEX_3_2 = 3;
    public static final int INDEX_2_3 = 2;
    public static final int INDEX_0_3 = 0;
    public static final int INDEX_1_4 = 1;
    public static final int INDEX_37_2 = 37;
    public static final int INDEX_0_4 = 0;
    public static final int INDEX_18 = 18;
    /**
     * 41 is the last position of ATTRS_SIZE_42, where it reads 2130969854, so the next value up,
     * 42, already lies past that array's end.
     */
    public static final int INDEX_41 = 41;
    public static final int INDEX_4 = 4;
    public static final int INDEX_2_4 = 2;
    public static final int INDEX_38 = 38;
    public static final int INDEX_1_5 = 1;
    public static final int INDEX_19 = 19;
    public static final int INDEX_5 = 5;
    public static final int INDEX_0_5 = 0;
    public static final int INDEX_3_3 = 3;
    public static final int INDEX_39_2 = 39;
    public static final int INDEX_2_5 = 2;
    public static final int INDEX_20 = 20;
    public static final int INDEX_7 = 7;
    public static final int INDEX_1_6 = 1;
    public static final int INDEX_4_2 = 4;
    public static final int INDEX_40_2 = 40;
    public static final int INDEX_3_4 = 3;
    public static final int INDEX_21 = 21;
    public static final int INDEX_8 = 8;
    public static final int INDEX_2_6 = 2;
    public static final int INDEX_0_6 = 0;
    public static final int INDEX_5_2 = 5;
    public static final int INDEX_41_2 = 41;
    public static final int INDEX_4_3 = 4;
    public static final int INDEX_23 = 23;
    public static final int INDEX_0_7 = 0;
    public static final int INDEX_9 = 9;
    public static final int INDEX_6 = 6;
    /**
     * Position 42 is beyond ATTRS_SIZE_42, whose positions run 0 to 41, and beyond every shorter
     * array. Among the arrays here it fits ATTRS_SIZE_74, ATTRS_SIZE_76 and the arrays of more
     * than a hundred ids.
     */
    public static final int INDEX_42 = 42;
    public static final int INDEX_5_3 = 5;
    public static final int INDEX_1_7 = 1;
    public static final int INDEX_10 = 10;
    public static final int INDEX_7_2 = 7;
    public static final int INDEX_43 = 43;
    public static final int INDEX_6_2 = 6;
    public static final int INDEX_0_8 = 0;
    public static final int INDEX_0_9 = 0;
    public static final int INDEX_8_2 = 8;
    public static final int INDEX_44 = 44;
    public static final int INDEX_7_3 = 7;
    public static final int INDEX_0_10 = 0;
    public static final int INDEX_0_11 = 0;
    public static final int INDEX_1_8 = 1;
    public static final int INDEX_9_2 = 9;
    public static final int INDEX_45 = 45;
    public static final int INDEX_8_3 = 8;
    public static final int INDEX_3_5 = 3;
    public static final int INDEX_1_9 = 1;
    public static final int INDEX_0_12 = 0;
    public static final int INDEX_1_10 = 1;
    public static final int INDEX_2_7 = 2;
    public static final int INDEX_10_2 = 10;
    public static final int INDEX_46 = 46;
    public static final int INDEX_9_3 = 9;
    public static final int INDEX_2_8 = 2;
    public static final int INDEX_1_11 = 1;
    public static final int INDEX_2_9 = 2;
    public static final int INDEX_3_6 = 3;
    public static final int INDEX_12_2 = 12;
    public static final int INDEX_47 = 47;
    public static final int INDEX_10_3 = 10;
    public static final int INDEX_0_13 = 0;
    public static final int INDEX_2_10 = 2;
    public static final int INDEX_3_7 = 3;
    public static final int INDEX_4_4 = 4;
    public static final int INDEX_0_14 = 0;
    public static final int INDEX_14_2 = 14;
    public static final int INDEX_48 = 48;
    public static final int INDEX_11 = 11;
    public static final int INDEX_3_8 = 3;
    public static final int INDEX_4_5 = 4;
    public static final int INDEX_1_12 = 1;
    /**
     * One index can name different ids depending on the array: position 49 holds 2130969222 in
     * ATTRS_SIZE_74 but 2130969347 in ATTRS_SIZE_76. Reading through the wrong array therefore
     * returns a plausible id instead of failing with an exception.
     */
    public static final int INDEX_49 = 49;
    public static final int INDEX_12_3 = 12;
    public static final int INDEX_4_6 = 4;
    public static final int INDEX_5_4 = 5;
    public static final int INDEX_2_11 = 2;
    public static final int INDEX_0_15 = 0;
    public static final int INDEX_50 = 50;
    public static final int INDEX_13_2 = 13;
    public static final int INDEX_0_16 = 0;
    public static final int INDEX_6_3 = 6;
    public static final int INDEX_3_9 = 3;
    public static final int INDEX_51 = 51;
    public static final int INDEX_14_3 = 14;
    public static final int INDEX_1_13 = 1;
    public static final int INDEX_7_4 = 7;
    public static final int INDEX_4_7 = 4;
    public static final int INDEX_0_17 = 0;
    public static final int INDEX_52 = 52;
    public static final int INDEX_15_2 = 15;
    public static final int INDEX_3_10 = 3;
    public static final int INDEX_0_18 = 0;
    public static final int INDEX_8_4 = 8;
    public static final int INDEX_5_5 = 5;
    public static final int INDEX_1_14 = 1;
    public static final int INDEX_53 = 53;
    public static final int INDEX_16_2 = 16;
    public static final int INDEX_4_8 = 4;
    public static final int INDEX_1_15 = 1;
    public static final int INDEX_9_4 = 9;
    public static final int INDEX_6_4 = 6;
    public static final int INDEX_2_12 = 2;
    public static final int INDEX_54 = 54;
    public static final int INDEX_17_2 = 17;
    public static final int INDEX_5_6 = 5;
    public static final int INDEX_2_13 = 2;
    public static final int INDEX_7_5 = 7;
    public static final int INDEX_3_11 = 3;
    public static final int INDEX_55 = 55;
    public static final int INDEX_18_2 = 18;
    public static final int INDEX_6_5 = 6;
    public static final int INDEX_3_12 = 3;
    public static final int INDEX_0_19 = 0;
    public static final int INDEX_8_5 = 8;
    public static final int INDEX_4_9 = 4;
    public static final int INDEX_56 = 56;
    public static final int INDEX_19_2 = 19;
    public static final int INDEX_7_6 = 7;
    public static final int INDEX_4_10 = 4;
    public static final int INDEX_1_16 = 1;
    public static final int INDEX_9_5 = 9;
    public static final int INDEX_5_7 = 5;
    public static final int INDEX_57 = 57;
    public static final int INDEX_20_2 = 20;
    public static final int INDEX_8_6 = 8;
    public static final int INDEX_5_8 = 5;
    public static final int INDEX_2_14 = 2;
    public static final int INDEX_6_6 = 6;
    public static final int INDEX_58 = 58;
    public static final int INDEX_21_2 = 21;
    public static final int INDEX_9_6 = 9;
    public static final int INDEX_6_7 = 6;
    public static final int INDEX_3_13 = 3;
    public static final int INDEX_0_20 = 0;
    public static final int INDEX_7_7 = 7;
    public static final int INDEX_59 = 59;
    public static final int INDEX_22 = 22;
    public static final int INDEX_10_4 = 10;
    public static final int INDEX_4_11 = 4;
    public static final int INDEX_1_17 = 1;
    public static final int INDEX_2_15 = 2;
    public static final int INDEX_8_7 = 8;
    public static final int INDEX_60 = 60;
    public static final int INDEX_23_2 = 23;
    public static final int INDEX_11_2 = 11;
    public static final int INDEX_0_21 = 0;
    public static final int INDEX_5_9 = 5;
    public static final int INDEX_2_16 = 2;
    public static final int INDEX_3_14 = 3;
    public static final int INDEX_9_7 = 9;
    public static final int INDEX_61 = 61;
    public static final int INDEX_24 = 24;
    public static final int INDEX_12_4 = 12;
    public static final int INDEX_0_22 = 0;
    public static final int INDEX_1_18 = 1;
    public static final int INDEX_6_8 = 6;
    public static final int INDEX_3_15 = 3;
    public static final int INDEX_4_12 = 4;
    public static final int INDEX_10_5 = 10;
    /**
     * In ATTRS_SIZE_74, position 64 holds 2130969712. The value is out of range for any array of
     * 64 or fewer ids, including ATTRS_SIZE_42 and ATTRS_SIZE_36.
     */
    public static final int INDEX_64 = 64;
    public static final int INDEX_25 = 25;
    public static final int INDEX_13_3 = 13;
    public static final int INDEX_2_17 = 2;
    public static final int INDEX_2_18 = 2;
    public static final int INDEX_7_8 = 7;
    public static final int INDEX_4_13 = 4;
    public static final int INDEX_5_10 = 5;
    public static final int INDEX_11_3 = 11;
    public static final int INDEX_65 = 65;
    public static final int INDEX_26 = 26;
    public static final int INDEX_14_4 = 14;
    public static final int INDEX_3_16 = 3;
    public static final int INDEX_3_17 = 3;
    public static final int INDEX_11_4 = 11;
    public static final int INDEX_6_9 = 6;
    public static final int INDEX_12_5 = 12;
    public static final int INDEX_66 = 66;
    public static final int INDEX_15_3 = 15;
    public static final int INDEX_4_14 = 4;
    public static final int INDEX_4_15 = 4;
    public static final int INDEX_12_6 = 12;
    public static final int INDEX_0_23 = 0;
    public static final int INDEX_13_4 = 13;
    public static final int INDEX_67 = 67;
    public static final int INDEX_16_3 = 16;
    public static final int INDEX_5_11 = 5;
    public static final int INDEX_5_12 = 5;
    public static final int INDEX_1_19 = 1;
    public static final int INDEX_14_5 = 14;
    public static final int INDEX_68 = 68;
    public static final int INDEX_17_3 = 17;
    public static final int INDEX_6_10 = 6;
    public static final int INDEX_6_11 = 6;
    public static final int INDEX_0_24 = 0;
    public static final int INDEX_2_19 = 2;
    public static final int INDEX_15_4 = 15;
    public static final int INDEX_69 = 69;
    public static final int INDEX_0_25 = 0;
    public static final int INDEX_18_3 = 18;
    public static final int INDEX_7_9 = 7;
    public static final int INDEX_1_20 = 1;
    public static final int INDEX_3_18 = 3;
    public static final int INDEX_0_26 = 0;
    public static final int INDEX_16_4 = 16;
    public static final int INDEX_70 = 70;
    public static final int INDEX_0_27 = 0;
    public static final int INDEX_1_21 = 1;
    public static final int INDEX_19_3 = 19;
    public static final int INDEX_0_28 = 0;
    public static final int INDEX_8_8 = 8;
    public static final int INDEX_2_20 = 2;
    public static final int INDEX_4_16 = 4;
    public static final int INDEX_1_22 = 1;
    public static final int INDEX_17_4 = 17;
    public static final int INDEX_71 = 71;
    public static final int INDEX_1_23 = 1;
    public static final int INDEX_2_21 = 2;
    public static final int INDEX_20_3 = 20;
    public static final int INDEX_1_24 = 1;
    public static final int INDEX_9_8 = 9;
    public static final int INDEX_3_19 = 3;
    public static final int INDEX_5_13 = 5;
    public static final int INDEX_2_22 = 2;
    public static final int INDEX_18_4 = 18;
    public static final int INDEX_72 = 72;
    public static final int INDEX_2_23 = 2;
    public static final int INDEX_21_3 = 21;
    public static final int INDEX_10_6 = 10;
    public static final int INDEX_4_17 = 4;
    public static final int INDEX_6_12 = 6;
    public static final int INDEX_3_20 = 3;
    public static final int INDEX_19_4 = 19;
    /**
     * Highest index value declared here. 73 is the final position of ATTRS_SIZE_74, where it reads
     * 2130969747, and it also fits ATTRS_SIZE_76, where position 73 is 2130969464, and
     * ATTRS_SIZE_127, where it is 2130969033.
     */
    public static final int INDEX_73 = 73;
    public static final int INDEX_3_21 = 3;
    public static final int INDEX_0_29 = 0;
    public static final int INDEX_22_2 = 22;
    public static final int INDEX_11_5 = 11;
    public static final int INDEX_6_13 = 6;
    public static final int INDEX_7_10 = 7;
    public static final int INDEX_4_18 = 4;
    public static final int INDEX_20_4 = 20;
    public static final int INDEX_4_19 = 4;
    public static final int INDEX_1_25 = 1;
    public static final int INDEX_23_3 = 23;
    public static final int INDEX_0_30 = 0;
    public static final int INDEX_12_7 = 12;
    public static final int INDEX_7_11 = 7;
    public static final int INDEX_8_9 = 8;
    public static final int INDEX_5_14 = 5;
    public static final int INDEX_21_4 = 21;
    public static final int INDEX_0_31 = 0;
    public static final int INDEX_5_15 = 5;
    public static final int INDEX_2_24 = 2;
    public static final int INDEX_24_2 = 24;
    public static final int INDEX_13_5 = 13;
    public static final int INDEX_8_10 = 8;
    public static final int INDEX_9_9 = 9;
    public static final int INDEX_6_14 = 6;
    public static final int INDEX_22_3 = 22;
    public static final int INDEX_1_26 = 1;
    public static final int INDEX_6_15 = 6;
    public static final int INDEX_3_22 = 3;
    public static final int INDEX_25_2 = 25;
    public static final int INDEX_14_6 = 14;
    public static final int INDEX_9_10 = 9;
    public static final int INDEX_10_7 = 10;
    public static final int INDEX_7_12 = 7;
    public static final int INDEX_23_4 = 23;
    public static final int INDEX_2_25 = 2;
    public static final int INDEX_7_13 = 7;
    public static final int INDEX_4_20 = 4;
    public static final int INDEX_26_2 = 26;
    public static final int INDEX_15_5 = 15;
    public static final int INDEX_10_8 = 10;
    public static final int INDEX_11_6 = 11;
    public static final int INDEX_8_11 = 8;
    public static final int INDEX_24_3 = 24;
    public static final int INDEX_8_12 = 8;
    public static final int INDEX_5_16 = 5;
    public static final int INDEX_27 = 27;
    public static final int INDEX_16_5 = 16;
    public static final int INDEX_12_8 = 12;
    public static final int INDEX_9_11 = 9;
    public static final int INDEX_25_3 = 25;
    public static final int INDEX_6_16 = 6;
    /**
     * 28 is the last position of both 29-element arrays. It reads 2130969902 in ATTRS_SIZE_29 and
     * 2130969956 in ATTRS_SIZE_29_2, so equal length does not mean equal contents.
     */
    public static final int INDEX_28 = 28;
    public static final int INDEX_0_32 = 0;
    public static final int INDEX_19_5 = 19;
    public static final int INDEX_13_6 = 13;
    public static final int INDEX_26_3 = 26;
    public static final int INDEX_7_14 = 7;
    /**
     * 29 is one past the end of both 29-element arrays. It is the last position of ATTRS_SIZE_30,
     * reading 2130969926, and of ATTRS_SIZE_30_2, reading 2130969900.
     */
    public static final int INDEX_29 = 29;
    public static final int INDEX_1_27 = 1;
    public static final int INDEX_20_5 = 20;
    public static final int INDEX_14_7 = 14;
    public static final int INDEX_27_2 = 27;
    public static final int INDEX_0_33 = 0;
    public static final int INDEX_8_13 = 8;
    public static final int INDEX_30 = 30;
    public static final int INDEX_2_26 = 2;
    public static final int INDEX_21_5 = 21;
    public static final int INDEX_0_34 = 0;
    public static final int INDEX_15_6 = 15;
    public static final int INDEX_28_2 = 28;
    public static final int INDEX_1_28 = 1;
    public static final int INDEX_9_12 = 9;
    public static final int INDEX_31 = 31;
    public static final int INDEX_1_29 = 1;
    public static final int INDEX_29_2 = 29;
    public static final int INDEX_2_27 = 2;
    public static final int INDEX_10_9 = 10;
    public static final int INDEX_32_2 = 32;
    public static final int INDEX_0_35 = 0;
    public static final int INDEX_30_2 = 30;
    public static final int INDEX_11_7 = 11;
    public static final int INDEX_33_2 = 33;
    public static final int INDEX_1_30 = 1;
    public static final int INDEX_0_36 = 0;
    /**
     * Last index constant, valued 31 like INDEX_31. Position 31 of ATTRS_SIZE_36 holds 2130969735,
     * while in the 30-element arrays the same index is out of range.
     */
    public static final int INDEX_31_2 = 31;

    /**
     * Each ATTRS_ array lists ids in a fixed order, and the index constants refer to those
     * positions. Inserting or removing an id therefore shifts every later id and changes what each
     * index from that point on reads. The final modifier only fixes which array the field points
     * to; the elements can still be assigned, and any such write would be seen by every reader of
     * the field. This array has 29 ids at positions 0 to 28, so INDEX_12 reads 2130969060 and
     * INDEX_28 reads 2130969902.
     */
    public static final int[] ATTRS_SIZE_29 = {
        2130968657, 2130968664, 2130968665, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956,
        2130968957, 2130968998, 2130969025, 2130969026, 2130969060, 2130969210, 2130969218, 2130969224,
        2130969225, 2130969229, 2130969249, 2130969274, 2130969400, 2130969532, 2130969587, 2130969606,
        2130969607, 2130969740, 2130969744, 2130969888, 2130969902
    };
    /**
     * A single id, so only a 0-valued index is in range, and INDEX_1 or higher throws
     * ArrayIndexOutOfBoundsException. The same id 16842931 is also the first element of
     * ATTRS_SIZE_7_3, ATTRS_SIZE_4_7 and ATTRS_SIZE_36.
     */
    public static final int[] ATTRS_SIZE_1 = { 16842931 };
    /**
     * The lone id 16843071 is position 0 here and in ATTRS_SIZE_13, but position 11 in
     * ATTRS_SIZE_124 and ATTRS_SIZE_123. Finding it therefore needs a different index depending on
     * which array is read.
     */
    public static final int[] ATTRS_SIZE_1_2 = { 16843071 };
    /**
     * An array of length 0, so a loop over it runs no iterations and every index constant, even 0,
     * is out of range. NO_ATTRS_2 has the same empty contents but is a separate object: comparing
     * the two fields with == gives false, while Arrays.equals gives true.
     */
    public static final int[] NO_ATTRS = {};
    /**
     * Shares ids with ATTRS_SIZE_29 but at different positions. 2130969210 is position 3 here and
     * 13 there, and 2130969902 is position 5 here and 28 there. An index is therefore only
     * meaningful together with the array it was worked out for.
     */
    public static final int[] ATTRS_SIZE_6 = {
        2130968657, 2130968664, 2130968841, 2130969210, 2130969744, 2130969902
    };
    public static final int[] ATTRS_SIZE_2 = {
        2130969091, 2130969256
    };
    /**
     * Eight ids at positions 0 to 7. INDEX_7 reads the last one, 2130969686, and a 8-valued index
     * is already past the end.
     */
    public static final int[] ATTRS_SIZE_8 = {
        16842994, 2130968736, 2130968739, 2130969389, 2130969390, 2130969528, 2130969678, 2130969686
    };
    /**
     * Holds the same six ids in the same order as ATTRS_SIZE_6_7, yet it is a separate array. The
     * same index reads the same id from both, but a write to an element of one leaves the other
     * unchanged.
     */
    public static final int[] ATTRS_SIZE_6_2 = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] ATTRS_SIZE_2_2 = {
        16842960, 16843161
    };
    /**
     * 16843161 appears at position 0 here, at position 1 in ATTRS_SIZE_2_2, and alone in
     * ATTRS_SIZE_1_10. Looking it up takes a 0-valued index in two of these arrays and a 1-valued
     * index in the third.
     */
    public static final int[] ATTRS_SIZE_4 = {
        16843161, 16843849, 16843850, 16843851
    };
    /**
     * 2130969060 sits at position 3 here, and the same id recurs elsewhere at other positions: 12
     * in ATTRS_SIZE_29, 0 in ATTRS_SIZE_1_4, 1 in ATTRS_SIZE_7_4 and 2 in ATTRS_SIZE_17.
     */
    public static final int[] ATTRS_SIZE_9 = {
        16842964, 16843919, 16844096, 2130969060, 2130969092, 2130969378, 2130969379, 2130969380,
        2130969730
    };
    public static final int[] ATTRS_SIZE_4_2 = {
        2130969721, 2130969722, 2130969726, 2130969727
    };
    public static final int[] ATTRS_SIZE_3 = {
        2130969374, 2130969375, 2130969376
    };
    public static final int[] NO_ATTRS_2 = {};
    public static final int[] ATTRS_SIZE_4_3 = {
        16843033, 2130969709, 2130969885, 2130969886
    };
    public static final int[] ATTRS_SIZE_4_4 = {
        16843074, 2130969879, 2130969880, 2130969881
    };
    /**
     * 16842804 is position 0 of this array and also of ATTRS_SIZE_22, ATTRS_SIZE_42,
     * ATTRS_SIZE_3_8, ATTRS_SIZE_13_4, ATTRS_SIZE_29_2, ATTRS_SIZE_9_4 and ATTRS_SIZE_3_14. A
     * 0-valued index reads the same id from each of them, but higher indices do not line up.
     */
    public static final int[] ATTRS_SIZE_7 = {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    public static final int[] ATTRS_SIZE_22 = {
        16842804, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130969038, 2130969039,
        2130969040, 2130969041, 2130969043, 2130969044, 2130969045, 2130969046, 2130969064, 2130969126,
        2130969174, 2130969183, 2130969303, 2130969382, 2130969794, 2130969849
    };
    /**
     * Positions run 0 to 126, so every INDEX_ constant is in range here, the highest being 73,
     * which reads 2130969033. 2130969224 sits at position 71 here but at position 15 in
     * ATTRS_SIZE_29.
     */
    public static final int[] ATTRS_SIZE_127 = {
        16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
        2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
        2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
        2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
        2130968609, 2130968610, 2130968616, 2130968623, 2130968624, 2130968625, 2130968626, 2130968648,
        2130968709, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968741, 2130968742,
        2130968787, 2130968798, 2130968854, 2130968855, 2130968856, 2130968858, 2130968859, 2130968860,
        2130968861, 2130968892, 2130968894, 2130968918, 2130968967, 2130969016, 2130969021, 2130969022,
        2130969028, 2130969033, 2130969051, 2130969052, 2130969056, 2130969057, 2130969059, 2130969224,
        2130969243, 2130969385, 2130969386, 2130969387, 2130969388, 2130969391, 2130969392, 2130969393,
        2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969562, 2130969563,
        2130969564, 2130969586, 2130969588, 2130969614, 2130969616, 2130969617, 2130969618, 2130969643,
        2130969648, 2130969650, 2130969651, 2130969697, 2130969698, 2130969757, 2130969817, 2130969819,
        2130969820, 2130969821, 2130969823, 2130969824, 2130969825, 2130969826, 2130969837, 2130969838,
        2130969905, 2130969906, 2130969908, 2130969909, 2130969950, 2130969968, 2130969969, 2130969970,
        2130969971, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976, 2130969977
    };
    public static final int[] ATTRS_SIZE_27 = {
        2130968646, 2130968658, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968678,
        2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686,
        2130968687, 2130968688, 2130969226, 2130969227, 2130969302, 2130969458, 2130969462, 2130969539,
        2130969541, 2130969948, 2130969949
    };
    public static final int[] ATTRS_SIZE_10 = {
        16843065, 2130969215, 2130969250, 2130969255, 2130969472, 2130969669, 2130969671, 2130969917,
        2130969920, 2130969927
    };
    /**
     * Same length as ATTRS_SIZE_17_2, and the two agree at position 1, which is 2130968666 in
     * both. They differ at position 0, which is 2130968621 here and 16842766 there, and at most
     * positions after it, so arrays of equal length cannot stand in for each other.
     */
    public static final int[] ATTRS_SIZE_17 = {
        2130968621, 2130968666, 2130969060, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
        2130969115, 2130969116, 2130969219, 2130969467, 2130969531, 2130969554, 2130969556, 2130969557,
        2130969628
    };
    public static final int[] ATTRS_SIZE_5 = {
        16843072, 2130968942, 2130969268, 2130969655, 2130969663
    };
    /**
     * This array and ATTRS_SIZE_8_5 begin with the same five ids, so indices 0 through 4 read
     * equal ids from both. Position 5 holds 2130968696 here and 2130968969 there, and the arrays
     * diverge from then on.
     */
    public static final int[] ATTRS_SIZE_24 = {
        16843039, 16843040, 16843840, 2130968666, 2130968695, 2130968696, 2130968697, 2130968698,
        2130968699, 2130968701, 2130968702, 2130968703, 2130968704, 2130969191, 2130969405, 2130969406,
        2130969407, 2130969554, 2130969556, 2130969557, 2130969561, 2130969655, 2130969663, 2130969668
    };
    public static final int[] ATTRS_SIZE_1_3 = { 2130968630 };
    public static final int[] ATTRS_SIZE_2_3 = {
        2130969613, 2130969666
    };
    public static final int[] ATTRS_SIZE_13 = {
        16843071, 16843072, 2130968762, 2130968763, 2130968764, 2130968766, 2130968767, 2130968768,
        2130968958, 2130968959, 2130968961, 2130968962, 2130968964
    };
    public static final int[] ATTRS_SIZE_11 = {
        2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777,
        2130968778, 2130968779, 2130968780
    };
    public static final int[] ATTRS_SIZE_4_5 = {
        16843016, 2130968784, 2130968785, 2130968786
    };
    /**
     * The pair 2130969655, 2130969663 sits at positions 37 and 38 here and makes up the whole of
     * ATTRS_SIZE_2_15 at positions 0 and 1. The same id pair needs different index constants in
     * the two arrays.
     */
    public static final int[] ATTRS_SIZE_42 = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968790, 2130968791,
        2130968795, 2130968796, 2130968799, 2130968800, 2130968801, 2130968803, 2130968804, 2130968805,
        2130968806, 2130968807, 2130968808, 2130968809, 2130968814, 2130968815, 2130968816, 2130968818,
        2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130969078,
        2130969216, 2130969230, 2130969235, 2130969630, 2130969655, 2130969663, 2130969674, 2130969839,
        2130969854
    };
    public static final int[] ATTRS_SIZE_7_2 = {
        2130968789, 2130968810, 2130968811, 2130968812, 2130969652, 2130969687, 2130969689
    };
    public static final int[] ATTRS_SIZE_3_2 = {
        2130969251, 2130969253, 2130969254
    };
    public static final int[] ATTRS_SIZE_2_4 = {
        2130968830, 2130968833
    };
    public static final int[] ATTRS_SIZE_3_3 = {
        2130968831, 2130969436, 2130969653
    };
    public static final int[] ATTRS_SIZE_24_2 = {
        2130968845, 2130968846, 2130968847, 2130968965, 2130969094, 2130969095, 2130969096, 2130969097,
        2130969098, 2130969099, 2130969100, 2130969101, 2130969109, 2130969185, 2130969461, 2130969637,
        2130969639, 2130969731, 2130969888, 2130969890, 2130969891, 2130969898, 2130969901, 2130969904
    };
    public static final int[] ATTRS_SIZE_2_5 = {
        2130969312, 2130969313
    };
    public static final int[] ATTRS_SIZE_5_2 = {
        16843173, 16843551, 16844359, 2130968631, 2130969298
    };
    public static final int[] ATTRS_SIZE_4_6 = {
        16843015, 2130968733, 2130968743, 2130968744
    };
    /**
     * This array and ATTRS_SIZE_123 agree on positions 0 to 12 and then split: position 13 holds
     * 16843551 here and 16843189 there. From 13 upward, an index must be checked against the
     * specific array it is used with.
     */
    public static final int[] ATTRS_SIZE_124 = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968638,
        2130968690, 2130968691, 2130968692, 2130968782, 2130968947, 2130968948, 2130969037, 2130969154,
        2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
        2130969163, 2130969164, 2130969165, 2130969166, 2130969168, 2130969169, 2130969170, 2130969171,
        2130969172, 2130969204, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
        2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327,
        2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335,
        2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343,
        2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351,
        2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359,
        2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368,
        2130969369, 2130969372, 2130969377, 2130969522, 2130969523, 2130969570, 2130969578, 2130969584,
        2130969608, 2130969609, 2130969610, 2130969930, 2130969932, 2130969934, 2130969955
    };
    /**
     * Starts with the same id, 16842948, as ATTRS_SIZE_124, but differs from position 1 on:
     * 16842965 here against 16842960 there.
     */
    public static final int[] ATTRS_SIZE_115 = {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
        16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
        16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968690, 2130968691, 2130968692,
        2130968782, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968944, 2130968947,
        2130968948, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
        2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969168, 2130969169,
        2130969170, 2130969171, 2130969172, 2130969204, 2130969306, 2130969314, 2130969315, 2130969316,
        2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
        2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
        2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340,
        2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348,
        2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356,
        2130969357, 2130969358, 2130969359, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365,
        2130969366, 2130969367, 2130969368, 2130969369, 2130969372, 2130969373, 2130969377
    };
    public static final int[] ATTRS_SIZE_2_6 = {
        2130968950, 2130969583
    };
    public static final int[] ATTRS_SIZE_123 = {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968635, 2130968638, 2130968690, 2130968691, 2130968692, 2130968782, 2130968943, 2130968947,
        2130968948, 2130969015, 2130969037, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
        2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
        2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969204, 2130969314, 2130969315,
        2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
        2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
        2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340,
        2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348,
        2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969356, 2130969357,
        2130969358, 2130969359, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366,
        2130969367, 2130969368, 2130969369, 2130969372, 2130969377, 2130969522, 2130969523, 2130969570,
        2130969578, 2130969584, 2130969610, 2130969719, 2130969932, 2130969934
    };
    public static final int[] ATTRS_SIZE_2_7 = {
        2130969297, 2130969729
    };
    public static final int[] ATTRS_SIZE_7_3 = {
        16842931, 2130969309, 2130969310, 2130969311, 2130969360, 2130969370, 2130969371
    };
    public static final int[] ATTRS_SIZE_11_2 = {
        2130968645, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968999,
        2130969000, 2130969001, 2130969469
    };
    public static final int[] ATTRS_SIZE_8_2 = {
        2130968643, 2130968644, 2130968689, 2130968853, 2130969042, 2130969190, 2130969696, 2130969860
    };
    public static final int[] ATTRS_SIZE_1_4 = { 2130969060 };
    public static final int[] ATTRS_SIZE_7_4 = {
        2130968844, 2130969060, 2130969102, 2130969103, 2130969216, 2130969674, 2130969679
    };
    /**
     * ATTRS_SIZE_1_5 holds just the first id of this array, 2130968693, so index 0 reads the same
     * id from both, while index 1 exists only here.
     */
    public static final int[] ATTRS_SIZE_2_8 = {
        2130968693, 2130968694
    };
    public static final int[] ATTRS_SIZE_17_2 = {
        16842766, 2130968666, 2130968667, 2130968708, 2130969060, 2130969078, 2130969117, 2130969118,
        2130969216, 2130969228, 2130969460, 2130969604, 2130969630, 2130969655, 2130969663, 2130969674,
        2130969943
    };
    public static final int[] ATTRS_SIZE_1_5 = { 2130968693 };
    public static final int[] ATTRS_SIZE_2_9 = {
        2130969285, 2130969383
    };
    public static final int[] ATTRS_SIZE_7_5 = {
        2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181
    };
    public static final int[] ATTRS_SIZE_10_2 = {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969173, 2130969182, 2130969183, 2130969184,
        2130969939
    };
    public static final int[] ATTRS_SIZE_3_4 = {
        16843017, 16843264, 2130969187
    };
    /**
     * ATTRS_SIZE_2_10 is this array without its middle id 16842960. Index 1 reads 16842960 here
     * but 16842961 there, and index 2 is in range only here.
     */
    public static final int[] ATTRS_SIZE_3_5 = {
        16842755, 16842960, 16842961
    };
    public static final int[] ATTRS_SIZE_2_10 = {
        16842755, 16842961
    };
    public static final int[] ATTRS_SIZE_12 = {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };
    public static final int[] ATTRS_SIZE_2_11 = {
        16843173, 16844052
    };
    public static final int[] ATTRS_SIZE_14 = {
        2130968633, 2130968705, 2130968727, 2130968966, 2130968987, 2130969244, 2130969245, 2130969246,
        2130969247, 2130969552, 2130969632, 2130969633, 2130969634, 2130969957
    };
    public static final int[] ATTRS_SIZE_8_3 = {
        2130969405, 2130969406, 2130969407, 2130969554, 2130969556, 2130969557, 2130969559, 2130969561
    };
    /**
     * Begins with 16843551 like ATTRS_SIZE_21, but keeps 16843552 and 16843553 at positions 1 and
     * 2. From position 1 on, the same index gives different ids: position 1 is 16843552 here and
     * 16843554 there.
     */
    public static final int[] ATTRS_SIZE_19 = {
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968991, 2130969189, 2130969522, 2130969524, 2130969930, 2130969932,
        2130969934
    };
    /**
     * This array and ATTRS_SIZE_21_2 agree on positions 0 to 15 and then shift by one.
     * ATTRS_SIZE_21_2 has 2130969958 at position 16, so 2130969959 sits at 16 here and at 17
     * there. The last ids also differ: 2130969963 here against 2130969962 there.
     */
    public static final int[] ATTRS_SIZE_21 = {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968991, 2130969189, 2130969522, 2130969524, 2130969932, 2130969934, 2130969959,
        2130969960, 2130969961, 2130969962, 2130969963
    };
    public static final int[] ATTRS_SIZE_12_2 = {
        2130968991, 2130969037, 2130969189, 2130969295, 2130969524, 2130969570, 2130969572, 2130969573,
        2130969574, 2130969575, 2130969690, 2130969932
    };
    public static final int[] ATTRS_SIZE_21_2 = {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968991, 2130969189, 2130969522, 2130969524, 2130969932, 2130969934, 2130969958,
        2130969959, 2130969960, 2130969961, 2130969962
    };
    public static final int[] ATTRS_SIZE_13_2 = {
        2130969189, 2130969524, 2130969525, 2130969526, 2130969542, 2130969544, 2130969545, 2130969936,
        2130969937, 2130969938, 2130969952, 2130969953, 2130969954
    };
    /**
     * Positions run 0 to 75, so the top index value 73 fits and reads 2130969464. The last two
     * positions, 74 and 75, hold 2130969471 and 2130969475, and no index constant here reaches
     * them.
     */
    public static final int[] ATTRS_SIZE_76 = {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968690, 2130968691, 2130968692, 2130968782, 2130968947, 2130968948, 2130969204, 2130969314,
        2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
        2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330,
        2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
        2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346,
        2130969347, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355,
        2130969356, 2130969357, 2130969358, 2130969359, 2130969361, 2130969362, 2130969363, 2130969364,
        2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969372, 2130969377, 2130969459,
        2130969464, 2130969471, 2130969475
    };
    public static final int[] ATTRS_SIZE_9_2 = {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130969026, 2130969031, 2130969465, 2130969672
    };
    public static final int[] ATTRS_SIZE_4_7 = {
        16842931, 16842996, 16842997, 16843137
    };
    public static final int[] ATTRS_SIZE_3_6 = {
        2130969248, 2130969252, 2130969926
    };
    public static final int[] ATTRS_SIZE_2_12 = {
        16843436, 16843437
    };
    public static final int[] ATTRS_SIZE_5_3 = {
        2130968659, 2130968660, 2130968661, 2130968662, 2130968666
    };
    public static final int[] ATTRS_SIZE_6_3 = {
        2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413
    };
    public static final int[] ATTRS_SIZE_7_6 = {
        16843296, 16843916, 2130969050, 2130969682, 2130969683, 2130969684, 2130969685
    };
    public static final int[] ATTRS_SIZE_22_2 = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667, 2130968975,
        2130969060, 2130969229, 2130969231, 2130969232, 2130969233, 2130969236, 2130969237, 2130969630,
        2130969655, 2130969663, 2130969732, 2130969733, 2130969903
    };
    public static final int[] ATTRS_SIZE_4_8 = {
        16842766, 2130968788, 2130969652, 2130969689
    };
    public static final int[] ATTRS_SIZE_11_3 = {
        16843277, 2130968666, 2130969002, 2130969003, 2130969004, 2130969005, 2130969538, 2130969615,
        2130969978, 2130969979, 2130969980
    };
    public static final int[] ATTRS_SIZE_10_3 = {
        16843191, 16843192, 16843193, 16843194, 2130969266, 2130969278, 2130969279, 2130969286,
        2130969287, 2130969292
    };
    public static final int[] ATTRS_SIZE_13_3 = {
        16843237, 2130968765, 2130968790, 2130968792, 2130968793, 2130968794, 2130968795, 2130969630,
        2130969655, 2130969663, 2130969723, 2130969732, 2130969733
    };
    /**
     * Shares its first two ids, 16843015 and 2130968733, with ATTRS_SIZE_4_6, then diverges.
     * 2130968743 and 2130969945 sit at positions 5 and 10 here, and the same two ids form
     * ATTRS_SIZE_2_14 at positions 0 and 1.
     */
    public static final int[] ATTRS_SIZE_11_4 = {
        16843015, 2130968733, 2130968735, 2130968737, 2130968738, 2130968743, 2130968781, 2130968797,
        2130969081, 2130969088, 2130969945
    };
    public static final int[] ATTRS_SIZE_2_13 = {
        2130969724, 2130969725
    };
    public static final int[] ATTRS_SIZE_5_4 = {
        2130969027, 2130969029, 2130969030, 2130969032, 2130969304
    };
    public static final int[] ATTRS_SIZE_2_14 = {
        2130968743, 2130969945
    };
    public static final int[] ATTRS_SIZE_2_15 = {
        2130969655, 2130969663
    };
    public static final int[] ATTRS_SIZE_7_7 = {
        2130969864, 2130969865, 2130969866, 2130969867, 2130969921, 2130969922, 2130969923
    };
    public static final int[] ATTRS_SIZE_3_7 = {
        16843958, 16844159, 2130969382
    };
    public static final int[] ATTRS_SIZE_3_8 = {
        16842804, 16844159, 2130969382
    };
    public static final int[] ATTRS_SIZE_3_9 = {
        2130968666, 2130968832, 2130969296
    };
    public static final int[] ATTRS_SIZE_5_5 = {
        2130969401, 2130969403, 2130969531, 2130969741, 2130969889
    };
    /**
     * 16842766 is position 0 here but position 1 in ATTRS_SIZE_23, because that array puts
     * 16842754 first. Every id the two share is therefore read with a different index.
     */
    public static final int[] ATTRS_SIZE_6_4 = {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] ATTRS_SIZE_23 = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968632, 2130968951,
        2130969236, 2130969237, 2130969540, 2130969670, 2130969911
    };
    public static final int[] ATTRS_SIZE_9_3 = {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969603, 2130969734
    };
    public static final int[] ATTRS_SIZE_6_5 = {
        2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481
    };
    public static final int[] ATTRS_SIZE_10_4 = {
        2130968635, 2130968638, 2130969037, 2130969521, 2130969523, 2130969570, 2130969608, 2130969609,
        2130969610, 2130969932
    };
    public static final int[] ATTRS_SIZE_2_16 = {
        2130969543, 2130969546
    };
    public static final int[] ATTRS_SIZE_6_6 = {
        2130968641, 2130968988, 2130969306, 2130969482, 2130969522, 2130969675
    };
    public static final int[] ATTRS_SIZE_2_17 = {
        2130969006, 2130969307
    };
    public static final int[] ATTRS_SIZE_3_10 = {
        2130969791, 2130969792, 2130969793
    };
    public static final int[] ATTRS_SIZE_5_6 = {
        16843093, 16843097, 16843173, 2130969404, 2130969655
    };
    public static final int[] ATTRS_SIZE_16 = {
        2130968614, 2130968666, 2130969060, 2130969264, 2130969265, 2130969270, 2130969271, 2130969275,
        2130969276, 2130969277, 2130969289, 2130969290, 2130969291, 2130969292, 2130969301, 2130969466
    };
    public static final int[] ATTRS_SIZE_8_4 = {
        2130969209, 2130969273, 2130969468, 2130969554, 2130969559, 2130969561, 2130969655, 2130969663
    };
    /**
     * Thirty-six ids at positions 0 to 35. INDEX_35 reads the last one, 2130969912, and a
     * 36-valued index throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_SIZE_36 = {
        16842931, 16842964, 16842973, 16843039, 2130968711, 2130969029, 2130969030, 2130969048,
        2130969060, 2130969209, 2130969265, 2130969267, 2130969269, 2130969270, 2130969271, 2130969272,
        2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
        2130969288, 2130969290, 2130969292, 2130969293, 2130969466, 2130969655, 2130969663, 2130969735,
        2130969736, 2130969737, 2130969738, 2130969912
    };
    public static final int[] ATTRS_SIZE_2_18 = {
        2130968829, 2130969790
    };
    public static final int[] ATTRS_SIZE_19_2 = {
        2130968647, 2130969034, 2130969035, 2130969036, 2130969381, 2130969455, 2130969463, 2130969527,
        2130969536, 2130969548, 2130969631, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708,
        2130969913, 2130969914, 2130969915
    };
    public static final int[] ATTRS_SIZE_3_11 = {
        16843126, 16843465, 2130969551
    };
    public static final int[] ATTRS_SIZE_1_6 = { 2130969720 };
    public static final int[] ATTRS_SIZE_5_7 = {
        16842972, 16843551, 2130969348, 2130969522, 2130969955
    };
    /**
     * The single id 2130969436 also sits at position 1 of ATTRS_SIZE_3_3, between 2130968831 and
     * 2130969653.
     */
    public static final int[] ATTRS_SIZE_1_7 = { 2130969436 };
    public static final int[] ATTRS_SIZE_2_19 = {
        2130969473, 2130969947
    };
    public static final int[] ATTRS_SIZE_2_20 = {
        2130969553, 2130969560
    };
    public static final int[] ATTRS_SIZE_12_3 = {
        16842948, 16842987, 16842993, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
        2130969308, 2130969629, 2130969695, 2130969710
    };
    public static final int[] ATTRS_SIZE_1_8 = { 2130969258 };
    public static final int[] ATTRS_SIZE_1_9 = { 2130968700 };
    public static final int[] ATTRS_SIZE_13_4 = {
        16842804, 16843087, 16843088, 2130968666, 2130969007, 2130969009, 2130969060, 2130969186,
        2130969217, 2130969531, 2130969732, 2130969733, 2130969887
    };
    /**
     * Same length as ATTRS_SIZE_29 but with different ids: position 0 is 16842804 here and
     * 2130968657 there.
     */
    public static final int[] ATTRS_SIZE_29_2 = {
        16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968636, 2130968637,
        2130968649, 2130968656, 2130968666, 2130968834, 2130968941, 2130969008, 2130969192, 2130969209,
        2130969217, 2130969238, 2130969305, 2130969611, 2130969612, 2130969640, 2130969641, 2130969642,
        2130969739, 2130969748, 2130969944, 2130969956
    };
    public static final int[] ATTRS_SIZE_10_5 = {
        2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968976, 2130968977, 2130968978,
        2130968979, 2130968980
    };
    public static final int[] ATTRS_SIZE_11_5 = {
        2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130969655,
        2130969663, 2130969732, 2130969733
    };
    public static final int[] ATTRS_SIZE_8_5 = {
        16843039, 16843040, 16843840, 2130968666, 2130968695, 2130968969, 2130969655, 2130969663
    };
    /**
     * 2130969926 is the last id here at position 29, and it is also position 2 of ATTRS_SIZE_3_6.
     */
    public static final int[] ATTRS_SIZE_30 = {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969205, 2130969206, 2130969299, 2130969300,
        2130969474, 2130969861, 2130969862, 2130969863, 2130969868, 2130969869, 2130969870, 2130969874,
        2130969875, 2130969876, 2130969877, 2130969878, 2130969882, 2130969883, 2130969884, 2130969917,
        2130969918, 2130969919, 2130969924, 2130969925, 2130969926
    };
    public static final int[] ATTRS_SIZE_3_12 = {
        2130969692, 2130969693, 2130969694
    };
    public static final int[] ATTRS_SIZE_10_6 = {
        16843039, 2130968612, 2130968639, 2130968663, 2130968666, 2130968667, 2130969060, 2130969456,
        2130969655, 2130969663
    };
    public static final int[] ATTRS_SIZE_5_8 = {
        16842930, 16843126, 16843131, 16843362, 2130969587
    };
    public static final int[] ATTRS_SIZE_2_21 = {
        16842960, 2130968949
    };
    public static final int[] ATTRS_SIZE_6_7 = {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] ATTRS_SIZE_1_10 = { 16843161 };
    public static final int[] ATTRS_SIZE_1_11 = { 2130969010 };
    public static final int[] ATTRS_SIZE_14_2 = {
        16843044, 16843045, 16843074, 2130969677, 2130969703, 2130969753, 2130969754, 2130969758,
        2130969871, 2130969872, 2130969873, 2130969916, 2130969928, 2130969929
    };
    public static final int[] ATTRS_SIZE_1_12 = { 2130969945 };
    public static final int[] ATTRS_SIZE_3_13 = {
        16842754, 16842994, 16843087
    };
    public static final int[] ATTRS_SIZE_27_2 = {
        2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768,
        2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776,
        2130969777, 2130969778, 2130969779, 2130969780, 2130969781, 2130969782, 2130969784, 2130969785,
        2130969787, 2130969788, 2130969789
    };
    public static final int[] ATTRS_SIZE_16_2 = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969174, 2130969183, 2130969794, 2130969849
    };
    public static final int[] ATTRS_SIZE_1_13 = { 2130969844 };
    /**
     * Seventy-four ids at positions 0 to 73. The pair 2130969655, 2130969663 sits at positions 62
     * and 63 here, against 37 and 38 in ATTRS_SIZE_42.
     */
    public static final int[] ATTRS_SIZE_74 = {
        16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968716, 2130968717,
        2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725,
        2130968726, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968989,
        2130968990, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074,
        2130969075, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969089,
        2130969090, 2130969093, 2130969211, 2130969212, 2130969213, 2130969214, 2130969220, 2130969221,
        2130969222, 2130969223, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969580,
        2130969581, 2130969582, 2130969600, 2130969601, 2130969602, 2130969655, 2130969663, 2130969712,
        2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969745, 2130969746,
        2130969747
    };
    public static final int[] ATTRS_SIZE_3_14 = {
        16842804, 2130969076, 2130969077
    };
    /**
     * Repeats the run 2130968952 to 2130968957 from ATTRS_SIZE_29, shifted: those ids occupy
     * positions 5 to 10 here and 3 to 8 there.
     */
    public static final int[] ATTRS_SIZE_30_2 = {
        16842927, 16843072, 2130968734, 2130968842, 2130968843, 2130968952, 2130968953, 2130968954,
        2130968955, 2130968956, 2130968957, 2130969400, 2130969402, 2130969457, 2130969466, 2130969529,
        2130969530, 2130969587, 2130969740, 2130969742, 2130969743, 2130969888, 2130969892, 2130969893,
        2130969894, 2130969895, 2130969896, 2130969897, 2130969899, 2130969900
    };
    public static final int[] ATTRS_SIZE_9_4 = {
        16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666, 2130969673
    };
    /**
     * Lines up with ATTRS_SIZE_19 shifted by one position: this array's position k holds what
     * ATTRS_SIZE_19 holds at k+1 for k from 0 to 10. For example, 16843770 is position 9 here and
     * 10 there. Position 11 then breaks the pattern with 2130969930.
     */
    public static final int[] ATTRS_SIZE_12_4 = {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969930
    };
    public static final int[] ATTRS_SIZE_11_6 = {
        16842960, 2130968655, 2130968945, 2130968946, 2130969054, 2130969307, 2130969519, 2130969570,
        2130969711, 2130969931, 2130969933
    };
    public static final int[] ATTRS_SIZE_5_9 = {
        2130968949, 2130969624, 2130969625, 2130969626, 2130969627
    };
    public static final int[] ATTRS_SIZE_5_10 = {
        16842752, 16842970, 2130969555, 2130969558, 2130969859
    };
    public static final int[] ATTRS_SIZE_3_15 = {
        16842964, 2130968666, 2130968667
    };
    /**
     * 16842948 is the first element of this array and of ATTRS_SIZE_124, ATTRS_SIZE_115,
     * ATTRS_SIZE_123, ATTRS_SIZE_76 and ATTRS_SIZE_12_3, but it sits at position 1 of
     * ATTRS_SIZE_9_2.
     */
    public static final int[] ATTRS_SIZE_1_14 = { 16842948 };
    /**
     * 16842960 is position 0 here and in ATTRS_SIZE_2_2, ATTRS_SIZE_2_21 and ATTRS_SIZE_11_6, and
     * position 1 in ATTRS_SIZE_124 and ATTRS_SIZE_123. Positions 1 and 2 here hold the
     * neighbouring ids 16842994 and 16842995.
     */
    public static final int[] ATTRS_SIZE_3_16 = {
        16842960, 16842994, 16842995
    };
}
