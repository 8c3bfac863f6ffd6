/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.model;

/** One request parameter */
public class Parameter {
    public final String key;
    public final Object value;

    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
