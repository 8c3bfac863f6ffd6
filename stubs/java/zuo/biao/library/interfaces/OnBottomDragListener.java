/* Stand-in for the ZBLibrary framework (zuo.biao.library), written from this project's callers. */
package zuo.biao.library.interfaces;

/** A horizontal swipe across the bottom of the screen */
public interface OnBottomDragListener {
    void onDragBottom(boolean rightToLeft);
}
