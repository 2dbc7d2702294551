// Stand-in for the enum switch map of the fuzzy-matching library's edit types: the edit records
// carry 1-based codes (1 delete, 2 equal, 3 insert, 4 replace, 5 keep); this gives the ordinal.
package enums;

public class EnumSupport {
    public static int ordinal(int code) {
        return code - 1;
    }
}
