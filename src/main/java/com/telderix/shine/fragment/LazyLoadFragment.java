/*
 * Turns fragment visibility changes into lazyLoad calls and tracks isVisible so onActivityCreated
 * does not load again after a hint has already done so. It also keeps at most one loading dialog,
 * which onDestroy closes, and routes clicks registered through setViewClickListener to the
 * subclass's onClick.
 */
package com.telderix.shine.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telderix.shine.R;

import java.util.List;

/**
 * 主界面各 Tab 的父类：Tab 显示出来时才加载数据 (lazyLoad)。
 * <p>
 * 放在 ViewPager 里时由 setUserVisibleHint 得知是否可见；不在 ViewPager 里时
 * (没有人调用 setUserVisibleHint)，onActivityCreated 时按可见处理。每次变为可见都会调用
 * lazyLoad，子类自己判断视图是否已经建好。
 */
public abstract class LazyLoadFragment extends Fragment implements View.OnClickListener {
    /** 宿主 Activity，onAttach 到 onDetach 之间有效 */
    protected Activity mActivity;
    protected Context mContext;
    /** 当前是否对用户可见 */
    protected boolean isVisible;

    /**
     * showLoadingDialog replaces this dialog and dismissLoadingDialog clears it, so only one is
     * referenced at a time.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getUserVisibleHint is true by default outside a pager; the !isVisible test skips loading
        // when setUserVisibleHint(true) already ran lazyLoad.
        if (getUserVisibleHint() && !isVisible) {
            isVisible = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here keeps a dialog from outliving the fragment on the activity's window.
        dismissLoadingDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no detached activity; callbacks that run later see null.
        mActivity = null;
        mContext = null;
    }

    /**
     * 可见时加载数据；视图还没建好时子类应直接返回
     */
    protected abstract void lazyLoad();

    /**
     * 给 view 下的这些 id 设置点击监听，点击交给本 Fragment 的 onClick。每个 id 都必须在 view 里。
     */
    public void setViewClickListener(List<Integer> ids, View view) {
        for (Integer id : ids) {
            // findViewById returns null for an id that is not in view, and this line then throws
            // NullPointerException.
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 显示可取消的 loading 对话框；已有一个在显示时先关掉它
     */
    public void showLoadingDialog(Context context) {
        // Runs before the null check, so a null context still closes any dialog already showing.
        dismissLoadingDialog();
        if (context == null) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.dialog_common_loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
