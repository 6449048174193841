// Stand-in for the ZXing-based QR code scanner screen: there is no camera here, so the screen only says
// so and, when closed, gives back RESULT_CANCELED with no scanned code.
package com.mining.app.zxing;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Color.WHITE);
		message.setBackgroundColor(Color.BLACK);
		message.setTextSize(16);
		message.setText("没有可用的相机，无法扫描二维码");
		setContentView(message);
		setResult(RESULT_CANCELED);
	}
}
