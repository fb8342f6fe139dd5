/*
 * Click listener that dispatches on a selector fixed at construction. A value of 0 runs the
 * downloads reimbursement-form entry point, and any other value calls
 * MyPolicyFragment.invokeTobClick. The fragment is cast to the type that branch needs, so a
 * mismatched pairing throws ClassCastException.
 */
package com.elmemex.myapp.ui.downloads;

import android.view.View;

import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.mypolicy.MyPolicyFragment;

public final class FragmentActionRouter implements View.OnClickListener {
    public final int selector;
    public final BaseFragment fragment;

    public FragmentActionRouter(BaseFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                DownloadsFragment.onReimbursementClick((DownloadsFragment) fragment, view);
                break;
            default:
                MyPolicyFragment.invokeTobClick((MyPolicyFragment) fragment, view);
                break;
        }
    }
}
