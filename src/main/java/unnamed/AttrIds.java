/*
 * Holds nine public static int arrays of Android attribute resource identifiers; the class exposes
 * nothing but these constants.
 */
package unnamed;

public final class AttrIds {
    public static final int[] attrsFirst = new int[]{
        2130771979,
        2130771980,
        2130771981,
        2130771982
    };

    /**
     * This array's single value lies in a different numeric range from the others, which all fall
     * between 2130771968 and 2130771991.
     */
    public static final int[] androidAttrs = new int[]{
        16842828
    };

    public static final int[] attrsThird = new int[]{
        2130771983,
        2130771984,
        2130771985,
        2130771986,
        2130771987
    };

    public static final int[] attrsFourth = new int[]{
        2130771968
    };

    public static final int[] attrsFifth = new int[]{
        2130771988,
        2130771989,
        2130771990,
        2130771991
    };

    public static final int[] attrsSixth = new int[]{
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976
    };

    public static final int[] attrsSeventh = new int[]{
        2130771978
    };

    public static final int[] attrsEighth = new int[]{
        2130771977
    };

    public static final int[] attrsNinth = new int[]{
        2130771969,
        2130771970,
        2130771971
    };

    /**
     * Creating an instance yields an object with no state, since every member is static.
     */
    public AttrIds() {
    }
}
