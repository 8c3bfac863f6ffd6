/*
 * A label editor surface that holds printable items keyed by id, draws them onto an offscreen
 * paper bitmap framed by two rulers, and lets the user select, drag, resize and edit them by touch
 * or through the public setters. setWidthAndHeight must run before drawing or editing, because it
 * creates the paint, sizes the view to the paper's aspect ratio, computes the static viewScale and
 * allocates the paper bitmap that onDraw, moveView, alignment and export read. Touch handling and
 * the editing methods change the selection list and touchView. They record undo steps by calling
 * addAction before a change and setAction after it, which pushes an Action onto the undo stack.
 * revoke and recovery move Actions between the undo and redo stacks and remove, rebuild or restore
 * items from the properties recorded in them.
 */
package com.melbebex.www.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melbebex.android.jcprinter.R;
import com.melbebex.www.activity.PrintActivity;
import com.melbebex.www.data.Action;
import com.melbebex.www.data.ActionModel;
import com.melbebex.www.data.ActionModelProperty;
import com.melbebex.www.data.JCValue;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import zuo.biao.library.util.ImageUtil;
import zuo.biao.library.util.Log;

/**编辑版面，PrintItem的代理布局，主画版面
 */
@SuppressLint("NewApi")
public class PrintTagLayout extends RelativeLayout {

    /**
     * Pixels per paper unit, with the rulers labelling the result as mm. It is static, so every
     * instance shares it; setWidthAndHeight sets it, and updateItems, addItem, revoke and recovery
     * push it into items.
     */
    public static float viewScale = 1;

    public PrintTagLayout(Context context) {
        super(context,null);
        init();
    }

    public PrintTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //重新装载items，设置缩放比例和刷新监听
    public void updateItems(SparseArray<PrintItem> items){
        // Each item gets the current scale and the layout's listener, so an item calling refresh()
        // redraws this layout.
        for (int i = 0; i < items.size(); i++) {
            items.valueAt(i).setScaleValue(viewScale);
            items.valueAt(i).setTagViewListener(tagViewListener);
        }
        // The whole map is replaced; the selection list, touchView and both undo stacks are left
        // as they were.
        mTagItems = items;
        invalidate();
    }
    //初始化
    private void init(){
        setWillNotDraw(false);//若要使用onDraw()，需要调用这个方法
    }
    //定义画笔
    Paint paint;
    //文本的边界
    private Rect mBound;

    /**
     * Thickness of each ruler strip: the measured height of a sample label plus 4 px. The paper
     * sits rulerWeight+6 px in from the top and left edges, and that margin is reserved on both
     * sides when sizing.
     */
    private float rulerWeight;//标尺宽度

    //绘制层（纸张）
    private Bitmap mBitmap;

    //背景层
    private Bitmap backGround;

    Canvas mCanvas;//画布

    Action action;//动作

