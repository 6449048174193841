package com.telrivio.library.mclass.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.bean.NewMoviceData;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.utils.ToastUtils;

import java.io.File;

/**
 * Plays the video it is handed in a VideoView with a MediaController: a video of the server by
 * its clear file, or a downloaded one by its saved path. A double tap switches between the small
 * portrait player and full screen.
 */
public class VideoPlayFragment extends BaseFragment {

	/** true while the player fills the screen in landscape. */
	public static boolean isBig = false;
	/** true once the current video is prepared and until it completes or the screen closes. */
	public static boolean isPrepare = false;
	/** The host passes the player's touches here once the video is prepared. */
	public static GestureDetector mGestureDetector;

	private View mView;
	private VideoView vv_video_play;
	private ProgressBar pb_video_play;
	private TextView tv_video_play_name;
	private MediaController mController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.mclass_fragment_video_play, container, false);
		initUI();
		bindEvent();
		return mView;
	}

	/**
	 * Plays a video of the server, by its clear (high-definition) file.
	 */
	public void getPlaydata(NewMoviceData data) {
		VideoDetailsActivity.isLocation = false;
		play(data.getName(), Uri.parse(data.getClearFile()));
	}

	/**
	 * Plays a downloaded video from the file at path.
	 */
	public void getPlaydata(String name, String path) {
		VideoDetailsActivity.isLocation = true;
		play(name, Uri.fromFile(new File(path)));
	}

	private void play(String name, Uri uri) {
		isPrepare = false;
		tv_video_play_name.setText(name);
		pb_video_play.setVisibility(View.VISIBLE);
		vv_video_play.setVideoURI(uri);
		vv_video_play.requestFocus();
	}

	/**
	 * Back to the small player: shows the title bar again. The host turns the screen back.
	 */
	public void changeToSamll() {
		isBig = false;
		tv_video_play_name.setVisibility(View.VISIBLE);
	}

	private void changeToFull() {
		isBig = true;
		tv_video_play_name.setVisibility(View.GONE);
	}

	/**
	 * A touch on the player shows its controls; the touch is always taken.
	 */
	public boolean onTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isPrepare && mController != null) {
			mController.show();
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (vv_video_play != null && vv_video_play.isPlaying()) {
			vv_video_play.pause();
		}
	}

	@Override
	public void onDestroyView() {
		if (vv_video_play != null) {
			vv_video_play.stopPlayback();
		}
		isPrepare = false;
		isBig = false;
		mGestureDetector = null;
		super.onDestroyView();
	}

	@Override
	protected void initUI() {
		vv_video_play = (VideoView) mView.findViewById(R.id.vv_video_play);
		pb_video_play = (ProgressBar) mView.findViewById(R.id.pb_video_play);
		tv_video_play_name = (TextView) mView.findViewById(R.id.tv_video_play_name);
		mController = new MediaController(getActivity());
		vv_video_play.setMediaController(mController);
	}

	@Override
	protected void bindEvent() {
		vv_video_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPrepare = true;
				pb_video_play.setVisibility(View.GONE);
				vv_video_play.start();
			}
		});
		vv_video_play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPrepare = false;
				if (getActivity() instanceof VideoDetailsActivity) {
					VideoDetailsActivity activity = (VideoDetailsActivity) getActivity();
					// From full screen the host turns back to portrait, or closes for a
					// downloaded video; then the cover and its play button show again.
					if (isBig) {
						changeToSamll();
						activity.changeToSmall();
					}
					activity.setResume();
				}
			}
		});
		vv_video_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isPrepare = false;
				pb_video_play.setVisibility(View.GONE);
				ToastUtils.showShort(getActivity(), "视频播放失败");
				return true;
			}
		});
		mGestureDetector = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (!(getActivity() instanceof VideoDetailsActivity)) {
							return false;
						}
						VideoDetailsActivity activity = (VideoDetailsActivity) getActivity();
						if (isBig) {
							changeToSamll();
							activity.changeToSmall();
						} else {
							changeToFull();
							activity.changeToBig();
						}
						return true;
					}
				});
	}
}
