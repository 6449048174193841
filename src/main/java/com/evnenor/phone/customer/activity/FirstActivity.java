/*
 * Runs a one-button entry page: the button starts HomeActivity with a slide-in animation and then
 * finishes this screen.
 */
package com.evnenor.phone.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evnenor.phone.customer.aewagi.R;

/**
 * First-run page, shown once after an install or upgrade; its enter button goes on to
 * HomeActivity.
 */
public class FirstActivity extends BaseActivity {
	private View first_enter_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_first);
		first_enter_button = findViewById(R.id.first_enter_button);
	}

	@Override
	protected void initListeners() {
		first_enter_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_enter_button:
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			// Finishing after the start takes this page off the back stack, so back from the home
			// screen does not return here.
			finish();
			break;
		default:
			break;
		}
	}
}
