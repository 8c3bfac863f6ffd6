/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.util;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** fastjson; null for null, empty or unreadable input */
public class JSON {
    private static final String TAG = "JSON";

    public static JSONObject parseObject(String json) {
        return parseObject(json, JSONObject.class);
    }

    public static <T> T parseObject(JSONObject object, Class<T> clazz) {
        return object == null ? null : object.toJavaObject(clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (StringUtil.isEmpty(json, true)) {
            return null;
        }
        try {
            return com.alibaba.fastjson.JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseObject: " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (StringUtil.isEmpty(json, true)) {
            return null;
        }
        try {
            return com.alibaba.fastjson.JSON.parseArray(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseArray: " + e.getMessage());
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
