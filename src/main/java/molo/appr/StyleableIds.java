/*
 * Holds fixed integer arrays as public static fields and has no methods. Every value falls in one
 * of two bands, 16842752 to 16843437 or 2130771968 to 2130772276. Within each array the values are
 * strictly ascending, with lower-band values first. Several values appear in more than one array,
 * and two arrays are empty.
 */
package molo.appr;

public final class StyleableIds {
    /**
     * Holds 27 values. 2130771970 recurs in attrsSix, 2130772005 in attrsFourB and attrsLargeB,
     * and 2130772182 in attrsLarge.
     */
    public static final int[] attrsMain = {
            2130771970, 2130771980, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986,
            2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995,
            2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004,
            2130772005, 2130772182
    };
    /**
     * Its one value also opens attrsFour.
     */
    public static final int[] attrsPlatform = {
            16842931
    };
    /**
     * Its one value also opens attrsTripleThree.
     */
    public static final int[] attrsCheck = {
            16843071
    };
    /**
     * A zero-length array, distinct from attrsEmptyTwo: loops over it do nothing, and index 0 is
     * out of bounds.
     */
    public static final int[] attrsEmpty = new int[0];
    public static final int[] attrsSix = {
            2130771970, 2130771985, 2130771986, 2130771990, 2130771992, 2130772006
    };
    public static final int[] attrsPair = {
            2130772007, 2130772008
    };
    public static final int[] attrsTriple = {
            2130772009, 2130772010, 2130772011
    };
    public static final int[] attrsSixPlatform = {
            16842994, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016
    };
    /**
     * 2130772017 also ends attrsFiveB.
     */
    public static final int[] attrsPlatformPair = {
            16842804, 2130772017
    };
    /**
     * Also zero-length, and a separate array object from attrsEmpty.
     */
    public static final int[] attrsEmptyTwo = new int[0];
    public static final int[] attrsSingle = {
            2130772018
    };
    public static final int[] attrsTripleMixed = {
            16843015, 2130772019, 2130772020
    };
    public static final int[] attrsSeven = {
            2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027
    };
    public static final int[] attrsSingleTwo = {
            2130772028
    };
    public static final int[] attrsEight = {
            2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035,
            2130772036
    };
    public static final int[] attrsPairTwo = {
            2130772037, 2130772038
    };
    public static final int[] attrsSixTwo = {
            2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044
    };
    public static final int[] attrsSingleThree = {
            2130772045
    };
    public static final int[] attrsPairThree = {
            2130772046, 2130772047
    };
    public static final int[] attrsSixThree = {
            2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053
    };
    /**
     * Holds nine values. It shares 16842927 with attrsLargeB, 16842948 with attrsFive, and
     * 2130771989 with attrsMain.
     */
    public static final int[] attrsNine = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130771989, 2130772054, 2130772055,
            2130772056
    };
    public static final int[] attrsFour = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] attrsPlatformTwo = {
            16843436, 16843437
    };
    public static final int[] attrsTripleTwo = {
            2130772057, 2130772058, 2130772059
    };
    /**
     * Holds 17 consecutive values, 2130772060 through 2130772076.
     */
    public static final int[] attrsSixteen = {
            2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066,
            2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075,
            2130772076
    };
    /**
     * 16843072 also appears in attrsLargeB.
     */
    public static final int[] attrsTripleThree = {
            16843071, 16843072, 2130772077
    };
    public static final int[] attrsSixA = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * Holds 17 values: 13 from the lower band, then four consecutive upper-band values.
     */
    public static final int[] attrsSeventeen = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130772078, 2130772079, 2130772080, 2130772081
    };
    public static final int[] attrsEightB = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130772082
    };
    public static final int[] attrsFourteen = {
            2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089,
            2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096
    };
    /**
     * 16843126 also opens attrsFourB.
     */
    public static final int[] attrsPairFour = {
            16843126, 2130772097
    };
    public static final int[] attrsSingleFour = {
            2130772098
    };
    public static final int[] attrsFive = {
            16842948, 2130772099, 2130772100, 2130772101, 2130772102
    };
    public static final int[] attrsPairFive = {
            2130771968, 2130771981
    };
    /**
     * Holds 17 values: four from the lower band, then 13 consecutive values from 2130772103 to
     * 2130772115.
     */
    public static final int[] attrsSeventeenB = {
            16842970, 16843039, 16843296, 16843364, 2130772103, 2130772104, 2130772105,
            2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114,
            2130772115
    };
    public static final int[] attrsSeven2 = {
            2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122
    };
    public static final int[] attrsSingleFive = {
            2130772123
    };
    public static final int[] attrsTripleFour = {
            2130772124, 2130772125, 2130772126
    };
    public static final int[] attrsFourB = {
            16843126, 16843131, 16843362, 2130772005
    };
    public static final int[] attrsTen = {
            16843044, 16843045, 16843074, 2130772127, 2130772128, 2130772129, 2130772130,
            2130772131, 2130772132, 2130772133
    };
    public static final int[] attrsPairSix = {
            2130772134, 2130772135
    };
    public static final int[] attrsFiveB = {
            16842901, 16842902, 16842903, 16842904, 2130772017
    };
    /**
     * Holds 108 values: two from the lower band, then every integer from 2130772136 through
     * 2130772241. That run includes 2130772182, which attrsMain also holds.
     */
    public static final int[] attrsLarge = {
            16842839, 16842926, 2130772136, 2130772137, 2130772138, 2130772139, 2130772140,
            2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149,
            2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158,
            2130772159, 2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167,
            2130772168, 2130772169, 2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176,
            2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185,
            2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194,
            2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203,
            2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212,
            2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219, 2130772220, 2130772221,
            2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230,
            2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239,
            2130772240, 2130772241
    };
    /**
     * Holds 25 values: two from the lower band, eight taken from attrsMain, then 15 consecutive
     * values from 2130772242 to 2130772256.
     */
    public static final int[] attrsLargeB = {
            16842927, 16843072, 2130771980, 2130771984, 2130771988, 2130772000, 2130772001,
            2130772002, 2130772003, 2130772005, 2130772242, 2130772243, 2130772244, 2130772245, 2130772246, 2130772247,
            2130772248, 2130772249, 2130772250, 2130772251, 2130772252, 2130772253, 2130772254, 2130772255, 2130772256
    };
    public static final int[] attrsFiveC = {
            16842752, 16842970, 2130772257, 2130772258, 2130772259
    };
    public static final int[] attrsThree = {
            16842964, 2130772260, 2130772261
    };
    public static final int[] attrsThreeB = {
            16842960, 16842994, 16842995
    };
    public static final int[] attrsFourC = {
            2130772262, 2130772263, 2130772264, 2130772265
    };
    /**
     * Holds eleven consecutive values, 2130772266 through 2130772276, which are the highest in the
     * class.
     */
    public static final int[] attrsEleven = {
            2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272,
            2130772273, 2130772274, 2130772275, 2130772276
    };
}
