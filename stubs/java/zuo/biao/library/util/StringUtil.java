/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.util;

/** Null-safe string checks */
public class StringUtil {

    public static String getTrimedString(String s) {
        return s == null ? "" : s.trim();
    }

    public static boolean isEmpty(String s, boolean trim) {
        return s == null || (trim ? s.trim() : s).isEmpty();
    }

    public static boolean isNotEmpty(Object object, boolean trim) {
        return object != null && !isEmpty(object.toString(), trim);
    }
}
