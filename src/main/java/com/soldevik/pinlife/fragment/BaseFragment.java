/*
 * Base class for fragments. It builds the content view once and reuses it, sets up a shared title
 * bar and progress dialog, and passes navigation to the host activity. Subclasses supply four
 * hooks. initView runs from onCreateView only while no root view is cached. onActivityCreated then
 * calls initTitleBar, initData and initEvent, in that order, after the title bar and dialog exist.
 * The forward methods go through the host cast to IBaseActivity and do nothing when the host is
 * not one. Resume and pause report a page start and a page end to MobclickAgent under one fixed
 * page name.
 */
package com.soldevik.pinlife.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevik.pinlife.IBaseActivity;
import com.soldevik.pinlife.R;
import com.soldevik.pinlife.util.LogUtil;
import com.soldevik.pinlife.widget.CustomProgressDialog;
import com.soldevik.pinlife.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

/**
 * fragment基类，处理fragment通用属性和操作
 * 
 */
public abstract class BaseFragment extends Fragment implements IBaseActivity, View.OnClickListener {

    // 公共变量和控件定义
    private LayoutInflater inflater;
    /**
     * Cached across onCreateView calls, so a fragment whose view is recreated keeps the same
     * widgets and their state instead of inflating again.
     */
    private View rootView = null;         // 界面的根视图
    private View mParent;
    /**
     * Stays null when the host activity does not implement IBaseActivity. The forward methods
     * check for that.
     */
    protected IBaseActivity mIBaseActivity;
    protected FragmentActivity mParentActivity;
    protected TitleView mTitleBar;      // 公共标题栏
    protected CustomProgressDialog mProgressDialog;

	/*********************************************** Override Methods *********************************************/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParentActivity = getActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before initView is called just below, so initView can inflate through
        // getInflater.
        this.inflater = inflater;
        if (rootView == null) {
            Log.d("FragmentPage", "onCreateView");
            rootView = initView();
        }

        // A reused root view may still be attached to its old container. Detaching it first avoids
        // the framework's error for a child that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // A host that is not an IBaseActivity throws ClassCastException here. The exception is
            // only logged, so startup continues with mIBaseActivity unset.
            mIBaseActivity = (IBaseActivity) getActivity();
        } catch (Exception e) {
            LogUtil.e("getActivity can not cast to IBaseActivity");
        }

        mParent = getView();
        // If the layout has no view with id title, mTitleBar is null, and the title and button
        // helpers below do nothing.
        mTitleBar = (TitleView)mParent.findViewById(R.id.title);

        mProgressDialog = new CustomProgressDialog(mParentActivity);

        // The hooks run only after mTitleBar and mProgressDialog are assigned, so subclasses can
        // use both inside them.
        initTitleBar();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计页面访问
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟关闭页面访问
        MobclickAgent.onPageEnd("MainScreen");
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
    /********************************************** Override Methods End *********************************************/




	/**************************************** Implement IBaseActivity Interface Methods ****************************************/
    @Override
    public final void forward(Class<?> clz) {
        if (mIBaseActivity != null) {
            mIBaseActivity.forward(clz);
        }
    }

    @Override
    public final void forward(Class<?> clz, Bundle bundle) {
        if (mIBaseActivity != null) {
            mIBaseActivity.forward(clz, bundle);
        }
    }

    @Override
    public final void forward(Class<?> clz, Bundle bundle, int requestCode) {
        if (mIBaseActivity != null) {
            mIBaseActivity.forward(clz, bundle, requestCode);
        }
    }

    /************************************** Implement IBaseActivity Interface Methods End **************************************/




    /**
     * 设置标题栏
     *
     * @param title
     */
    protected void setTitle(String title) {
        if (title != null && mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    /**
     * 设置左标题按钮点击事件
     *
     * @param listener     监听器
     */
    protected void setLeftButtonClick(TitleView.OnLeftButtonClickListener listener) {
        setLeftButtonClick("", listener);
    }

    /**
     * 设置左标题按钮点击事件
     *
     * @param title        按钮文本
     * @param listener     监听器
     */
    protected void setLeftButtonClick(String title, TitleView.OnLeftButtonClickListener listener) {
        // Text-only forms pass -1 as the resource id, and resource-only forms pass empty text.
        // Every form ends in the three-argument method.
        setLeftButtonClick(title, -1, listener);
    }

    /**
     * 设置左标题按钮点击事件
     *
     * @param resId        按钮文本资源ID
     * @param listener     监听器
     */
    protected void setLeftButtonClick(int resId, TitleView.OnLeftButtonClickListener listener) {
        setLeftButtonClick("", resId, listener);
    }

    /**
     * 设置左标题按钮点击事件
     *
     * @param title        按钮文本
     * @param resId        按钮文本资源ID
     * @param listener     监听器
     */
    protected void setLeftButtonClick(String title, int resId, TitleView.OnLeftButtonClickListener listener) {
        // Before onActivityCreated has looked up the title bar, mTitleBar is null and the call has
        // no effect.
        if (mTitleBar != null) {
            mTitleBar.setLeftButton(title, resId, listener);
        }
    }

    /**
     * 设置右标题按钮点击事件
     *
     * @param listener     监听器
     */
    protected void setRightButtonClick(TitleView.OnRightButtonClickListener listener) {
        setRightButtonClick("", listener);
    }

    /**
     * 设置右标题按钮点击事件
     *
     * @param title        按钮文本
     * @param listener     监听器
     */
    protected void setRightButtonClick(String title, TitleView.OnRightButtonClickListener listener) {
        setRightButtonClick(title, -1, listener);
    }

	/**
	 * 设置右标题按钮点击事件
	 * 
	 * @param resId
	 *            按钮文本资源ID
	 * @param listener
	 *            监听器
	 */
	protected void setRightButtonClick(int resId,
                                       TitleView.OnRightButtonClickListener listener) {
		setRightButtonClick("", resId, listener);
	}

    /**
     * 设置右标题按钮点击事件
     *
     * @param title        按钮文本
     * @param resId        按钮文本资源ID
     * @param listener     监听器
     */
    protected void setRightButtonClick(String title, int resId, TitleView.OnRightButtonClickListener listener) {
        // Same guard as the left button: nothing happens until onActivityCreated has found the
        // title bar.
        if (mTitleBar != null) {
            mTitleBar.setRightButton(title, resId, listener);
        }
    }

    /**
     * 创建视图
     *
     */
    protected abstract View initView();

    /**
     * 初始化数据操作
     *
     */
    protected abstract void initData();

    /**
     * 初始化事件（View点击事件、其它事件监听等）
     *
     */
    protected abstract void initEvent();

    /**
     * 初始化标题栏
     *
     */
    protected abstract void initTitleBar();
}
