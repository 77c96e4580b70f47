/*
 * Opens a server-hosted feedback page for one order in a WebView. onCreate copies the server
 * address, branch, order and database login from the intent extras and hides the progress bar. One
 * second later, on the main thread, it loads the page with those values as URL-encoded query
 * parameters. It then enables JavaScript, DOM storage and geolocation, turns off caching and
 * installs a WebViewClient. That client lets links starting with the feedback address load in
 * place, with a toast, and sends every other link to an external viewer.
 */
package in.evnedex.ecapkot.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.evnedex.ecapkot.R;

public class ActivityFeedback extends AppCompatActivity {
    /**
     * Filled only from intent extras in onCreate. The caller must supply all six, because they go
     * into both URLs built below.
     */
    String server_ip,branch_id,order_id,db_name,db_uname,db_pass;
    public Context mContext;
    private ProgressBar progressbar;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Keeps the screen on while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        mContext = ActivityFeedback.this.getApplicationContext();

        if (getIntent().getExtras() != null) {
            server_ip = getIntent().getExtras().getString("server_ip");
            branch_id = getIntent().getExtras().getString("branch_id");
            order_id = getIntent().getExtras().getString("order_id");
            db_name = getIntent().getExtras().getString("db_name");
            db_uname = getIntent().getExtras().getString("db_uname");
            db_pass = getIntent().getExtras().getString("db_pass");
        }

        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        progressbar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView1);
        WebChromeClient wvc = new WebChromeClient();

        webView.setWebChromeClient(wvc);
        final Handler handler = new Handler();
        // The one-second delay runs the load after onCreate has returned. The Handler is bound to
        // the main thread, so the WebView is touched only there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uri.encode escapes each value, so for example "a b&c" becomes "a%20b%26c" and
                // cannot split the query string.
                webView.loadUrl("http://" +server_ip+ "/Catering/feedback/index.php?branchid="+Uri.encode(branch_id)+"&order_id="+Uri.encode(order_id)+"&dbname="+Uri.encode(db_name)+"&uname="+Uri.encode(db_uname)+"&upass="+Uri.encode(db_pass));
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setGeolocationEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // LOAD_NO_CACHE together with the clear calls means each visit fetches the page
                // fresh and carries over no earlier history or form input.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearFormData();
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean override = false;
                        // Rebuilt from the current fields on every navigation and compared as a
                        // prefix, so a link that extends this address with more parameters also
                        // matches.
                        String feedback_url = "http://" +server_ip+ "/Catering/feedback/index.php?branch_id="+Uri.encode(branch_id)+"&order_id="+Uri.encode(order_id)+"&dbname="+Uri.encode(db_name)+"&uname="+Uri.encode(db_uname)+"&upass="+Uri.encode(db_pass);
                        // Returning false lets the WebView load a matching link itself, while the
                        // progress bar is hidden and the toast is still shown.
                        if(url != null && url.startsWith(feedback_url)) {
                            progressbar.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Feedback Page is not available", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other link is opened outside the app
                            view.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            // Returning true stops the WebView from loading the link, because the
                            // external viewer has already been asked to open it.
                            override = true;
                        }
                        return override;
                    }
                });
            }

        },1000);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, which finishes the activity; other items get
        // the default handling.
        boolean returnValue = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    /**
     * Finishes directly without calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
