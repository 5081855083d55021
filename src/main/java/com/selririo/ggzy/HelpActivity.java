/*
 * Shows a help web page in a WebView when a network is connected, otherwise a retry text and a
 * centered custom toast. onCreate wires up the WebView, progress bar and back control, then makes
 * the first load; the retry text repeats the same check and load. The WebViewClient keeps link
 * navigation inside the view and shows the back control only while there is history. Both that
 * control and the hardware back key step back through history or, when none is left, open the home
 * screen.
 */
package com.selririo.ggzy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class HelpActivity extends Activity {
    WebView webview;
    ProgressBar pb;
    TextView title;

    private Context context;
    String token = "";
    String uid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        context = HelpActivity.this;


        // uid and token come from the launching intent and are null when it carries no such
        // extras.
        Intent dataIntent = getIntent();
        uid=dataIntent.getStringExtra("uid");
        token=dataIntent.getStringExtra("token");
        title = (TextView) findViewById(R.id.title);

        pb = (ProgressBar) findViewById(R.id.pb);

        // WebChromeClient reports progress from 0 to 100, so with this max each newProgress value
        // can be set directly.
        pb.setMax(100);



        // Retry text, shown in place of the WebView when offline; tapping it checks the network
        // again.
        final TextView cxjiazai = (TextView) findViewById(R.id.TextView);


        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE, together with the random query number below, makes each load go to the
        // network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        webview.setWebViewClient(new WebViewClient() //设置WebView在本地加载
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置点击网页里面的链接还是在当前的WebView里跳转

                view.loadUrl(url);
                // Returning true after loading the URL here keeps navigation in this WebView
                // instead of handing the link to another app.
                return true;
            }
            // Runs after each page load, so the back control appears only once there is history to
            // return to.
            public void onPageFinished(WebView view, String url) {
                if (webview.canGoBack()) {
                    back.setVisibility(View.VISIBLE);
                } else {
                    back.setVisibility(View.GONE);
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // Hides the bar once a load completes.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        if(isYouWang()){
            // Math.random() * 100 gives a double in [0, 100), such as 42.17..., appended as the
            // number parameter so each requested URL differs.
            double dblResult = (Math.random() * 100);

            String url = "http://help.example/page/cn.html?from=singlemessage&isappinstalled=0&number="+dblResult;


            webview.loadUrl(url);
        }else{
            // Offline: hide the WebView, show the retry text, and show a long, centered toast
            // built from the toast5 layout.
            webview.setVisibility(View.GONE);
            cxjiazai.setVisibility(View.VISIBLE);
            Toast t5 = new Toast(context);
            View view5 = LayoutInflater.from(context).inflate(R.layout.toast5, null);
            TextView textView = (TextView) view5.findViewById(R.id.textView);
            textView.setText("没有网络，请连接网络");
            t5.setView(view5);
            t5.setDuration(Toast.LENGTH_LONG);
            t5.setGravity(Gravity.CENTER, 0, 0);
            t5.show();
        }
        // Follows the same rule as the back key: step back in history if possible, otherwise send
        // the user to the home screen without finishing this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                }
            }
        });
        cxjiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks the network. When connected, it swaps the retry text for the WebView
                // and loads a new URL; otherwise it repeats the offline state and toast.
                if(isYouWang()){
                    webview.setVisibility(View.VISIBLE);
                    cxjiazai.setVisibility(View.GONE);
                    double dblResult = (Math.random() * 100);
                    String url = "http://help.example/page/cn.html?from=singlemessage&isappinstalled=0&number="+dblResult;
                    webview.loadUrl(url);

                }else{
                    webview.setVisibility(View.GONE);
                    cxjiazai.setVisibility(View.VISIBLE);
                    Toast t5 = new Toast(HelpActivity.this.context);
                    View view5 = LayoutInflater.from(HelpActivity.this.context).inflate(R.layout.toast5, null);
                    TextView textView = (TextView) view5.findViewById(R.id.textView);
                    textView.setText("没有网络，请连接网络");
                    t5.setView(view5);
                    t5.setDuration(Toast.LENGTH_LONG);
                    t5.setGravity(Gravity.CENTER, 0, 0);
                    t5.show();
                }
            }
        });


    }

    /**
     * 判断是否有网络
     **/
    public boolean isYouWang() {
        // Reads the field set in onCreate; calling this before that assignment fails on a null
        // context.
        // 获取手机所有连接管理对象(包括对wi-fi,net等连接的管理)
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // One network in CONNECTED state is enough to return true; networks in any other
                // state are skipped.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here, and only once webview exists; any other key goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview != null) {
            if (webview.canGoBack()) {
                webview.goBack();// 返回前一个页面
                return true;
            }else {
                // With no history left, open the home screen and consume the key, so default back
                // handling never finishes this activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }
}
