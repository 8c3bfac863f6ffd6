/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.interfaces;

/** Where and how many rows of a list are cached */
public interface CacheCallBack<T> {
    Class<T> getCacheClass();

    String getCacheGroup();

    String getCacheId(T data);

    int getCacheCount();
}
