/*
 * Turns touch drags over a video player into seeking, volume changes and window brightness
 * changes, and shows a popup centered over the full-screen view with the result. The caller passes
 * each MotionEvent to handleGestureSlide. ACTION_DOWN saves the start point, stream volume, window
 * brightness and playback position. ACTION_MOVE then fixes one direction for the rest of the drag
 * once it passes 90 pixels: horizontal drags go to gestureSeekTo, and vertical drags go to
 * gestureVolumeHandle on the right half or gestureBrightnessHandle on the left, each ending in
 * showGestureTimeAndVolume. On release, message 3 is posted to the supplied Handler with a 500 ms
 * delay, and dismissGesturePopupWindow closes the popup.
 */
package com.caltavex.jushi.ui.activity.play;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;

import java.util.Formatter;
import java.util.Locale;

/**
 * @Description: 视频手势操作类
 */
public class WebVideoPlayerGestureHandle {
	private final String TAG = WebVideoPlayerGestureHandle.class.getSimpleName();
    private Handler mHandler;
    private WebVideoController mediaController;
    private View mFullScreenView;
    private Activity mActivity;
    /**
     * These four strings tell showGestureTimeAndVolume which popup layout to show; it compares
     * them with ==, so callers must pass these exact constants, not equal strings.
     */
    private final String BRIGHTNESS = "brightness";
    private final String VOLUME = "volume";
    private final String FORWARD_IMAGE_VIEW = "forward";
    private final String BACKWARD_IMAGE_VIEW = "backward";
    /**
     * Set by each qualifying move to one of the four constants above; null until the first move.
     */
    private String mGestureImageViewFlag;
    //手势滑动的初始x坐标
    private float mStartXPoint;
    //手势滑动的初始y坐标
    private float mStartYPoint;
    /**
     * Direction locks: ACTION_DOWN sets both true, the first horizontal move clears
     * mSlideUpAndDown, and the first vertical move clears mSlideLeftAndRight, so a drag keeps one
     * mode until the next ACTION_DOWN.
     */
    private boolean mSlideLeftAndRight;
    private boolean mSlideUpAndDown;
    //当前播放进度（手势滑动显示操作时）
    private int mCurrentPosition;
    /**
     * Screen size in pixels; it is read again on each ACTION_DOWN, so a size change between drags
     * is picked up by the seek and volume math.
     */
    private int mWindowWidth, mWindowHeight;
    //滑屏手势时屏幕最大能滑动的一个过程的单位时间
    private static final int MAX_SEEK_TIME = 120;

    /**
     * 手势改变窗口亮度的当前值
     */
    private float mCurrentBrightness = -1f;
    /**
     * 手势改变窗口音量的当前值
     */
    private int mCurrentVolume = -1;
    /**
     * 手势改变音量的最大值
     */
    private static final int VOLUME_MAX = 1500;
    //播放器手势左右滑动进度或亮度，音量微调弹出层
    private TextView mGestureDragTv;
    /**
     * Filled with 0 to 100 in all four modes.
     */
    private ProgressBar mGestureDragPb;
    private ImageView mGestureIv;
    
    /**
     * Fetched on the first ACTION_DOWN and reused after that.
     */
    private AudioManager mAudioManager;
    /**
     * Public so the owner can check or dismiss it; it is created once in initGestureView and stays
     * null if inflation could not run.
     */
    public PopupWindow mGesturePopupWindow;

    /**
     * Keeps the Handler, the controller and the view the popup is centered on, reads the screen
     * size and builds the popup once; nothing is shown before a qualifying move.
     */
    public WebVideoPlayerGestureHandle(Activity activity, Handler handler,
                                       WebVideoController mediaController,
                                       View fullScreenView){
        mActivity = activity;
        mHandler = handler;
        this.mediaController = mediaController;
        mFullScreenView = fullScreenView;
        mWindowWidth = AppUtils.getScreenWidth(mActivity);
        mWindowHeight = AppUtils.getScreenHeight(mActivity);
        //手势调节音量、进度弹出层
        initGestureView();
    }

