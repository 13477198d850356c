/*
 * Shows an order's invoice as a web page and lets the user send it to the Android print framework.
 * The page URL is built from the "orderId" intent extra and passed through MySingleton.rewrite
 * before loading. Once the WebView reports the page finished, the download icon is made visible.
 * Tapping the icon opens a confirmation dialog, and its Yes button hands the loaded WebView
 * content to PrintManager.
 */
package com.example.groceryecom.orderDetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;

public class BillActivity extends AppCompatActivity {

    private TextView textActivityName;
    private Typeface typefaceRobotoBlack, typefaceRobotoBold, typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight;
    private static final String MYTAG = "mytag";
    private ImageView imageActivityBack, imageDownloadPdf;
    WebView webView;
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    private android.net.ConnectivityManager conManager;
    private NetworkInfo wifi, mobile;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        init();
    }

    private void init() {

        typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");

        textActivityName = findViewById(R.id.textActivityName_billActivity);

        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = findViewById(R.id.imageActivityBack_billActivity);
        imageActivityBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        webView = findViewById(R.id.webBill);

        // An initial scale of 1 together with the wide viewport and overview mode makes the page
        // open zoomed out to the screen width, and the zoom settings below let the user zoom back
        // in.
        webView.setInitialScale(1);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        // getExtras() is null if the activity is started without extras. OrderDetailsActivity
        // always puts "orderId", and if that key is absent getString returns null, which would be
        // appended as text.
        String orderid = getIntent().getExtras().getString("orderId");


        webView.loadUrl(MySingleton.rewrite("https://www.grocery-shop.example/Product/pdf_invoice/"+orderid));

        imageDownloadPdf = (ImageView)findViewById(R.id.imageDownloadPdf_billActivity);
        imageDownloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the style id affects the dialog; it becomes the dialog window's animation.
                downloadPDF(R.style.DialogAnimation, "Up - Down Animation!");
            }
        });
        webView.setWebViewClient( new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Showing the icon only here means a print job is made from a page that has
                // finished loading.
                findViewById(R.id.imageDownloadPdf_billActivity).setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this screen.
                return false;
            }
        } );
    }
    private void downloadPDF(int windowAnimationsId, String title){

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(R.string.dialog_downloadpdf);

        alertDialogBuilder.setPositiveButton(R.string.button_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        createWebPrintJob(webView);

                    }
                }).setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                alertDialogBuilder.setCancelable(true);

            }
        });
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // A non-cancelable dialog ignores back presses and outside taps, so the user has to pick
        // Yes or No.
        alertDialog.setCancelable(false);

        // open animation for alert dialog
        alertDialog.getWindow().getAttributes().windowAnimations = windowAnimationsId;
        alertDialog.show();
    }
    private void createWebPrintJob(WebView webView) {

        PrintManager printManager = (PrintManager)
                this.getSystemService(Context.PRINT_SERVICE);

        // The adapter renders whatever the WebView shows at the moment Yes is pressed.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        String jobName = getString(R.string.app_name) + " Print Test";

        // This opens the system print UI, where the user chooses a printer or a PDF destination.
        // Default attributes leave page size and margins to that UI.
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * Links whose host equals the shop domain stay in the WebView (false). Any other link is
     * opened by an ACTION_VIEW intent, and true tells the WebView not to load it.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (Uri.parse(url).getHost().equals("grocery-shop.example")) {

                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
            return true;
        }
    }
}
