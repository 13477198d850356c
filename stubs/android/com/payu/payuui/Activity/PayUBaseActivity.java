// Stand-in for the PayU UI module, which no registry serves: the payment screen. Payment is not rebuilt,
// so it closes at once with RESULT_CANCELED: unpaid.
package com.payu.payuui.Activity;

import android.app.Activity;
import android.os.Bundle;

public class PayUBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
