/*
 * Turns touches on the player view into seeking, volume changes or brightness changes, and shows a
 * small centred popup with the current value. handleSlideGesture drives everything. ACTION_DOWN
 * takes a snapshot of volume, window brightness, playback position and screen size through
 * configGestureData. ACTION_MOVE acts once the finger has moved at least 90 px along the dominant
 * axis: horizontal seeks, vertical sets volume on the right half or brightness on the left half,
 * and the first axis chosen locks out the other until the next touch-down. ACTION_UP or
 * ACTION_CANCEL asks the activity's Handler to hide the popup with message 3 after 500 ms. A
 * separate guide popup covers the full-screen view until the user taps it, and that choice is kept
 * in SharedPreferences and AppConfig.SHOW_GESTURE_GUIDE.
 */
package com.caltavex.jushi.ui.activity.play;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;
import com.novaplayer.PlayerControl;

/**
 * 视频播放器手势调节处理类(区分屏幕左右侧滑动：左侧屏幕向上滑动增加亮度,向下滑动减小亮度;屏幕右侧向上滑动增加音量,向下滑动减小音量;屏幕左右滑动：向左快退;向右快进)
 */
public class VideoPlayerGestureHandle {
	/** 日志对象的标签*/
    private final String TAG = "VideoPlayerGestureHandle";
    /**亮度的字符串*/
    private final String BRIGHTNESS = "brightness";
    /**声音的字符串*/
    private final String VOLUME = "volume";
    /**快进文字的视图*/
    private final String FORWARD_IMAGE_VIEW = "forward";
    /**快退文字的视图*/
    private final String BACKWARD_IMAGE_VIEW = "backward";
    /**标志手势引导指定界面的键的字符串*/
    private final String GESTURE_GUIDE = "gesture_guide";
    /**手势引导界面是否显示的键的字符串*/
    private final String GESTURE_GUIDE_INDEX = "gestureguideindex";
	/** 播放器Activity引用*/
	private Activity mActivity;
    /**拖动视频时的popupWindow*/
	public PopupWindow mDragPopupWindow;
    /**手势引导的popupWindow*/
    public PopupWindow mGestureGuideWindow;
	/** 拖动视频时popWindow中央的文本显示*/
	private TextView mDragTv;
	/** 拖动视频时popWindow中央的显示快进图片*/
	private ImageView mDragIv;
	/** 拖动视频条布局*/
	private ProgressBar mDragPb;
	/** 线程Handler*/
	private Handler mHandler;
	/** 播放器控制视图*/
	private PlayMediaController mMediaController;
	/** 音频管理器*/
	private AudioManager mAudioManager;
	/** 手势X的起点*/
	private float mStartXPoint;
	/** 手势Y的起点*/
	private float mStartYPoint;
	/** 当前引用的播放器*/
	private PlayerControl mPlayerController;
	/** 屏幕的W*/
	private int mScreenWidth;
	/** 屏幕的H*/
	private int mScreenHeight;
	/**音量调节的最大值*/
	private final static int VOLUME_MAX = 1500;
	/**最大滑动的毫秒*/
	private final static int MAX_SEEK_TIME = 120000;
	/**
	 * Playback position captured at touch-down; every seek during the gesture is computed from
	 * this base, not from the live position, so repeated move events do not add up.
	 */
	private int mCurrentPosition;
	/**用户偏好设置,记录手势引导界面是否显示*/
	private SharedPreferences mGestureGuidePreferences;
	/**当前亮度*/
	private float mCurrentBrightness = -1f;
	/**当前音量*/
	private int mCurrentVolume = -1;
	/**是否向上向下滑动*/
	private boolean mSlideUpOrDown;
	/**是否向左向右滑动*/
	private boolean mIsSlideLeftOrRight;
	/**手势引导图片*/
	private Bitmap mGestureGuideBitmap;
	/**当前滑动的文字*/
	private String mGestureImageViewFlag;
	/** 播放器界面视图 */
	private View mFullScreenView;
	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            : 播放器所在的Activity的上下文
	 * @param handler
	 *            : 播放器继承activity的Handler,即可发送handleMessage
	 * @param mediaController
	 *            : 播放器的播放控制器
	 */
	public VideoPlayerGestureHandle(Activity activity, Handler handler,
			PlayMediaController mediaController, View fullScreenView) {
		// The handler is the one that later receives message 3, posted on touch-up to hide the
		// drag popup.
		mActivity = activity;
		mHandler = handler;
		mMediaController = mediaController;
		mFullScreenView = fullScreenView;

		// Screen size is read here and read again at every touch-down, so rotation is reflected in
		// the seek and swipe scaling.
		mScreenWidth = AppUtils.getScreenWidth(mActivity);
		mScreenHeight = AppUtils.getScreenHeight(mActivity);

		// 配置手势提示界面
		configGestureView();
	}
	
