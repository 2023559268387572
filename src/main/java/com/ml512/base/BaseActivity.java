/*
 * Abstract activity base that makes each subclass supply a layout id and an initData hook.
 * onCreate removes the title bar, stores the activity as its own context, sets the content view,
 * and only then calls initData, so the subclass views already exist when initData runs.
 */
package com.ml512.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Null until onCreate assigns it, so hideSoftInput must not be called before onCreate.
     */
    protected Context activity;

    /**
     * 绑定布局
     * @return ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * 隐藏软键盘
     * @param view 软键盘out focus View
     */
    public void hideSoftInput(View view) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard is closed; 0 passes no extra
        // hide flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Android rejects window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = this;
        setContentView(getLayoutId());

        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
