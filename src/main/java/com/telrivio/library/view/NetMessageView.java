package com.telrivio.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;

/**
 * The message shown in place of a list: "no content" or a network error with a button that asks
 * the listener to load again. Callers show and hide the view itself.
 */
public class NetMessageView extends LinearLayout {

	/**
	 * Called when the refresh button of the error message is pressed.
	 */
	public interface OnRefreshDealListener {
		public void onRefreshDeal();
	}

	private TextView tv_message;
	private Button btn_refresh;
	private OnRefreshDealListener onRefreshDealListener;

	public NetMessageView(Context context) {
		super(context);
		init(context);
	}

	public NetMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.library_net_message_view, this, true);
		tv_message = (TextView) findViewById(R.id.library_net_message_text);
		btn_refresh = (Button) findViewById(R.id.library_net_message_refresh);
		btn_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRefreshDealListener != null) {
					onRefreshDealListener.onRefreshDeal();
				}
			}
		});
		showNetError();
	}

	public void setOnRefreshDealListener(OnRefreshDealListener listener) {
		this.onRefreshDealListener = listener;
	}

	/** "暂无数据", with no refresh button. */
	public void showEmpty() {
		showEmpty(getContext().getString(R.string.library_net_empty));
	}

	/** The given empty message, with no refresh button. */
	public void showEmpty(String message) {
		tv_message.setText(message);
		btn_refresh.setVisibility(View.GONE);
	}

	/** The default network error message, with the refresh button. */
	public void showNetError() {
		showNetError(getContext().getString(R.string.library_net_error));
	}

	/** The given error message, with the refresh button. */
	public void showNetError(String message) {
		tv_message.setText(message);
		btn_refresh.setVisibility(View.VISIBLE);
	}
}
