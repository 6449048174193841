// Stand-in for the Umeng social SDK's WeChat callback screen (WeChat sign-in/share is not rebuilt here):
// the real one handles the answer WeChat sends back and closes; no WeChat runs here, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