   /**
    * Sizes the view and the paper bitmap for a paper of width by height units; height is used as
    * an integer divisor, so it must be non-zero. Example with a 1000x600 first size and
    * rulerWeight 18 (margin 24 per side): 40x30 gives realWidth 40*600/30 = 800, which is below
    * 1000, so the view is 800x600 and viewScale = (800-48)/40 = 18.8. 50x30 gives realWidth 1000,
    * which is not below maxWidth, so the view is 1000 wide, viewScale = 952/50 = 19.04 and height
    * = (int)(30*19.04)+48 = 619.
    */
   public void setWidthAndHeight(int width,int height){
        // Paint and text bounds are created only on the first call and reused afterwards; onDraw
        // returns early until this has happened.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//将位图过滤并且抗锯齿

            paint.setColor(getResources().getColor(R.color.white));//画笔颜色

            paint.setStyle(Paint.Style.FILL);//空心或者实心

            paint.setFilterBitmap(true);

            paint.setAntiAlias(true);//设置抗锯齿
        }
        if (mBound == null) {
            mBound =new Rect();
            // The ruler labels are later drawn with this same paint, and nothing here changes its
            // text size again, so the bounds measured at size 20 also place those labels.
            paint.setTextSize(20);
            //测量标尺文字的大小，用来确定标尺的宽度
            paint.getTextBounds("800mm", 0, "800mm".length(), mBound);
            rulerWeight=mBound.height()+4;
        }
        // Captured only on the first call, so later calls size against the original space and not
        // against the already shrunk layout.
        if (maxWidth == -1) {
            maxWidth = getWidth();
            maxHeight = getHeight();
        }
        //重新设置宽高
        FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams) getLayoutParams();
        //换算后的宽度
        int realWidth = width * maxHeight/height;
        //当前比例
        float scale = height*1.0f / width;
        int w = realWidth;
        // Papers that are not too tall and whose full-height width fits are sized by height; all
        // others are sized by width.
        if(scale<1.5f && realWidth < this.maxWidth){
            layoutParams.width=w;
            layoutParams.height=maxHeight;
            viewScale = (layoutParams.width-(1.0f*rulerWeight+1.0f*6)*2)/width;
            Log.d("width", ""+layoutParams.width);
        }else{
            // Very narrow papers, taller than 12 times their width, get only half the available
            // width so they are not scaled up too far.
            if (scale > 12) {
                w = this.maxWidth/2;
            } else {
                w = this.maxWidth;
            }
            layoutParams.width=w;
            viewScale = (layoutParams.width-(1.0f*rulerWeight+1.0f*6)*2)/width;
            layoutParams.height= (int) (height*viewScale)+((int) rulerWeight+6)*2;
        }

        // The paper size is the view size minus both ruler margins; the paper height is the scaled
        // unit height truncated to int.
        paperWidth = w-((int) rulerWeight+6)*2;
        paperHeight = (int) (height*viewScale);
        setLayoutParams(layoutParams);

        // The previous paper bitmap is recycled before a new one replaces it, so repeated resizes
        // do not keep old pixel buffers alive.
        if (mBitmap!=null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap=null;
        }

        // Non-positive sizes are raised to 1 because Bitmap.createBitmap rejects zero or negative
        // dimensions.
        mBitmap = Bitmap.createBitmap(paperWidth<=0?1:paperWidth, paperHeight<=0?1:paperHeight, Bitmap.Config.ARGB_8888);//创建纸张

        mCanvas = new Canvas(mBitmap);
        mCanvas.setDrawFilter(drawFilter);
        invalidate();
    }
    /**
     * While true, onTouchEvent returns false at once, so the items can't be selected, moved or
     * resized by touch.
     */
    boolean isLock=false;

    public void setLock(boolean isLock){
        this.isLock=isLock;
    }
    //addAction记录修改前的状态，setAction记录修改后的状态并加入撤销栈
    public void addAction(PrintItem item) {
        // The single item is wrapped in a mutable list so both overloads share the list path.
        addAction(new ArrayList<>(Collections.singletonList(item)));
    }

    public void addAction(List<PrintItem> items) {
        // Starts a pending undo step. A later addAction replaces a pending step that was never
        // completed; it is not pushed.
        action = new Action(items);
    }

    public void setAction(PrintItem item) {
        setAction(new ArrayList<>(Collections.singletonList(item)));
    }

    /**
     * Completes the pending step with the after state. The step is pushed only if it holds
     * entries; any new step empties the redo stack, and past 200 entries the oldest, at index 0 at
     * the bottom of the Stack, is dropped. Without a prior addAction nothing is recorded.
     */
    public void setAction(List<PrintItem> items) {
        if (action != null) {
            action.setChange(items);
            if (action.getActions().size() > 0) {
                undoHistory.push(action);
                clearHistoryBack();
            }
            if (undoHistory.size() > 200) {
                undoHistory.remove(0);
            }
        }
        action = null;
    }

    boolean isTouch = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children and onTouchEvent receive the event first; the switch below only logs, and the
        // result is returned unchanged.
        boolean handled =  super.dispatchTouchEvent(ev);
        System.out.println("PrintTagLayout dispatchTouchEvent ");
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:	//手指按下屏幕时触发
                System.out.println("PrintTagLayout dispatchTouchEvent ACTION_DOWN");

                break;

            case MotionEvent.ACTION_MOVE:	//手指在屏幕上滑动时触发
                System.out.println("PrintTagLayout dispatchTouchEvent ACTION_MOVE");

                break;

            case MotionEvent.ACTION_UP: 	//手指从屏幕上抬起时触发
                System.out.println("PrintTagLayout dispatchTouchEvent ACTION_UP");

                break;

        }

        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLock) {
            return false;
        }
        // Converts view coordinates to paper coordinates by removing the ruler margin that onDraw
        // uses to offset the paper bitmap.
        int x = (int) (event.getX() - rulerWeight - 6);
        int y = (int) (event.getY() - rulerWeight - 6);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {//触屏
                Log.w("ACTION_DOWN******点击的位置--x-", startX+"*----y"+startY);
                startX = x;
                startY = y;
                // -10000 marks that no drag is active. ACTION_MOVE ignores moves while lastX holds
                // it.
                lastX = -10000;
                // First case: the press lands on an already selected item. The selection is kept
                // and snapshotted for undo so the drag can move every selected item together.
                // isTouch is set only here, so the tap handling at ACTION_UP applies only to items
                // that were already selected when pressed.
                if (selectedItemAt(startX, startY)!=null) {
                    addAction(selectItems);
                    isTouch = true;
                    lastX = x;
                    lastY = y;
                    //进入哪种模式
                    PrintItem view = selectedItemAt(startX, startY);

                    if (view != null) {
                        //判断落点是否在控件的拉伸角上，非0则进入拉伸模式
                        scaleStatus = view.pointOnCorner(x, y);
                        // A corner hit makes that item touchView, because scaleView resizes only
                        // touchView while selectedItemAt may have picked a different selected
                        // item.
                        if (scaleStatus != 0) {
                            setTouchView(view);
                        }
                    }
                    invalidate();
                    return true;
                }
                // Second case: hasViewAndSelect selects the item under the point first, so the
                // undo snapshot taken next already covers the new selection.
                if (hasViewAndSelect(startX, startY)) {//判断这次按下能不能选中对应选中view
                    addAction(selectItems);
                    lastX = x;
                    lastY = y;
                    //进入哪种模式
                    PrintItem view = selectedItemAt(startX, startY);
                    if (view != null) {
                        //判断落点是否在控件的拉伸角上，非0则进入拉伸模式
                        scaleStatus = view.pointOnCorner(x, y);
                        if (scaleStatus != 0) {
                            setTouchView(view);
                        }
                    }
                    invalidate();
                    return true;
                } else {
                    // A press on empty paper clears the selection unless multi-select is on.
                    // Returning false from ACTION_DOWN means Android sends the rest of this
                    // gesture elsewhere.
                    if (!isMultiselect) {
                        clearSelect();
                        setTouchView(null);
                        invalidate();
                    }
                    if (printTagLayoutShowInputListen != null) {
                        printTagLayoutShowInputListen.hideInput();
                    }
                    return false;
                }
            }
            case MotionEvent.ACTION_MOVE:
                Log.w("onTouch", "onTouch == ACTION_MOVE");
                if (lastX != -10000) {//若此时处于选中状态
                    if (scaleStatus == 0) {//移动
                        moveView(x, y);
                    } else {//拉伸
                        scaleView(x, y);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP: {
                Log.w("onTouch", "onTouch == ACTION_UP");
                // Movement under CLICKRANGE (5 px) on both axes counts as a tap. The pending undo
                // step is then left pending and not pushed; a longer drag completes it with the
                // moved or resized state.
                if (Math.abs(x - startX)<CLICKRANGE && Math.abs(y - startY)<CLICKRANGE) {//距离在范围内
                    PrintItem view = selectedItemAt(startX, startY);
                    if (isTouch && view != null) {
                        if (isMultiselect() && selectItems.contains(view)) {//多选状态下再次点击已选中的View，则取消选中
                            view.setSelect(false);
                            selectItems.remove(view);
                        }
                        // Frame items never open the input; in multi-select only setString is
                        // sent, without showing the input.
                        if (touchView != null && printTagLayoutShowInputListen!=null && view.getTagType()!= BaseItemView.PRINT_TYPE_FRAME) {
                            if (!isMultiselect()) {//如果不是多选状态
                                printTagLayoutShowInputListen.showInput(touchView);
                            }
                            printTagLayoutShowInputListen.setString(touchView);
                        }
                    }
                } else {//触点不在范围，滑动中
                    setAction(selectItems);
                }
                performClick();
                // The resize mode is reset so the next press starts in move mode unless it lands
                // on a corner again.
                scaleStatus = 0;
                isTouch = false;
                break;
            }
            default:
                break;
        }
        // ACTION_UP and moves without an active drag end up here and report the event as not
        // consumed.
        return false;
    }

    /**
     * Passes the pointer delta since the last move to touchView, then advances lastX/lastY so each
     * move gives an incremental delta. Moves within 32 px of the paper's right or bottom edge are
     * ignored, which stops the resize there. It also sets the static PrintActivity.isBarcodeEdit
     * flag to 1.
     */
    private void scaleView(int x, int y) {
        Log.w("1234","x="+x+"/y="+y);
        PrintActivity.isBarcodeEdit = 1;
        if (touchView == null) return;
        if (x > paperWidth-32) return;
        if (y > paperHeight-32) return;
        if (scaleStatus == BaseItemView.RIGHT_VALUE) {
            touchView.addWidthAndHeight(scaleStatus, x - lastX, y - lastY);
        }else {
            touchView.addWidthAndHeight(scaleStatus, x - lastX, y - lastY);
        }
        printTagLayoutShowInputListen.seekChange(touchView);
        lastX = x;
        lastY = y;
        invalidate();
    }

    //从后往前遍历所有的tag，找到包含该点的tag，优先返回类型不为5的tag
    private PrintItem itemAt(int x, int y) {
        PrintItem returnView=null;
        for (int i = mTagItems.size()-1; i >= 0; i--) {
            PrintItem view = mTagItems.valueAt(i);
            if (view.isPointContains(x, y)) {
                scaleStatus=0;
                if (view.getTagType()==BaseItemView.PRINT_TYPE_FRAME) {
                    returnView = view;
                }else {
                    return view;
                }
            }
        }
        return returnView;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Toggles multi-select. When it turns off, the selection collapses to touchView alone, or to
     * nothing if touchView is null.
     */
    public void setMultiselect() {
        isMultiselect = !isMultiselect;
        if (!isMultiselect) {
            for (PrintItem view : selectItems) {
                view.setSelect(false);
            }
            selectItems.clear();
            if (touchView != null) {
                touchView.setSelect(true);
                selectItems.add(touchView);
            }
        }
        invalidate();
    }

    public boolean isMultiselect() {
        return isMultiselect;
    }

    //定义变量保存按下的点（点的位置：x,y坐标），这样可以在ACTION_MOVE，计算差值，得到两者之间x,y的差
    int startX = 0, startY = 0;
    /**
     * lastX holding -10000 means no drag is active; ACTION_DOWN sets that value, and ACTION_MOVE
     * checks for it.
     */
    int lastX = 0, lastY = 0;//上一次的触摸点

    /**
     * Maximum movement in px on each axis between press and release that still counts as a tap.
     */
    private static final int CLICKRANGE=5;

    /**
     * 拉伸状态，0表示移动
     */
    private int scaleStatus=0;
    
    private boolean isMultiselect =false;//是否多选
    
    /**
     * 选中的集合
     */
    private List<PrintItem> selectItems =new ArrayList<>();

    /**
     * The item that single-item operations act on: text, scale, resize and getFont. It is the most
     * recently selected, added or copied item, or null.
     */
    private PrintItem touchView;


    /**
     * All items on the paper, keyed by their id. SparseArray keeps keys sorted, so drawing order
     * and hit-test order follow id order; putting an existing id replaces that item.
     */
    SparseArray<PrintItem> mTagItems =new SparseArray<>();

    /**
     * Records a delete step (type 2) from the selected items before they are destroyed and
     * removed; revoke later rebuilds them from that step's old models under their original ids.
     */
    public void delete() {
        if (selectItems.isEmpty()) return;
        Action action = new Action(2, new ArrayList<>(selectItems));
        undoHistory.push(action);
        for (PrintItem view : selectItems) {
            view.destroy();
            mTagItems.remove(view.getId());
        }
        clearHistoryBack();
        selectItems.clear();
        setTouchView(null);
        invalidate();
    }

    /**
     * 清除选中集合
     */
    public void removeSelect() {
        // Does nothing in multi-select mode, so an external clear does not drop a multi-item
        // selection; touchView is left as it is.
        if (selectItems.isEmpty()) return;
        if (!isMultiselect) {//非多选状态
            for (PrintItem view : selectItems) {
                view.setSelect(false);
            }
            selectItems.clear();
            invalidate();
        }
    }
    
    public void addTextTagItem(int left,int top) {
        PrintItem v=new TextTagView(getContext(), left, top);
        addItem(v);
    }

    public void addTimeTextTagItem(int left,int top) {
        PrintItem v=new TimeTextTagView(getContext(), left, top);
        addItem(v);
    }

    public void addOnedCodeTagItem(int left,int top,BarcodeFormat type) {
        PrintItem v=new OnedImageTagView(getContext(), left, top,type);
        addItem(v);
    }

    public void addQrCodeTagItem(int left,int top) {
        PrintItem v=new QrImageTagView(getContext(), left, top);
        addItem(v);
    }
    public void addFrameTagItem(int left, int top, int frameTypeIndex) {
        PrintItem v=new FrameTagView(getContext(), left, top,frameTypeIndex);
        addItem(v);
    }
    public void addImageItem(int left ,int top, Bitmap bitmap) {
        PrintItem v=new ImageTagView(getContext(), left, top,bitmap);
        addItem(v);
    }
    
    /**
     * Applies the scale, makes the new item the selected touchView (alone unless in multi-select)
     * and records a create step (type 0), so revoke removes it and recovery rebuilds it.
     */
    public void addItem(PrintItem view) {
        if (!isMultiselect) {//非多选状态
            clearSelect();
        }
        view.setScaleValue(viewScale);
        selectItems.add(view);
        mTagItems.put(view.getId(), view);
        setTouchView(view);
        touchView.setSelect(true);
        Action action = new Action(0, new ArrayList<>(Collections.singletonList(view)));
        undoHistory.push(action);
        clearHistoryBack();
        invalidate();
    }

    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        //画布
        Canvas mCanvas = this.mCanvas;

        if (paint == null) {
            return;
        }

        // Before a paper bitmap exists, items draw straight onto the view canvas at its origin and
        // the bitmap copy and rulers are skipped.
        if (mCanvas == null) {
            mCanvas = canvas;
        } else {
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());//创建一个矩形用来当作画布背景
            paint.setColor(getResources().getColor(R.color.white));
            mCanvas.drawRect(rect, paint);
        }

        if (backGround != null) {
            mCanvas.drawBitmap(backGround, 0, 0, paint);
        }

        paint.setColor(getResources().getColor(R.color.black));//把它设置为黑色

        for (int i = 0; i < mTagItems.size(); i++) {
            mTagItems.valueAt(i).onDraw(mCanvas);
        }

        for (int i = 0; i < mTagItems.size(); i++) {
            mTagItems.valueAt(i).onDrawIcon(mCanvas);
        }

        //图片
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, rulerWeight+6,rulerWeight+6,paint);

            drawRuler(canvas);
        }
    }

    /**
     * drawLines takes four floats per segment, giving eight segments: end ticks at the paper's
     * left and right edges, a horizontal line at mid-ruler that breaks around the centred label,
     * and the same on the left ruler for the paper's top and bottom. Labels are the bitmap size
     * divided by viewScale and rounded, e.g. 952 px / 19.04 = 50, shown as "50mm".
     */
    private void drawRuler(Canvas canvas) {
         if (paint == null) {
                return;
            }
            //画ruler
            paint.setColor(getResources().getColor(R.color.gray_2));
            float left = rulerWeight+6;
            float top = rulerWeight+6;
            float right = left + mBitmap.getWidth();
            float bottom = top + mBitmap.getHeight();
            canvas.drawLines(new float[]{
                    left, 0, left, rulerWeight,
                    left, rulerWeight/2,
                    getWidth()/2-mBound.width()/2,rulerWeight/2,
                    getWidth()/2+mBound.width()/2,rulerWeight/2,
                    right, rulerWeight/2,
                    right, 0,
                    right, rulerWeight,
                    0, top, rulerWeight, top,
                    rulerWeight/2, top,
                    rulerWeight/2,getHeight()/2-mBound.width()/2,
                    rulerWeight/2,getHeight()/2+mBound.width()/2,
                    rulerWeight/2, bottom,
                    0, bottom,
                    rulerWeight, bottom
            }, paint);
            canvas.save();

            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText((int)Math.rint(mBitmap.getWidth()/ viewScale)+"mm",getWidth()/2, rulerWeight/2+mBound.height()/2,paint);
            
            // The vertical label is drawn rotated 90 degrees about the centre of the left ruler,
            // and the rotation is undone so later drawing is upright; save/restore also brackets
            // it.
            canvas.rotate(90,rulerWeight/2,getHeight()/2);
            canvas.drawText((int)Math.rint(mBitmap.getHeight()/viewScale)+"mm",rulerWeight/2, getHeight()/2+mBound.height()/2,paint);
            canvas.rotate(-90,rulerWeight/2,getHeight()/2);
            canvas.restore();
           
        }

    /**
     * Paper size in px, equal to the paper bitmap size unless that was raised to 1; scaleView uses
     * it to limit resizing.
     */
    int paperWidth, paperHeight;
    /**
     * -1 marks that the available space has not yet been captured by setWidthAndHeight.
     */
    private int maxWidth = -1,maxHeight = -1;

    /**
     * 移动view
     *
     * @param x
     * @param y
     */
    private void moveView(int x, int y) {
        PrintActivity.isBarcodeEdit = 1;
        if (selectItems.isEmpty()) return;
        for (PrintItem view : selectItems) {
            //按与上一次触摸点的差值移动，并将view限制在画布范围内
            int xx = view.getX() + x - lastX;
            int yy;
            Log.w("moveView", "xx = "+xx);
            if (view.getRotate()>0) {
                if (xx<-view.getWidth()/2+view.getHeight()/2) {
                    xx = -view.getWidth()/2+view.getHeight()/2;
                }else if (xx>mBitmap.getWidth()-view.getWidth()/2-view.getHeight()/2) {
                    xx = mBitmap.getWidth()-view.getWidth()/2-view.getHeight()/2;
                }
            } else{
                if (xx< 0) {
                    xx = 0;
                }else if (xx>mBitmap.getWidth()-view.getWidth()) {
                    xx = mBitmap.getWidth()-view.getWidth();
                }
            }
            view.setX(xx);//横坐标
            yy = view.getY() + y - lastY;
            if (yy<0) {
                yy = 0;
            } else if (yy>mBitmap.getHeight()-view.getHeight()) {
                yy = mBitmap.getHeight()-view.getHeight();
            }
            view.setY(yy);//竖坐标
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    //判断选中是否有被选中的View，如果有，则将它加到集合中去
    private boolean hasViewAndSelect(int x, int y) {
        PrintItem view = itemAt(x, y);
        if (view != null) {
            if (!isMultiselect) {//不是多选状态
                clearSelect();
            }
            if (!selectItems.contains(view)) {
                view.setSelect(true);
                selectItems.add(view);
                setTouchView(view);//把当前的view就设置为选中
                touchView.setSelect(true);
                if (printTagLayoutShowInputListen != null) {
                    printTagLayoutShowInputListen.setString(view);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same priority as itemAt, but only among selected items.
     */
    private PrintItem selectedItemAt(int x, int y) {
        PrintItem returnView = null;
        if (!selectItems.isEmpty()) { // 如果不是空
            for (PrintItem view : selectItems) {
                if (view.isPointContains(x, y)) {
                    scaleStatus = 0;
                    if (view.getTagType() == BaseItemView.PRINT_TYPE_FRAME) {
                        returnView = view;
                    } else {
                        return view;
                    }
                }
            }
        }
        return returnView;
    }
    //清除选中，恢复原状
    private void clearSelect() {
        for (PrintItem view : selectItems) {
            view.setSelect(false);
        }
        selectItems.clear();
        setTouchView(null);
    }

    //定义一个接口，实现activity和listen的关联
    PrintTagLayoutShowInputListen printTagLayoutShowInputListen;

    /**
     * showInput is sent on a tap on a selected non-frame item outside multi-select, hideInput on a
     * press on empty paper, setString when an item becomes selected or is tapped, and seekChange
     * during each resize move.
     */
    public interface PrintTagLayoutShowInputListen {
        void showInput(PrintItem touch);

        void hideInput();

        void setString(PrintItem view);

        void seekChange(PrintItem touch);
    }

    //接口的set方法
    public void setPrintTagLayoutShowInputListen(PrintTagLayoutShowInputListen printTagLayoutShowInputListen) {
        this.printTagLayoutShowInputListen = printTagLayoutShowInputListen;
    }

    /**
     * Changes the text as one undoable step, with a snapshot before and after.
     */
    public void setText(String string) {
        if (touchView != null) {
            addAction(touchView);
            touchView.setString(string);
            setAction(touchView);
        }
        invalidate();
    }

    /**
     * Changes the text without recording undo, for live updates that are recorded by other calls.
     */
    public void setUpText(String string) {
        if (touchView != null) {
            touchView.setString(string);
        }
        invalidate();
    }

    /**
     * Adds 90 degrees to every selected item's rotation as one undoable step.
     */
    public void setRotate() {
        if (selectItems.isEmpty()) return;
        addAction(selectItems);
        for (PrintItem view : selectItems) {
            view.setRotate(view.getRotate() + 90f);
        }
        setAction(selectItems);
        invalidate();
    }

    public int getSelectViewType() {
        // Requires touchView to be non-null.
        return touchView.getTagType();
    }

    private void setTouchView(PrintItem view) {
        touchView = view;
    }

    /**
     * Steps each selected item's size one place along JCValue.FontSizeValue, clamped to the list
     * ends. A size not in the list gives indexOf -1, so growing goes to index 0 and shrinking goes
     * to -2, which is clamped to 0; both end at the smallest size.
     */
    public void setTextSize(boolean add) {
        if (selectItems.isEmpty()) return;
        addAction(selectItems);
        for (PrintItem view : selectItems) {
            int index = JCValue.FontSizeValue.indexOf(view.getStringSize());
            if (add) {
                index++;
                if (index >= JCValue.FontSizeValue.size()) {
                    index = JCValue.FontSizeValue.size() - 1;
                }
                view.setStringSize(JCValue.FontSizeValue.get(index));
            } else {
                index--;
                if (index < 0) {
                    index = 0;
                }
                view.setStringSize(JCValue.FontSizeValue.get(index));
            }
        }
        setAction(selectItems);
        invalidate();
    }

    /**
     * Resizes touchView with no undo record; callers bracket a series of these with setItemWHStart
     * and setItemWHEnd so the whole resize becomes one undo step.
     */
    public void setScale(float scale) {
        if (touchView != null) {
            touchView.setWidthAndHeightWithScale(scale);
            invalidate();
        }
    }

    public void setItemWHStart() {
        if (touchView != null) {
            addAction(touchView);
        }
    }

    public void setItemWHEnd() {
        if (touchView != null) {
            setAction(touchView);
        }
    }

    /**
     * Sets font, property and size together on every selected item as one undoable step.
     */
    public void setFont(int index, int property, float size) {
        if (selectItems.isEmpty()) return;
        addAction(selectItems);
        for (PrintItem view : selectItems) {
            view.setTextFont(index);
            view.setFontProperty(property);
            view.setStringSize(size);
        }
        setAction(selectItems);
        invalidate();
    }

    /**
     * Returns font, property and an index into FontSizeValue, which is -1 if the size is not in
     * the list; with no touchView it returns the defaults 0, 0, 24.
     */
    public int[] getFont() {
        if (touchView == null) {
            return new int[]{0, 0, 24};
        }
        return new int[]{touchView.getTextFont(), touchView.getFontProperty(), JCValue.FontSizeValue.indexOf(touchView.getStringSize())};
    }

    /**
     * Only one-dimensional barcode items are changed. If none are selected the pending step stays
     * unpushed and is replaced by the next addAction.
     */
    public void setFontLocation(int value) {
        if (selectItems.isEmpty()) return;
        addAction(selectItems);
        boolean changed = false;
        for (PrintItem view : selectItems) {
            if (view.getTagType() == BaseItemView.PRINT_TYPE_ONED_CODE) {
                ((OnedImageTagView) view).setStringLocation(value);
                changed = true;
            }
        }
        if (changed) {
            setAction(selectItems);
        }
        invalidate();
    }

    public void setOnedCodeType(BarcodeFormat format) {
        if (selectItems.isEmpty()) return;
        addAction(selectItems);
        boolean changed = false;
        for (PrintItem view : selectItems) {
            if (view.getTagType() == BaseItemView.PRINT_TYPE_ONED_CODE) {
                ((OnedImageTagView) view).setBarcodeFormatCode(format);
                changed = true;
            }
        }
        if (changed) {
            setAction(selectItems);
        }
        invalidate();
    }

    /**
     * Left and right alignment are handled by the item given the paper width. Centring uses (paper
     * - item size) / 2 with integer division. The order mode needs at least 3 items and returns
     * early otherwise, leaving the pending step unpushed.
     */
    public void setAlignment(int alignment) {
        if (selectItems.isEmpty()) return;
        addAction(selectItems);
        switch (alignment) {
            case BaseItemView.ALIGNMENT_LEFT:
                for (PrintItem view : selectItems) {
                    view.setAlignment(true, mBitmap.getWidth());
                }
                break;
            case BaseItemView.ALIGNMENT_CENTER_H:
                for (PrintItem view : selectItems) {
                    view.setX((mBitmap.getWidth() - view.getWidth()) / 2);
                }
                break;
            case BaseItemView.ALIGNMENT_RIGHT:
                for (PrintItem view : selectItems) {
                    view.setAlignment(false, mBitmap.getWidth());
                }
                break;
            case BaseItemView.ALIGNMENT_CENTER_V:
                for (PrintItem view : selectItems) {
                    view.setY((mBitmap.getHeight() - view.getHeight()) / 2);
                }
                break;
            case BaseItemView.ALIGNMENT_CENTER_V_ORDER:
                if (selectItems.size() < 3) return;
                List<PrintItem> array = new ArrayList<>();
                PrintItem temp = null;
                // Selection sort by y: each pass takes the not yet taken item with the smallest y,
                // and with <= a later item wins a tie. Values are compared against a start of
                // 10000.
                for (PrintItem view : selectItems) {
                    int yValue = 10000;
                    for (PrintItem view2 : selectItems) {
                        if (view2.getY() <= yValue && !array.contains(view2)) {
                            yValue = view2.getY();
                            temp = view2;
                        }
                    }
                    if (temp != null) {
                        array.add(temp);
                    }
                }
                // Spaces centres evenly between the topmost and bottommost centres with integer
                // steps. Centres 10, 40 and 100 give h = (100-10)/2 = 45, so the new centres are
                // 10, 55 and 100.
                int y1 = array.get(0).getY() + array.get(0).getHeight() / 2;
                int y2 = array.get(array.size() - 1).getY() + array.get(array.size() - 1).getHeight() / 2;
                int h = (y2 - y1) / (array.size() - 1);
                for (int i = 0; i < array.size(); i++) {
                    array.get(i).setY(y1 + h * i - array.get(i).getHeight() / 2);
                }
                break;
            default:
                break;
        }
        setAction(selectItems);
        invalidate();
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        if (selectItems.isEmpty()) return;
        addAction(selectItems);
        boolean changed = false;
        for (PrintItem view : selectItems) {
            if (view.getTagType() != BaseItemView.PRINT_TYPE_TEXT && view.getTagType() != BaseItemView.PRINT_TYPE_ONED_CODE) {
                continue;
            }
            changed = true;
            view.setTextAlignment(textAlignment);
        }
        if (changed) {
            setAction(selectItems);
            invalidate();
        }
    }

    /**
     * Copies each selected item into the map under the copy's id, moves the selection to the
     * copies, makes the last copy touchView and records a create step, so revoke removes the
     * copies. Stack.add appends like push.
     */
    public void copy() {
        List<PrintItem> items = new ArrayList<>();
        for (PrintItem view : selectItems) {
            PrintItem item = view.copy();
            items.add(item);
            mTagItems.put(item.getId(), item);
            view.setSelect(false);
        }
        selectItems.clear();
        if (!items.isEmpty()) {
            setTouchView(items.get(items.size() - 1));
            selectItems.addAll(items);
            Action action = new Action(0, items);
            undoHistory.add(action);
            clearHistoryBack();
        }
        invalidate();
    }

    /**
     * Undo and redo stacks; a new recorded step empties the redo stack through clearHistoryBack.
     */
    Stack<Action> undoHistory = new Stack<>();
    Stack<Action> historyBack = new Stack<>();
    /**
     * Action types as used here: 1 changes properties in place, 0 created items (undo destroys
     * them), 2 deleted items (undo rebuilds them from old models under their original ids with the
     * current scale). The step moves to the redo stack first.
     */
    public void revoke() {
        if (undoHistory.empty()) {
            return;
        }
        Action action = undoHistory.pop();
        historyBack.push(action);
        switch (action.getActionType()) {
            case 1:
                changeViewByAction(action, true);
                break;
            case 0:
                for (int i = 0; i < action.getActions().size(); i++) {
                    if (action.getActions().valueAt(i) != null) {
                        mTagItems.get(action.getActions().keyAt(i)).destroy();
                        mTagItems.remove(action.getActions().keyAt(i));
                    }
                }
                selectItems.clear();
                setTouchView(null);
                break;
            case 2:
                for (int i = 0; i < action.getActions().size(); i++) {
                    ActionModel model = action.getActions().valueAt(i);
                    ActionModelProperty property = model.getOldModel();
                    if (property != null) {
                        PrintItem view = property.toNewPrintItem(getContext());
                        //保持原有的id
                        view.setId(model.getId());
                        view.setScaleValue(viewScale);
                        mTagItems.put(model.getId(), view);
                    }
                }
                break;
        }
        invalidate();
    }

    /**
     * Replays the reverse of revoke: type 1 applies the new properties, type 0 rebuilds the
     * created items from their recorded models, and type 2 destroys them again and clears the
     * selection.
     */
    public void recovery() {
        if (historyBack.empty()) {
            return;
        }
        Action action = historyBack.pop();
        undoHistory.push(action);
        switch (action.getActionType()) {
            case 1:
                changeViewByAction(action, false);
                break;
            case 0:
                for (int i = 0; i < action.getActions().size(); i++) {
                    ActionModel model = action.getActions().valueAt(i);
                    PrintItem view = model.getOldModel().toNewPrintItem(getContext());
                    //保持原有的id
                    view.setId(model.getId());
                    view.setScaleValue(viewScale);
                    mTagItems.put(model.getId(), view);
                }
                break;
            case 2:
                for (int i = 0; i < action.getActions().size(); i++) {
                    mTagItems.get(action.getActions().keyAt(i)).destroy();
                    mTagItems.remove(action.getActions().keyAt(i));
                }
                selectItems.clear();
                setTouchView(null);
                break;
        }
        invalidate();
    }

    /**
     * Writes the recorded old or new properties into the live item with the same id; ids no longer
     * in the map and missing properties are skipped.
     */
    private void changeViewByAction(Action action, boolean revoke) {
        SparseArray<ActionModel> models = action.getActions();
        for (int i = 0; i < models.size(); i++) {
            ActionModel model = models.valueAt(i);
            PrintItem view = mTagItems.get(models.keyAt(i));
            if (view != null) {
                ActionModelProperty property = revoke ? model.getOldModel() : model.getNewModel();
                if (property != null) {
                    property.toPrintItem(view);
                    view.setScaleValue(viewScale);
                }
            }
        }
    }

    /**
     * Destroys every item and recycles the bitmaps held by undo and redo models; the undo stack
     * itself is not emptied.
     */
    public void destroy() {
        for (int i = 0; i < mTagItems.size(); i++) {
            mTagItems.valueAt(i).destroy();
        }
        for (Action action : undoHistory) {
            for (int i = 0; i < action.getActions().size(); i++) {
                ActionModel model = action.getActions().valueAt(i);
                if (model.getOldModel() != null && model.getOldModel().getBitmap() != null) {
                    model.getOldModel().getBitmap().recycle();
                }
                if (model.getNewModel() != null && model.getNewModel().getBitmap() != null) {
                    model.getNewModel().getBitmap().recycle();
                }
            }
        }
        clearHistoryBack();
    }

    /**
     * Redo steps own the bitmaps in their models, so these are recycled before the steps are
     * discarded.
     */
    private void clearHistoryBack() {
        for (Action action : historyBack) {
            for (int i = 0; i < action.getActions().size(); i++) {
                ActionModel model = action.getActions().valueAt(i);
                if (model.getOldModel() != null && model.getOldModel().getBitmap() != null) {
                    model.getOldModel().getBitmap().recycle();
                }
                if (model.getNewModel() != null && model.getNewModel().getBitmap() != null) {
                    model.getNewModel().getBitmap().recycle();
                }
            }
        }
        historyBack.clear();
    }

    public SparseArray<PrintItem> getmTagItems() {
        return mTagItems;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /**
     * Renders white, the background and the items without selection icons at paper size; it reads
     * mBitmap and paint, so setWidthAndHeight must have run.
     */
    public Bitmap getSaveBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(drawFilter);
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawRect(rect, paint);
        if (backGround != null) {
            canvas.drawBitmap(backGround, 0, 0, paint);
        }
        for (int i = 0; i < mTagItems.size(); i++) {
            mTagItems.valueAt(i).onDraw(canvas);
        }
        return bitmap;
    }

    /**
     * Same as getSaveBitmap but without the background image, giving only the items for printing.
     */
    public Bitmap getPrintBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(drawFilter);
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawRect(rect, paint);
        for (int i = 0; i < mTagItems.size(); i++) {
            mTagItems.valueAt(i).onDraw(canvas);
        }
        return bitmap;
    }

    public Bitmap getBackGround() {
        return backGround;
    }

    /**
     * The image is scaled to the paper size; before a paper bitmap exists the call only redraws
     * and leaves backGround unchanged.
     */
    public void setBackGround(Bitmap bitmap) {
        if (mBitmap != null) {
            backGround = ImageUtil.zoomImg(bitmap, mBitmap.getWidth(), mBitmap.getHeight());
        }
        invalidate();
    }

    /**
     * Shared with every item through updateItems, so an item's refresh() call redraws the whole
     * layout.
     */
    private TagViewListener tagViewListener = new TagViewListener() {
        @Override
        public void refresh() {
            PrintTagLayout.this.invalidate();
        }
    };

    public int undoSize() {
        return undoHistory.size();
    }
}
