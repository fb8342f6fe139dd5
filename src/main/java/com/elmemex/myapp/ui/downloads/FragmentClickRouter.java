/*
 * Click listener that dispatches on a selector fixed at construction. A value of 0 runs
 * DownloadsFragment.onTobClick, and any other value calls MyPolicyFragment.invokeClaimFormClick.
 * The stored fragment is cast to the type that branch needs, so a mismatched pairing throws
 * ClassCastException.
 */
package com.elmemex.myapp.ui.downloads;

import android.view.View;

import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.mypolicy.MyPolicyFragment;

public final class FragmentClickRouter implements View.OnClickListener {

    public final int selector;
    public final BaseFragment fragment;

    public FragmentClickRouter(BaseFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                DownloadsFragment.onTobClick((DownloadsFragment) fragment, view);
                break;
            default:

                MyPolicyFragment.invokeClaimFormClick((MyPolicyFragment) fragment, view);
                break;
        }
    }
}