	/**
	 * 设置界面全屏视频时的基准视图
	 * @param view
	 */
	public void setFullScreenLayout(View view) {
		// Both popups are placed relative to this view, and the guide takes its size from it;
		// while it is null the drag popup's contents are updated but it is never shown.
		mFullScreenView = view;
	}
	
	/**
	 * 配置手势提示界面
	 */
	private void configGestureView() {
		// If the activity or the inflated layout is missing, mDragPopupWindow stays null and every
		// later display call does nothing, because showDialogForTimeAndVolumeGesture checks it
		// first.
		if (mActivity != null) {
			LayoutInflater layoutInflater = mActivity.getLayoutInflater();

			if (layoutInflater != null) {
				View dragView = layoutInflater.inflate(
						R.layout.player_gesture_drag_layout, null);

				if (dragView != null) {
					mDragPb = (ProgressBar) dragView.findViewById(R.id.pb_gesture_move);
					mDragTv = (TextView) dragView.findViewById(R.id.tv_gesture);
					mDragIv = (ImageView) dragView.findViewById(R.id.iv_gesture);

					// Wraps its content; the content is measured again before each show so the
					// popup can be centred.
					mDragPopupWindow = new PopupWindow(dragView, 
							ViewGroup.LayoutParams.WRAP_CONTENT, 
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		}
	}
	
	/**
	 * 处理屏幕触摸事件
	 * 
	 * @param event
	 * @param controller
	 *            : 播放器的类
	 */
	public void handleSlideGesture(MotionEvent event, PlayerControl controller) {
		// The controller is stored on every event so the seek and position reads use the player
		// that sent this event; events without a handler or controller are dropped.
		if (event != null && mHandler != null && controller != null) {
			mPlayerController = controller;

			// Moves are measured against this down point, not against the previous move, so
			// distances grow across the whole gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mStartXPoint = event.getX();
				mStartYPoint = event.getY();

				configGestureData();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float moveXPoint = event.getX();
				float moveYPoint = event.getY();

				// Example: down at (500,300), move to (620,330) gives dx=120 and dy=30, so this is
				// a seek; a tie counts as horizontal, and under 90 px on the dominant axis nothing
				// happens.
				if ((Math.abs(mStartXPoint - moveXPoint) >= Math.abs(mStartYPoint - moveYPoint)) && 
						(mIsSlideLeftOrRight) && 
						(Math.abs(mStartXPoint - moveXPoint) >= 90.0f)) {
					// Only seeking waits for the player to be prepared; the vertical branch runs
					// regardless.
					if (mMediaController.mIsPrepared) {
						// 快进快退
						gestureForBackAndForword(mStartXPoint, moveXPoint);
					}
				} else if ((Math.abs(mStartXPoint - moveXPoint) < Math.abs(mStartYPoint - moveYPoint)) && 
						(mSlideUpOrDown) && 
						(Math.abs(mStartYPoint - moveYPoint) >= 90.0f)) {
					// 上下滑动,处理声音亮度
					gestureForUpAndDown(mStartYPoint, moveYPoint);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				LogUtil.info(TAG, "***** in event.getAction() == MotionEvent.ACTION_UP *****");

				// Any pending hide is removed before a new one is posted, so only one is queued
				// and the popup stays up for half a second after the finger lifts.
				if (mDragPopupWindow != null && mDragPopupWindow.isShowing()) {
					LogUtil.info(TAG, "***** in MotionEvent.ACTION_UP before sendMessage*****");
					
					// 延时隐藏拖动提示窗口
					mHandler.removeMessages(3);
					mHandler.sendEmptyMessageDelayed(3, 500L);
				}
			}
		}
	}
	
	/**
	 * 设置手势数据
	 */
	private void configGestureData() {
		// These values are the base that each move applies its offset to. A negative
		// screenBrightness is the window's follow-system value, and the brightness handler
		// replaces it.
		if (mActivity != null && mPlayerController != null) {
			if (mAudioManager == null) {
				mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
			}

			mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mCurrentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
			mCurrentPosition = mPlayerController.getCurrentPosition();
			mScreenWidth = AppUtils.getScreenWidth(mActivity);
			mScreenHeight = AppUtils.getScreenHeight(mActivity);

			// Both axes are enabled again on each touch-down; whichever gesture method runs first
			// clears the other flag for the rest of that touch.
			mSlideUpOrDown = true;
			mIsSlideLeftOrRight = true;
		}
	}
	
	/**
	 * 手势处理快进快退
	 * 
	 * @param actionDownPoint
	 *            :屏幕按下的XPoint
	 * @param actionUpPoint
	 *            :当前触摸的XPoint
	 */
	private void gestureForBackAndForword(float actionDownPoint,
			float actionUpPoint) {
		// Clearing this keeps a sideways swipe from also changing volume or brightness when it
		// later drifts vertically.
		mSlideUpOrDown = false;

		// The fraction is signed swipe width over screen width: a 480 px swipe to the right on a
		// 1920 px screen gives 0.25.
		if (mScreenWidth > 0) {
			gestureForSeek((actionUpPoint - actionDownPoint) / mScreenWidth);
		}
	}

	/**
	 * 手势处理声音亮度调节
	 * 
	 * @param actionDownPoint
	 *            :屏幕按下的YPoint
	 * @param actionUpPoint
	 *            :当前触摸的YPoint
	 */
	private void gestureForUpAndDown(float actionDownPoint, float actionUpPoint) {
		mIsSlideLeftOrRight = false;

		// Y grows downward, so swiping up gives a positive value. The divisor uses integer math: a
		// 1080 px height gives 720, and a 360 px upward swipe gives 0.5.
		float percent = (actionDownPoint - actionUpPoint) / (mScreenHeight * 2 / 3);

		// The side is chosen from the touch-down X, not the current X: on a 1920 px screen a start
		// at x=960 or more adjusts volume.
		if (mStartXPoint >= (mScreenWidth / 2)) {
			// 声音
			gestureForHandleVolume(percent);
		} else {
			// 亮度
			gestureForHandleBrightness(percent);
		}
	}

	/**
	 * 进行快进快退的Seek操作
	 * 
	 * @param percent
	 *            :快进快退的系数
	 */
	private void gestureForSeek(float percent) {
		int offset;
		int position;
		int duration;
		int currentPosition;

		if (mPlayerController != null) {
			// A full-width swipe maps to at most two minutes: 0.25 gives an offset of 30000, and
			// the clamp holds it within ±120000.
			offset = (int) (MAX_SEEK_TIME * percent);

			if (offset > MAX_SEEK_TIME) {
				offset = MAX_SEEK_TIME;
			} else if (offset < -MAX_SEEK_TIME) {
				offset = -MAX_SEEK_TIME;
			}

			position = mCurrentPosition + offset;

			duration = mPlayerController.getDuration();
			// The target is clamped to [0, duration]: a position of 50000 with an offset of -60000
			// becomes 0.
			if (position >= duration) {
				position = duration;
			} else if (position <= 0) {
				position = 0;
			}

			mPlayerController.seekTo(position);

			if (mMediaController != null) {
				mMediaController.refreshPlayProgress();
			}

			// The sign picks the popup style; zero counts as forward.
			if (percent >= 0) {
				// 快进
				mGestureImageViewFlag = FORWARD_IMAGE_VIEW;
			} else {
				// 快退
				mGestureImageViewFlag = BACKWARD_IMAGE_VIEW;
			}

			// The popup shows the player's reported position as "current/total", and the bar shows
			// it as a percentage of the duration: 30000 of 120000 gives 25.
			currentPosition = mPlayerController.getCurrentPosition();

			Html.fromHtml("<html><body><font color=\"#aabb00\">颜色1</body></html>");
			showDialogForTimeAndVolumeGesture(mGestureImageViewFlag, 
					PlayerUtils.toStringTime(currentPosition), 
					"/" + PlayerUtils.toStringTime(duration),
					(int)(currentPosition/(float)duration*100));
		}
	}

	/**
	 * 在手势滑动事件中调节亮度
	 * 
	 * @param percent
	 *            :亮度百分比
	 */
	private void gestureForHandleBrightness(float percent) {
		WindowManager.LayoutParams lp;
		
		// The base is read again only if the touch-down snapshot is missing. Follow-system values
		// (zero or negative) start from 0.5, and tiny positive values are raised to 0.009 so the
		// window never falls back to system brightness.
		if (mCurrentBrightness < 0) {
			mCurrentBrightness = mActivity.getWindow().getAttributes().screenBrightness;

			if (mCurrentBrightness <= 0) {
				mCurrentBrightness = 0.5f;
			}
			
			if (mCurrentBrightness < 0.01f) {
				mCurrentBrightness = 0.009f;
			}
		}

		mGestureImageViewFlag = BRIGHTNESS;
		
		lp = mActivity.getWindow().getAttributes();
		// The base stays the touch-down value: 0.5 plus 0.3 sets 0.8, and 0.5 plus 0.7 clamps to
		// 1.0 (shown as 100%). 0.5 minus 0.6 clamps to 0.009, which shows as 0%.
		lp.screenBrightness = mCurrentBrightness + percent;
		
		if (lp.screenBrightness > 1.0f) {
			lp.screenBrightness = 1.0f;
		} else if (lp.screenBrightness < 0.01f) {
			lp.screenBrightness = 0.009f;
		}

		mActivity.getWindow().setAttributes(lp);

		showDialogForTimeAndVolumeGesture(mGestureImageViewFlag,
				(int) (lp.screenBrightness * 100) + "%", null,
				(int) (lp.screenBrightness * 100));
	}

	/**
	 * 在手势滑动事件中调节声音
	 * 
	 * @param percent
	 *            :声音百分比
	 */
	private void gestureForHandleVolume(float percent) {
		// Fallback for when no touch-down snapshot was taken; a negative reading is treated as 0.
		if (mCurrentVolume == -1 && mAudioManager != null) {
			mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mCurrentVolume < 0) {
				mCurrentVolume = 0;
			}
		}

		mGestureImageViewFlag = VOLUME;

		// The stream volume is scaled by 100 and a swipe offset of up to ±1500 is added: volume 7
		// with percent 0.5 gives 700 + 750 = 1450. This value goes to setCurrentVolume unclamped.
		int currentVolume = mCurrentVolume * 100 + (int) (VOLUME_MAX * percent);

		// 设置当前的声音
		mMediaController.setCurrentVolume(currentVolume);

		int percentVolume = 100;
		
		// The display treats 1500 as 100% and truncates: 1450 shows as 96%, and the result is then
		// clamped to 0..100.
		percentVolume = currentVolume * 100 / VOLUME_MAX;
				
		if (percentVolume > 100) {
			percentVolume = 100;
		} else if (percentVolume < 0) {
			percentVolume = 0;
		}
		
		int initVolume = currentVolume / 100;

		showDialogForTimeAndVolumeGesture(mGestureImageViewFlag,
				percentVolume + "%", null, percentVolume);
	}

	/**
	 * 在pupWindow中显示的时间或者音量调节的百分比信息
	 * 
	 * @param flag
	 *            :显示的区别的bundle中的值
	 * @param timeString
	 *            :初始的字符串
	 * @param timeTotalString
	 *            :后缀的字符串
	 * @param percent
	 *            :百分比
	 */
	private void showDialogForTimeAndVolumeGesture(String flag,
			String timeString, String timeTotalString, int percent) {
		// Flags are matched by reference against the string constants, which is how each caller in
		// this class passes them. Brightness and volume show an icon and hide the text; seeks hide
		// the icon and show time text.
		if (mDragTv != null && mDragIv != null && mDragPopupWindow != null) {
			if (flag == BRIGHTNESS) {
				// 设置亮度图片
				mDragIv.setImageResource(R.drawable.gesture_brightness);
				mDragIv.setVisibility(View.VISIBLE);
				mDragTv.setVisibility(View.GONE);
				mDragPb.setProgress(percent);
			} else if (flag == VOLUME) {
				// 设置声音图片
				mDragIv.setImageResource(R.drawable.gesture_volume);
				mDragTv.setVisibility(View.GONE);
				mDragIv.setVisibility(View.VISIBLE);
				mDragPb.setProgress(percent);
			} else if (flag == FORWARD_IMAGE_VIEW) {
				// 设置快进
				mDragIv.setVisibility(View.GONE);
				mDragTv.setVisibility(View.VISIBLE);
				
				// The current time is coloured and followed by the "/total" part in the default
				// colour.
				String timeTotal = "<html><body><font color=\"#1283f6\">" 
						+ timeString + "</font><font>" 
						+ timeTotalString + "</font></body></html>";
				mDragTv.setText(Html.fromHtml(timeTotal));
				mDragPb.setProgress(percent);
			} else if (flag == BACKWARD_IMAGE_VIEW) {
				// 设置后退
				mDragTv.setVisibility(View.VISIBLE);
				mDragIv.setVisibility(View.GONE);

				String timeTotal = "<html><body><font color=\"#1283f6\">" + timeString
						+ "</font><font>" + timeTotalString + "</font></body></html>";
				mDragTv.setText(Html.fromHtml(timeTotal));
				mDragPb.setProgress(percent);
			}

			// The content is measured unconstrained for its natural size, then centred on the
			// view. Example: a view at (0,100) sized 1920x1080 with a 300x200 popup gives x=810,
			// y=540.
			if (mFullScreenView != null) {
				int[] location = new int[2];
				mFullScreenView.getLocationOnScreen(location);

				View contentView = mDragPopupWindow.getContentView();
				contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int height = contentView.getMeasuredHeight();
				int width = contentView.getMeasuredWidth();
				
				mDragPopupWindow.showAtLocation(mFullScreenView, Gravity.NO_GRAVITY, 
						location[0]+mFullScreenView.getWidth()/2 - width/2, 
						location[1]+mFullScreenView.getHeight()/2 - height/2);
			}
		}
	}

	/**
	 * 使引导窗口消失
	 */
	public void dismissGestureGuideWindow() {
		// Only hides the guide; the window and its preference state are kept.
		if (mGestureGuideWindow != null && mGestureGuideWindow.isShowing()) {
			mGestureGuideWindow.dismiss();
		}
	}

	/**
	 * 显示视频界面的手势引导
	 */
	public void showGestureGuideWindow(final boolean isFullScreen) {
		// A finishing activity must not show a new window.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		// 获取用户偏好设置保存的参数,判断手势向导界面是否已经显示过
		mGestureGuidePreferences = mActivity.getSharedPreferences(GESTURE_GUIDE, 0);
		if (mGestureGuidePreferences == null) {
			return ;
		}
		
		// SHOW_GESTURE_GUIDE is read from preferences only while it is still true; once cleared
		// in this process it stays false. A tap on the guide stores false permanently.
		if (AppConfig.SHOW_GESTURE_GUIDE) {
			AppConfig.SHOW_GESTURE_GUIDE = mGestureGuidePreferences.getBoolean(GESTURE_GUIDE_INDEX, true);
		}

		if (AppConfig.SHOW_GESTURE_GUIDE) {
			LayoutInflater layoutInflater = mActivity.getLayoutInflater();

			if (layoutInflater != null) {
				View gestureView = layoutInflater.inflate(R.layout.gesture_guide_index_view, null);
				TextView changeVoiceGuideTv = (TextView) gestureView.findViewById(R.id.tv_change_voice);
				TextView changeSpeedGuideTv = (TextView) gestureView.findViewById(R.id.tv_change_speed);

				ImageView gestureExOneIv = (ImageView) gestureView.findViewById(R.id.iv_gesture_ex_one);
				ImageView gestureExTwoIv = (ImageView) gestureView.findViewById(R.id.iv_gesture_ex_two);

				// Guide parts scale with the view. On a 1920 px wide view the first image is
				// 640x320 with a 266 px left margin, and the second is 480x462 with a 160 px right
				// margin. The text sits 1/8 of the width in from its side.
				RelativeLayout.LayoutParams voiceParams = (android.widget.RelativeLayout.LayoutParams) changeVoiceGuideTv.getLayoutParams();
				voiceParams.setMargins(mFullScreenView.getWidth()/8, 0, 0, mFullScreenView.getHeight()/6);
				changeVoiceGuideTv.setLayoutParams(voiceParams);

				RelativeLayout.LayoutParams speedParams = (android.widget.RelativeLayout.LayoutParams) changeSpeedGuideTv.getLayoutParams();
				speedParams.setMargins(0, 0, mFullScreenView.getWidth()/8, mFullScreenView.getHeight()/6);
				changeSpeedGuideTv.setLayoutParams(speedParams);

				RelativeLayout.LayoutParams exOneParams = (android.widget.RelativeLayout.LayoutParams) gestureExOneIv.getLayoutParams();
				exOneParams.height = mFullScreenView.getWidth()/3;
				exOneParams.width = mFullScreenView.getWidth()/6;
				exOneParams.setMargins((int) ((1.0 / 36) * 5 * mFullScreenView.getWidth()), 0, 0, 0);
				gestureExOneIv.setLayoutParams(exOneParams);

				RelativeLayout.LayoutParams exTwoParams = (android.widget.RelativeLayout.LayoutParams) gestureExTwoIv.getLayoutParams();
				exTwoParams.height = (int) (mFullScreenView.getWidth() * 135.0 / 540);
				exTwoParams.width = (int) (mFullScreenView.getWidth() * 13.0 / 54);
				exTwoParams.setMargins(0, 0, (int) (mFullScreenView.getWidth() * 1.0 / 12), 0);
				gestureExTwoIv.setLayoutParams(exTwoParams);

				// A new window wraps the newly inflated view on each call; any older one is
				// dismissed first so two guides never stack.
				if (mGestureGuideWindow == null) {
					mGestureGuideWindow = new PopupWindow(gestureView, 
							mFullScreenView.getWidth(), 
							mFullScreenView.getHeight());
				} else {
					if (mGestureGuideWindow.isShowing()) {
						mGestureGuideWindow.dismiss();
					}

					mGestureGuideWindow = new PopupWindow(gestureView, 
							mFullScreenView.getWidth(),
							mFullScreenView.getHeight());
				}

				// Shown only while the view is on screen, at its top-left corner. Any exception
				// while showing is printed and swallowed so a failed guide does not stop playback.
				if (mGestureGuideWindow != null && mFullScreenView != null && mFullScreenView.isShown()) {
					try {
						mGestureGuideWindow.update();
						int[] location = new int[2];
						mFullScreenView.getLocationOnScreen(location);
						mGestureGuideWindow.showAtLocation(mFullScreenView, Gravity.NO_GRAVITY, location[0], location[1]);

						gestureView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// commit writes synchronously, so the choice is stored before the
								// guide is torn down.
								SharedPreferences.Editor editor = mGestureGuidePreferences.edit();

								if (editor != null) {
									editor.putBoolean(GESTURE_GUIDE_INDEX, false);
									editor.commit();
									
									AppConfig.SHOW_GESTURE_GUIDE = false;
									
									if (mGestureGuideWindow != null && mGestureGuideWindow.isShowing()) {
										destroyGestureGuide();
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 隐藏拖动进度条的PopWindow
	 */
	public void dismissDragGestureWindow() {
		// Hides at once, unlike the 500 ms delayed hide posted on touch-up.
		if (mDragPopupWindow != null && mDragPopupWindow.isShowing()) {
			mDragPopupWindow.dismiss();
		}
	}
	
	/**
	 * 判断拖动进度条的PopWindow是否显示
	 * @return
	 */
	public boolean isDragGestureWindowShow() {
		return mDragPopupWindow != null && mDragPopupWindow.isShowing();
	}

	public boolean isGestureGuideWindowShow() {
		return mGestureGuideWindow != null && mGestureGuideWindow.isShowing();
	}
	
	/**
	 * 注销手势窗口以及图像资源
	 */
	public void destroyGestureGuide() {
		// The reference is cleared only when the window was showing, so a hidden window is kept
		// for isGestureGuideWindowShow to report false.
		if (mGestureGuideWindow != null && mGestureGuideWindow.isShowing()) {
			mGestureGuideWindow.dismiss();
			mGestureGuideWindow = null;
		}

		if (mGestureGuideBitmap != null && !mGestureGuideBitmap.isRecycled()) {
			mGestureGuideBitmap.recycle();
			mGestureGuideBitmap = null;
		}
	}
	
	/**
	 * After this, popup updates do nothing because the drag views are null, and configGestureData
	 * no longer runs without the activity. The guide window is left to destroyGestureGuide.
	 */
	public void destroyResource() {
		dismissDragGestureWindow();
		mAudioManager = null;
		mDragTv = null;
		mDragIv = null;
		mDragPopupWindow = null;
		mPlayerController = null;
		mActivity = null;
	}
}
