/*
 * Key-value request parameter; addExistParameter appends one only when both the key and the
 * value's text are non-blank.
 */
package com.melbebex.www.http;

import java.util.List;

/**
 * 请求参数
 */
public class Parameter<T> {
    public String key;
    public T value;

    public Parameter(String key, T value) {
        this.key = key;
        this.value = value;
    }

    /** key和value都不为空时才加入 */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void addExistParameter(List list, String key, Object value) {
        // The value is tested through its toString, so 0 or false pass while "" and "  " are
        // dropped.
        if (!StringUtil.isEmpty(key, true) && value != null && !StringUtil.isEmpty(value.toString(), true)) {
            list.add(new Parameter<>(key, value));
        }
    }
}
