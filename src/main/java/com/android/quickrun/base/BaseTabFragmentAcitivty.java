/*
 * Helpers for activities that swap fragments in one container. changeContent replaces whatever is
 * there. switchContent hides the old fragment and shows or adds the new one, so both keep their
 * views and state.
 */
package com.android.quickrun.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * 切换 Fragment 的基類：用 show/hide 切换，各 Fragment 保留自己的状态
 */
public abstract class BaseTabFragmentAcitivty extends BaseFragmentAcitivty {

    /**
     * 把容器中的内容换成 fragment
     */
    protected void changeContent(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * 从 from 切换到 to：to 未加入时先加入容器，否则显示；from 只隐藏不移除
     */
    protected void switchContent(Fragment from, Fragment to, int containerId) {
        // Switching to the fragment that is already current does nothing and commits no
        // transaction.
        if (to == from) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null or not-yet-added from is skipped, so the first switch can pass null.
        if (from != null && from.isAdded()) {
            transaction.hide(from);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to);
        }
        transaction.commit();
    }
}
