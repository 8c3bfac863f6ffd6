package com.melbebex.www.activity;

import zuo.biao.library.base.BaseActivity;

/**
 * 标签编辑界面的基类
 */
public abstract class PrintBaseActivity extends BaseActivity {
}