    /**
     * 初始化手势音量度等操作弹出层（左右滑动确定快进前进，上下滑动确定音量亮度等）
     */
    private void initGestureView() {
        // With no activity, inflater or layout, every view field stays null and
        // showGestureTimeAndVolume does nothing later.
        if (mActivity == null) return;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        if (inflater == null) return;
        View menuView = inflater.inflate(R.layout.player_gesture_drag_layout, null);
        if (menuView == null) return;
        mGestureDragPb = (ProgressBar) menuView.findViewById(R.id.pb_gesture_move);
        mGestureDragTv = (TextView) menuView.findViewById(R.id.tv_gesture);
        mGestureIv = (ImageView) menuView.findViewById(R.id.iv_gesture);
        // WRAP_CONTENT lets the popup take its content's size, which showGestureTimeAndVolume
        // measures to center it.
        mGesturePopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 处理手势滑动事件
     */
    public void handleGestureSlide(MotionEvent event) {
        // ACTION_DOWN records the baseline, ACTION_MOVE applies a change relative to it, and
        // ACTION_UP or ACTION_CANCEL schedules the popup's dismissal. Other actions are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartXPoint = event.getX();
            mStartYPoint = event.getY();
            mWindowWidth = AppUtils.getScreenWidth(mActivity);
            mWindowHeight = AppUtils.getScreenHeight(mActivity);
            //初始化手势进度（用手滑动更改视频进度）数据
            initGestureData();
        //判断滑动状态改变，然后执行相应的功能
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            //左右滑动和上下滑动为互斥状态，取滑动度数大的那个为操作
            //判断左右前进或后退
            if (Math.abs(mStartXPoint - x) >= Math.abs(mStartYPoint - y) && mSlideLeftAndRight
                && Math.abs(mStartXPoint - x) >= 90) {
                // Example: a start x of 100 and a current x of 400 give |dx| 300, which is at
                // least |dy| and at least 90, so this seeks forward.
                gestureBackAndForword(mStartXPoint, x);
            //判断上下滑动调节亮度或音量
            } else if (Math.abs(mStartXPoint - x) < Math.abs(mStartYPoint - y) && mSlideUpAndDown
                        && Math.abs(mStartYPoint - y) >= 90) {
                // A drag under 90 pixels in its main direction, or in a direction locked out
                // earlier in the drag, changes nothing.
                gestureUpAndDown(mStartYPoint, y);
            }
        }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //如果弹层显示，那么500毫秒后通过handler消息让弹层消失
        	LogUtil.info(TAG, "***** in event.getAction() == MotionEvent.ACTION_UP *****");
            // Nothing is scheduled if no move ever showed the popup.
            if (mGesturePopupWindow != null && mGesturePopupWindow.isShowing())
            {
            	LogUtil.info(TAG, "***** in MotionEvent.ACTION_UP before sendMessage*****");
                // Removing any pending message 3 first keeps a single delayed message queued when
                // drags end one after another.
                mHandler.removeMessages(3);
                mHandler.sendEmptyMessageDelayed(3, 500);
            }
        }
    }

    /**
     * 初始化手势进度（用手滑动更改视频进度）数据
     */
    private void initGestureData() {
        if (mActivity == null) return;
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
        //手势初始时音量的大小
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //手势初始时亮度的大小
        mCurrentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
        //记录当前视频进度
        mCurrentPosition = (int) mediaController.getCurrentPosition();
        // Both directions are open again for the new drag; the first qualifying move closes one of
        // them.
        mSlideUpAndDown = true;
        mSlideLeftAndRight = true;
    }

    /**
     * 手势滑动实现视频的前进和后退播放功能
     */
    private void gestureBackAndForword(float startX, float currentX) {
        // Locks out vertical handling for the rest of this drag.
        mSlideUpAndDown = false;
        //根据手势滑动距离占屏幕宽度的百分比计算快进/后退的时间
        if (mWindowWidth > 0) {
            // Signed fraction of the width, positive to the right. Example: 540 px right on a
            // screen 1080 px wide gives 0.5.
            float percent = (currentX - startX) / mWindowWidth;
            gestureSeekTo(percent);
        }
    }

    /**
     * 手势滑动调节音量和亮度功能
     */
    private void gestureUpAndDown(float startY, float currentY) {
        // Locks out horizontal handling for the rest of this drag.
        mSlideLeftAndRight = false;
        int windowHeight = mWindowHeight;
        // The divisor uses integer math: a height of 1920 gives 1280, so a 640-pixel drag upward
        // gives 0.5. Upward counts as positive because y grows downward, and the offset is always
        // measured from the ACTION_DOWN point.
        float percent = (startY - currentY) / (windowHeight * 2 / 3);
        //上下滑动屏幕的右半部分调节音量，左半部分调节亮度
        if (mStartXPoint >= mWindowWidth/2){
            //上下滑动调节视频音量
            gestureVolumeHandle(percent);
        }else{
            //上下滑动调节视频亮度
            gestureBrightnessHandle(percent);
        }
    }

    //手势左右滑动改变视频播放进度
    private void gestureSeekTo(float percent) {
        //一个过程的百分比=滑动时间百分比与最大滑动时间的乘积
    	int distanceSeek = (int) ((float)MAX_SEEK_TIME * percent);
    	// Clamped to plus or minus MAX_SEEK_TIME. Example: percent 0.5 gives 60, while -1.2 gives
    	// -144, which is clamped to -120.
    	if (distanceSeek > MAX_SEEK_TIME)
    	{
    		distanceSeek = MAX_SEEK_TIME;
    	}
    	else if(distanceSeek < -MAX_SEEK_TIME)
    	{
    		distanceSeek = -MAX_SEEK_TIME;
    	}
    	
        // The offset is added to the position saved at ACTION_DOWN, so moves don't add up: from
        // 300, every move at the same x targets 360.
        int distanceSeekTo = mCurrentPosition + distanceSeek;
        int totalDuration = mediaController.getDuration();
        // Kept within 0 to the duration.
        if (distanceSeekTo >= totalDuration) {
        	distanceSeekTo = totalDuration;
        } else if (distanceSeekTo <= 0) {
        	distanceSeekTo = 0;
        }
        mediaController.onSeekTo(distanceSeekTo);
        
        if (mediaController != null) {
        	mediaController.refreshPlaySeekBar();
        }
        //视频手势快进快退显示弹层
        if (percent >= 0) {
                // A percent of exactly zero counts as forward.
                mGestureImageViewFlag = FORWARD_IMAGE_VIEW;
        } else {
                mGestureImageViewFlag = BACKWARD_IMAGE_VIEW;
        }
        // The label and bar use the controller's position after the seek. Example: 90 of 600 gives
        // '01:30', '/10:00' and 15.
        int distanceCurrentPosition = (int) mediaController.getCurrentPosition();
        Html.fromHtml("<html><body><font color=\"#aabb00\">颜色1</body></html>");
        showGestureTimeAndVolume(mGestureImageViewFlag, toStringTime(distanceCurrentPosition),
                        "/"+toStringTime(totalDuration), (int) ((distanceCurrentPosition / (float) totalDuration) * 100));
    }

    /**
     * 播放进度转换成时间(比如：'010'→'00:10')
     *
     * @param time 待转换的播放进度
     * @return 转换完成后的时间
     */
    public static String toStringTime(int time) {
        // Treats time as whole seconds: 130 gives '02:10'. Minutes are not folded into hours, so
        // 3700 gives '61:40', and negative input gives '00:00'. Returns null if formatting throws.
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        try {
            time = Math.max(time, 0);
            int seconds = time % 60;
            int minutes = time / 60;
            mFormatBuilder.setLength(0);
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path; the result string has already been built before close.
            mFormatter.close();
        }
        return null;
    }

    //手势上下滑动调节视屏亮度功能
    private void gestureBrightnessHandle(float percent) {
        // initGestureData sets this on each ACTION_DOWN, so this block runs only when the window
        // value read there was negative, meaning no override; in that case 0.5 is used as the
        // start.
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = mActivity.getWindow().getAttributes().screenBrightness;
        	// 获取窗口亮度
            if (mCurrentBrightness <= 0.00f) {
                //未设置亮度时默认为0.5
                mCurrentBrightness = 0.500f;
            }
            if (mCurrentBrightness < 0.01f) {
                mCurrentBrightness = 0.009f;
            }
        }
        //视频手势亮度调节显示弹层
        mGestureImageViewFlag = BRIGHTNESS;
        WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
        // The drag fraction is added to the start brightness: 0.5 plus 0.3 gives 0.8. The clamp
        // keeps the result between 0.009 and 1.0.
        lpa.screenBrightness = mCurrentBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.009f;
        }
        // Applies to this activity's window only.
        mActivity.getWindow().setAttributes(lpa);
        // Shown as a percent: 0.8 gives '80%' and a bar of 80.
        showGestureTimeAndVolume(mGestureImageViewFlag,
                (int) (lpa.screenBrightness * 100) + "%", null,
                (int) (lpa.screenBrightness * 100));
    }

    //手势上下滑动调节视屏音量功能
    private void gestureVolumeHandle(float percent) {
            // -1 means unset; initGestureData normally fills this on ACTION_DOWN.
            if (mCurrentVolume == -1) {
                if (mAudioManager != null) {
                    mCurrentVolume = mAudioManager.getStreamVolume(
                    		AudioManager.STREAM_MUSIC);
                    if (mCurrentVolume < 0) {
                        mCurrentVolume = 0;
                    }
                }
            }
        //视频手势音量调节显示弹层
        mGestureImageViewFlag = VOLUME;
        // Example: start volume 5 and percent 0.2 give distanceVolume 300 and targetVolumeValue
        // 800.
        float distanceVolume = VOLUME_MAX * percent;
        //将当前音量值与手势滑动的百分比音量值相加
        int targetVolumeValue = 100 * mCurrentVolume + (int) distanceVolume;
        
        // Formatted to one decimal place in the default locale: 5 * 100 / 1500 + 0.2 is about
        // 0.533, which becomes '0.5'. Only the controller receives it; this method makes no
        // AudioManager call.
        String gestureVolumeRatio = String.format("%.1f", mCurrentVolume * 100f / VOLUME_MAX + percent);
        
        mediaController.setCurrentVolume(gestureVolumeRatio);

        // Continuing the example: 800 * 100 / 1500 is 53 after integer division, then clamped to 0
        // to 100.
        int progressValue = targetVolumeValue * 100 / VOLUME_MAX;
        if (progressValue > 100) {
            progressValue = 100;
        } else if (progressValue < 0) {
            progressValue = 0;
        }
        showGestureTimeAndVolume(mGestureImageViewFlag, progressValue + "%", null, progressValue);
    }

   //视频手势快进快退相关功能，数据显示设置及弹层显示
    private void showGestureTimeAndVolume(String flag, String msg1, String msg2, int value) {
        // Does nothing if the popup or its views were never created.
        if (mGestureDragTv != null && mGestureIv != null && mGesturePopupWindow != null) {
            // The brightness and volume modes show an icon and hide the text. The forward and
            // backward modes hide the icon and show msg1 in color followed by msg2 as HTML; msg2
            // is null in the level modes and is not read there.
            if (flag == BRIGHTNESS) {
                //视频手势亮度调节显示弹层
                mGestureIv.setImageResource(R.drawable.gesture_brightness);
                mGestureIv.setVisibility(View.VISIBLE);
                mGestureDragTv.setVisibility(View.GONE);
                mGestureDragPb.setProgress(value);
            } else if (flag == VOLUME) {
                //视频手势音量调节显示弹层
                mGestureIv.setImageResource(R.drawable.gesture_volume);
                mGestureDragTv.setVisibility(View.GONE);
                mGestureIv.setVisibility(View.VISIBLE);
                mGestureDragPb.setProgress(value);
            } else if (flag == FORWARD_IMAGE_VIEW) {
                mGestureIv.setVisibility(View.GONE);
                mGestureDragTv.setVisibility(View.VISIBLE);
                String mHtml = "<html><body><font color=\"#1283f6\">"+msg1+"</font><font>"+msg2+"</font></body></html>";
                mGestureDragTv.setText(Html.fromHtml(mHtml));
                mGestureDragPb.setProgress(value);
            } else if (flag == BACKWARD_IMAGE_VIEW) {
                mGestureIv.setVisibility(View.GONE);
                mGestureDragTv.setVisibility(View.VISIBLE);
                String mHtml = "<html><body><font color=\"#1283f6\">"+msg1+"</font><font>"+msg2+"</font></body></html>";
                mGestureDragTv.setText(Html.fromHtml(mHtml));
                mGestureDragPb.setProgress(value);
            }
            // Without a full-screen view the contents are updated, but the popup is never shown.
            if (mFullScreenView != null) {
                int[] location = new int[2];
                mFullScreenView.getLocationOnScreen(location);

                View popView = mGesturePopupWindow.getContentView();
                // UNSPECIFIED specs let the content report its natural size before the popup is
                // shown.
                popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int menuWidth = popView.getMeasuredWidth();
                int menuHeight = popView.getMeasuredHeight();
                // Centers the popup over the view on screen. Example: a 1080x1920 view at (0,0)
                // and a 200x100 popup give (440, 910). This is called on every move.
                mGesturePopupWindow.showAtLocation(mFullScreenView, Gravity.NO_GRAVITY, location[0] + mFullScreenView.getWidth() / 2
                                - menuWidth / 2, location[1] + mFullScreenView.getHeight() / 2
                                - menuHeight / 2);
            }
        }
    }
    
    //关闭手势弹层
  	public void dismissGesturePopupWindow(){
  		// Does nothing when the popup was never built or is already hidden.
  		if (mGesturePopupWindow != null && mGesturePopupWindow.isShowing()) {
  			mGesturePopupWindow.dismiss();
  		}
  	}
}
