/*
 * Blank check used by Parameter.addExistParameter.
 */
package com.melbebex.www.http;

public class StringUtil {

    /** null或空串（trim为true时先去掉首尾空白） */
    public static boolean isEmpty(String s, boolean trim) {
        if (s == null) {
            return true;
        }
        // With trim, "  " counts as empty; without trim it does not.
        return (trim ? s.trim() : s).isEmpty();
    }
}
