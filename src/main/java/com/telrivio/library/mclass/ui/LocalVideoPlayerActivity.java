/*
 * Plays one saved video file whose path and title arrive as intent extras, put there by start.
 * onCreate fixes landscape full screen and reads the extras, then initUI shows the title and
 * bindEvent wires the player, so the extras must be read before initUI runs. Playback begins once
 * the file is prepared. The screen closes when the video ends or back is tapped, and pausing or
 * destroying the screen pauses or releases the player.
 */
package com.telrivio.library.mclass.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.ToastUtils;

/**
 * Plays a downloaded video from its file, full screen in landscape, and closes when it ends.
 */
public class LocalVideoPlayerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * start and onCreate must use the same keys, or the path and title arrive as null.
	 */
	private static final String EXTRA_PATH = "path";
	private static final String EXTRA_NAME = "name";

	private ImageButton btn_back;
	private TextView tv_title;
	private VideoView vv_local_video;
	private String path;
	private String name;

	/**
	 * Opens the player for the video saved at path, titled name.
	 */
	public static void start(Context context, String path, String name) {
		Intent intent = new Intent(context, LocalVideoPlayerActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(EXTRA_NAME, name);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// This is set before setContentView, so the first layout is already drawn full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mclass_local_video_player);
		path = getIntent().getStringExtra(EXTRA_PATH);
		name = getIntent().getStringExtra(EXTRA_NAME);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		vv_local_video = (VideoView) findViewById(R.id.vv_local_video);
		tv_title.setText(name);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		vv_local_video.setMediaController(new MediaController(this));
		vv_local_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only here, once the file is prepared, because before that there
				// is nothing loaded to play.
				vv_local_video.start();
			}
		});
		vv_local_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		vv_local_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtils.showShort(getApplicationContext(), "视频播放失败");
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not go on to the completion listener. The screen stays open
				// after the toast.
				return true;
			}
		});
		// The path is set last, after every listener is in place, so preparing the file reports to
		// them.
		vv_local_video.setVideoPath(path);
		vv_local_video.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (vv_local_video.isPlaying()) {
			vv_local_video.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// This releases the media player before the activity is torn down.
		vv_local_video.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
