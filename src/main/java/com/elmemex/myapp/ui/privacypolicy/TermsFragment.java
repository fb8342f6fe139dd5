/*
 * Shows the bundled terms page from the app assets in a WebView, picking the Arabic file when the
 * locale is Arabic and the English file otherwise.
 */
package com.elmemex.myapp.ui.privacypolicy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;

public class TermsFragment extends Fragment {

    public TermsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_terms, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        WebView webView = view.findViewById(R.id.wv_terms);

        // English is the default, and the check below only replaces it, so any non-Arabic locale
        // gets the English page.
        String url = "file:///android_asset/terms_en.htm";

        if (Utils.isArabicLocale()) {
            url = "file:///android_asset/terms_ar.htm";
        }

        webView.loadUrl(url);

    }

}
