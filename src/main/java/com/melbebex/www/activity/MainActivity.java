/*
 * Hosts four bottom tabs. Each tab is backed by a fragment chosen by position, and its title comes
 * from TAB_NAMES at the same index. The base tab activity calls getTabClickIds, getTabSelectIds,
 * getFragment and selectTab. Position 2 reuses the single DemoTabFragment built in initView, while
 * the other fragments are created anew on each getFragment call. Back-key presses go through a
 * two-second double-press exit.
 */
package com.melbebex.www.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.melbebex.android.jcprinter.R;

import velmetia.demo.DEMO.DemoTabFragment;
import velmetia.demo.activity_fragment.SettingFragment;
import velmetia.demo.activity_fragment.UserListFragment;
import velmetia.demo.activity_fragment.UserRecyclerFragment;

import zuo.biao.library.base.BaseBottomTabActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**主页(带底部导航)Activity
 */
public class MainActivity extends BaseBottomTabActivity implements OnBottomDragListener {
  private static final String TAG = "MainActivity";

	private static final String TAB_NAMES[] = {"主页", "消息", "发现", "设置",};


	/**跳转到当前类的Intent
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, MainActivity.class);	
	}

	//resume相关<<<<<<<<<====================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity, this);

        initView();
        initData();
        initEvent();
	}
    
    @Override
    public void initView() {//必须调用
    	super.initView();
    	exitAnim  = zuo.biao.library.R.anim.bottom_push_out;//滑动到底部退出时动画

    	// Built once here so that getFragment, selectTab and onDragBottom all act on the same
    	// instance; it must exist before tab 2 is shown.
    	demoTabFragment = DemoTabFragment.createInstance("杭州");
    }

    //tab切换<<<<<<<<<====================================================

	@Override
	protected int[] getTabClickIds() {
		// Four click ids, one per tab, in position order 0 to 3; getTabSelectIds lists its image
		// and text ids in the same order.
		return new int[]{R.id.llBottomTabTab0 , R.id.llBottomTabTab1
				,R.id.llBottomTabTab2, R.id.llBottomTabTab3};
	}

	@Override
	protected int[][] getTabSelectIds() {
		return new int[][]{{R.id.ivBottomTabTab0, R.id.ivBottomTabTab1
				,R.id.ivBottomTabTab2, R.id.ivBottomTabTab3},
				{R.id.tvBottomTabTab0, R.id.tvBottomTabTab1
						,R.id.tvBottomTabTab2, R.id.tvBottomTabTab3}};
	}


    @Override
    protected Fragment getFragment(int position) {
		Fragment fragment;
		// Any position outside 1 to 3 falls through to the user list fragment used for position 0.
		switch (position) {
        case 1://消息
        	fragment = UserRecyclerFragment.createInstance(1);
        	break;
        case 2://发现
			fragment = demoTabFragment;
        	break;
        case 3://设置
        	fragment = SettingFragment.createInstance();
        	break;
        case 0://主页
        default:
            fragment = UserListFragment.createInstance(0);
            break;
        }
        return fragment;
    }

    @Override
    protected void selectTab(int position) {
        tvBaseTitle.setText(TAB_NAMES[position]);

        // Because it compares against currentPosition, selectNext runs only when tab 2 is selected
        // again while it is already the current tab.
        if (position == 2 && position == currentPosition && demoTabFragment != null) {
            //重复选中第2个tab时切换到下一个
            demoTabFragment.selectNext();
        }
    }

    @Override
    public int getFragmentContainerResId() {
        return R.id.flMainTabFragmentContainer;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private DemoTabFragment demoTabFragment;



	//UI显示区(操作UI/(内部)监听器)<<<<<<<<<====================================================

	@Override
	public void initData() {//必须调用
		super.initData();//可删除
	}
	@Override
	public void initEvent() {//必须调用
		super.initEvent();//可删除
	}


    @Override
    public void onDragBottom(boolean rvIsBottom) {
        // Bottom drags act only on tab 2: selectMan runs when the list is at its end, otherwise
        // selectPlace.
        if (currentPosition == 2 && demoTabFragment != null) {
            if (rvIsBottom) {
                demoTabFragment.selectMan();
            } else {
                demoTabFragment.selectPlace();
            }
        }
    }

    //退出<<<<<<<<<====================================================


	private long firstTime = 0;

    /**响应点击实体按键的事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
         switch (keyCode) {
        	 case KeyEvent.KEYCODE_BACK://返回键
        		 long secondTime = System.currentTimeMillis();
        		 // Example: with firstTime 0, a press at 10000 ms gives a gap over 2000, so the
        		 // toast shows and firstTime becomes 10000. A second press at 11500 gives a gap of
        		 // 1500, and the process exits.
        		 if (secondTime - firstTime > 2000) {
        			 showShortToast("再按一次退出");
                     firstTime = secondTime;// 更新firstTime
                     return true;
                 } else {
                    // The task is moved to the back before System.exit ends the process; both
                    // branches return true, so the back key never reaches the base handler.
                    moveTaskToBack(false);
                    System.exit(0);
                    return true;
                 }
         }
         // Every key other than back goes to the base handling unchanged.
         return super.onKeyUp(keyCode, event);
    }

}
