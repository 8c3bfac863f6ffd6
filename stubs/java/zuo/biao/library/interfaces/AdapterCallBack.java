/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.interfaces;

/** Creates the list adapter once and fills it on every refresh */
public interface AdapterCallBack<A> {
    A createAdapter();

    void refreshAdapter();
}
