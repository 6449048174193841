/*
 * Lets the user choose whether an invoice is wanted and, if so, type a title and pick one of three
 * content options, then hands the choice back to the calling screen. initView reads the earlier
 * choice from the intent extras need_fapiao, fapiao_taitou and fapiao_taitoucontent, draws the
 * yes/no toggle and preselects the matching option. isFP and fapiao_content are shared state: the
 * toggles and the radio listener update them, and the done button reads them. Done validates the
 * input and returns result code 1010 with extras, while back closes the screen without setting a
 * result.
 */
package com.evnenor.phone.designer.bughair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.view.ButtonDrawable;

public class FapiaoActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_fapiao_back;
	private Button btn_fapiao_done;
	private TextView tv_fapiao_no, tv_fapiao_yes;
	private LinearLayout ll_fapiao;
	private EditText et_fapiao;

	private RadioGroup fapiao_radioGroup;
	private RadioButton mingxi, bangong, haocai;
	// 是否发票
	private boolean isFP = false;
	private String fapiao_taitou, fapiao_taitoucontent;
	/**
	 * Trimmed label of the chosen option; stays null until a label is matched or picked, and done
	 * refuses to finish while it is empty.
	 */
	private String fapiao_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_fapiao);
		// initView must run first because fillData registers listeners on views that initView
		// looks up; in the reverse order those fields would still be null.
		initView();
		fillData();
	}


	private void fillData() {
		ib_fapiao_back.setOnClickListener(this);
		btn_fapiao_done.setOnClickListener(this);
		tv_fapiao_no.setOnClickListener(this);
		tv_fapiao_yes.setOnClickListener(this);
	}

	private void initView() {
		Intent intent = getIntent();
		// An absent extra counts as false, so the panel starts hidden.
		isFP = intent.getBooleanExtra("need_fapiao", false);
		fapiao_taitou = intent.getStringExtra("fapiao_taitou");
		fapiao_taitoucontent = intent.getStringExtra("fapiao_taitoucontent");

		ib_fapiao_back = (ImageButton) findViewById(R.id.ib_fapiao_back);
		btn_fapiao_done = (Button) findViewById(R.id.btn_fapiao_done);
		tv_fapiao_no = (TextView) findViewById(R.id.tv_fapiao_no);
		tv_fapiao_yes = (TextView) findViewById(R.id.tv_fapiao_yes);
		ll_fapiao = (LinearLayout) findViewById(R.id.ll_fapiao);
		et_fapiao = (EditText) findViewById(R.id.et_fapiao);

		fapiao_radioGroup = (RadioGroup) findViewById(R.id.fapiao_radioGroup);
		mingxi = (RadioButton) findViewById(R.id.mingxi);
		bangong = (RadioButton) findViewById(R.id.bangong);
		haocai = (RadioButton) findViewById(R.id.haocai);

		if (isFP) {
			ButtonDrawable.setDrawable(getApplicationContext(),
					R.drawable.btn_choose_default, tv_fapiao_no);
			ButtonDrawable.setDrawable(getApplicationContext(),
					R.drawable.btn_choose_select, tv_fapiao_yes);
			ll_fapiao.setVisibility(View.VISIBLE);
			// The title is prefilled only when it is non-empty; otherwise the EditText keeps
			// whatever text the layout gives it.
			if (fapiao_taitou != null && !fapiao_taitou.equals("")) {
				et_fapiao.setText(fapiao_taitou);
			}
			// The previous content is matched against the trimmed labels of the three options. If
			// it equals none of them, fapiao_content stays null and the user has to pick one before done is
			// accepted.
			if (fapiao_taitoucontent != null && !fapiao_taitoucontent.equals("")) {
				String mingxi_text = mingxi.getText().toString().trim();
				String bangong_text = bangong.getText().toString().trim();
				String haocai_text = haocai.getText().toString().trim();
				if (mingxi_text.equals(fapiao_taitoucontent)) {
					// Only the drawables and fapiao_content are set here. check() is not called on the
					// group.
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_select, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_default, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_default, haocai);
					fapiao_content = mingxi_text;
				} else if (bangong_text.equals(fapiao_taitoucontent)) {
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_default, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_select, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_default, haocai);
					fapiao_content = bangong_text;
				} else if (haocai_text.equals(fapiao_taitoucontent)) {
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_default, mingxi);
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_default, bangong);
					ButtonDrawable.setDrawable(getApplicationContext(),
							R.drawable.btn_choose_select, haocai);
					fapiao_content = haocai_text;
				}
			}
		} else {
			ButtonDrawable.setDrawable(getApplicationContext(),
					R.drawable.btn_choose_select, tv_fapiao_no);
			ButtonDrawable.setDrawable(getApplicationContext(),
					R.drawable.btn_choose_default, tv_fapiao_yes);
			ll_fapiao.setVisibility(View.GONE);
		}

		// Each branch redraws all three buttons so only one shows the selected drawable, and
		// stores that button's trimmed label; a checked id that matches none of the three leaves
		// fapiao_content unchanged.
		fapiao_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId == mingxi.getId()){
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_select, mingxi);
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_default, bangong);
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_default, haocai);
							fapiao_content = mingxi.getText().toString().trim();
						}else if(checkedId == bangong.getId()){
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_default, mingxi);
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_select, bangong);
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_default, haocai);
							fapiao_content = bangong.getText().toString().trim();
						}else if(checkedId == haocai.getId()){
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_default, mingxi);
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_default, bangong);
							ButtonDrawable.setDrawable(getApplicationContext(),
									R.drawable.btn_choose_select, haocai);
							fapiao_content = haocai.getText().toString().trim();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_fapiao_back:
			// Back finishes without calling setResult, so the caller gets RESULT_CANCELED and no
			// data.
			finish();
			break;
		case R.id.btn_fapiao_done:
			Intent intent = new Intent();
			if (isFP) {
				// 发票抬头
				String fapiao = et_fapiao.getText().toString().trim();
				// The title is trimmed first, so a title of only spaces such as "  " becomes ""
				// and shows the toast; the activity stays open.
				if (fapiao == null || fapiao.equals("")) {
					ToastUtils.showShort(getApplicationContext(), "发票抬头不能为空");
					return;
				}
				// TextUtils.isEmpty covers both cases: null when nothing was picked and ""
				// otherwise; the return keeps the screen open.
				if(TextUtils.isEmpty(fapiao_content)){
					ToastUtils.showShort(getApplicationContext(), "发票内容必须选择一项");
					return;
				}
				intent.putExtra("need_fapiao", true);
				// The content goes out under fapiao_content, not under the fapiao_taitoucontent
				// key that was read on entry.
				intent.putExtra("fapiao_taitou", fapiao);
				intent.putExtra("fapiao_content", fapiao_content);
			} else {
				// With no invoice only the flag is sent, and any typed title or picked content is
				// dropped.
				intent.putExtra("need_fapiao", false);
			}
			// Both outcomes use result code 1010; the caller tells them apart by need_fapiao.
			setResult(1010, intent);
			finish();
			break;
		case R.id.tv_fapiao_no:
			// The panel is only hidden. The typed title and fapiao_content are kept, so choosing yes again
			// brings them back.
			isFP = false;
			ButtonDrawable.setDrawable(getApplicationContext(),
					R.drawable.btn_choose_select, tv_fapiao_no);
			ButtonDrawable.setDrawable(getApplicationContext(),
					R.drawable.btn_choose_default, tv_fapiao_yes);
			ll_fapiao.setVisibility(View.GONE);
			break;
		case R.id.tv_fapiao_yes:
			// The prefill in initView is not rerun here; the panel simply reappears with the
			// current EditText text and fapiao_content.
			isFP = true;
			ButtonDrawable.setDrawable(getApplicationContext(),
					R.drawable.btn_choose_default, tv_fapiao_no);
			ButtonDrawable.setDrawable(getApplicationContext(),
					R.drawable.btn_choose_select, tv_fapiao_yes);
			ll_fapiao.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
