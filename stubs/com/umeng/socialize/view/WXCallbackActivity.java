// Stand-in for the share service's WeChat callback screen: no WeChat here, so it just closes.
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without reading the WeChat result in the intent, unlike the service's screen,
        // which hands it to the WeChat API first.
        finish();
    }
}
