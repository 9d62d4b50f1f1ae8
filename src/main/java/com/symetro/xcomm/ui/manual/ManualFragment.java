/*
 * Displays the user manual by loading a local HTML viewer from the app's assets into the layout's
 * WebView. A query parameter tells the viewer which PDF to open. The settings enable file access,
 * JavaScript and DOM storage for that page, and turn off caching.
 */
package com.symetro.xcomm.ui.manual;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symetro.xcomm.BR;
import com.symetro.xcomm.R;
import com.symetro.xcomm.XCommApplication;
import com.symetro.xcomm.databinding.FragmentManualBinding;
import com.symetro.xcomm.ui.base.DataBindingConfig;
import com.symetro.xcomm.ui.base.DataBindingFragment;

public class ManualFragment extends DataBindingFragment {

    private ManualViewModel mViewModel;
    private WebView mWebView;

    @Override
    protected void initViewModel() {
        mViewModel = XCommApplication.mManualViewModel;
    }

    @Override
    protected DataBindingConfig getDataBindingConfig() {
        return new DataBindingConfig(R.layout.fragment_manual, BR.vm, mViewModel)
                .addBindingParam(BR.view, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManualBinding binding = (FragmentManualBinding) getBinding();
        mWebView = binding.webview;
        // 0 is a fully transparent ARGB colour, so the fragment's own background shows behind the
        // page.
        mWebView.setBackgroundColor(0);

        WebSettings webSettings = mWebView.getSettings();
        // These three file-access switches let a page loaded from a file URL read other files,
        // which is how it can fetch the PDF by a relative path.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // LOAD_NO_CACHE makes every load read the source again instead of reusing a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setSupportZoom(true);
        // The pdf value is relative to the page, so ../Manual.pdf resolves from manual/jssdk/ to
        // manual/Manual.pdf in the assets.
        mWebView.loadUrl("file:///android_asset/manual/jssdk/index.html?pdf=../Manual.pdf");
    }
}
