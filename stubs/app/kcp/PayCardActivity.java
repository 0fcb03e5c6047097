// Stand-in for KCP's payment activity PayCardActivity (a billing service, not served by any registry):
// takes the "order_url" extra and answers unpaid (RESULT_CANCELED) at once.
package kcp;

import android.app.Activity;
import android.os.Bundle;

public class PayCardActivity extends Activity {

    // 결제 요청 주소 (intent extra "order_url")
    public String orderUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderUrl = getIntent().getStringExtra("order_url");
        setResult(RESULT_CANCELED);
        finish();
    }
}
