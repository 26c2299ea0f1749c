/*
 * Shows a page in a WebView, taking the address and header title from the intent extras "url" and
 * "title". A progress bar follows page loading. Leaving works the same way from the header back
 * button and from the hardware back key. If there is no url, or the title is one of five fixed
 * titles, the activity simply finishes. In every other case getResult fetches the page currently
 * shown again and sets RESULT_OK or RESULT_CANCELED, depending on whether the response contains a
 * fixed success text, and then finishes.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talmevo.oilpreferentialtreasure.R;

public class WebActivity extends MyBaseActivity {
    private TextView mTextTitle;
    private Button mBtnBack;
    private ProgressBar progressBar;
    private WebView webView;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // A missing or empty title falls back to oil_card_title. The url is kept as given and may
        // be null.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.oil_card_title);
        }

        mTextTitle = (TextView) findViewById(R.id.text_head_title);
        mTextTitle.setText(title);

        mBtnBack = (Button) findViewById(R.id.btn_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null url finishes at once. The five listed titles also finish without a
                // result. Any other title goes to getResult, which finishes only after its request
                // answers.
                if (url != null) {
                    if (TextUtils.equals(title,
                            getString(R.string.about_web_technology_title))
                            || TextUtils.equals(title,
                            getString(R.string.main_shop))
                            || TextUtils.equals(title,
                            getString(R.string.main_game_card))
                            || TextUtils.equals(title,
                            getString(R.string.main_illegal_processing))
                            || TextUtils.equals(title,
                            getString(R.string.main_phone_fee_charging))) {
                        finish();
                    } else {
                        getResult();
                    }
                } else {
                    finish();
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webView = (WebView) findViewById(R.id.wv);
        webView.setWebViewClient(new WebViewClient() {
            // 拦截 url 覆盖加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps navigation inside
                // the activity.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100. It is shown again as soon as a later load reports less
                // than 100, so it reappears for each new page.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // 设置支持JS
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setLoadWithOverviewMode(true);

        // An empty or null url loads a fixed default page. The url field keeps its own value, so
        // the back logic still sees whatever value was passed in.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("http://www.oil-service.example");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the back key is handled here, and only when the url is not null. The same title
        // list as the header button decides what happens.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (url != null)) {
            if (TextUtils.equals(title,
                    getString(R.string.about_web_technology_title))
                    || TextUtils.equals(title,
                    getString(R.string.main_shop))
                    || TextUtils.equals(title,
                    getString(R.string.main_game_card))
                    || TextUtils.equals(title,
                    getString(R.string.main_illegal_processing))
                    || TextUtils.equals(title,
                    getString(R.string.main_phone_fee_charging))) {
                flag = super.onKeyDown(keyCode, event);
            } else {
                getResult();
                // Returning true consumes the key, so the default back handling does not close the
                // activity before getResult's request answers.
                flag = true;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void getResult() {
        // webView.getUrl gives the page shown now. After the user navigates inside the WebView,
        // this can differ from the starting url.
        String lastUrl = webView.getUrl();
        StringRequest mRequest = new StringRequest(lastUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A response containing the fixed success text gives RESULT_OK. Any other
                        // body gives RESULT_CANCELED, and so does a network error. Every path then
                        // calls finish.
                        if (s.contains("充值成功!")) {
                            WebActivity.this.setResult(Activity.RESULT_OK);
                        } else {
                            WebActivity.this.setResult(Activity.RESULT_CANCELED);
                        }
                        finish();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                WebActivity.this.setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // The request is queued with no_net and oil_card_paying passed in.
        addQueue(mRequest, R.string.no_net, true, getString(R.string.oil_card_paying));
    }
}
