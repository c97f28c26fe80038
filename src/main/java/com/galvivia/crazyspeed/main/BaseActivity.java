/*
 * Abstract base activity that routes every lifecycle callback to ActivityShare and manages
 * background music. Focus gain starts the 2D track or resumes it. onPause pauses it unless
 * Init.DontPauseBGMusic is set; that flag is cleared again on the next focus gain. Payment results
 * from onActivityResult go to the Fee platform: directly for the CHANG_YOU SDK type, otherwise
 * only when the Google payment helper accepts the result. It also shows the rewarded-video button
 * and launches the video. Launching needs a network check and, off WIFI, a confirmation dialog
 * whose answer arrives later.
 */
package com.galvivia.crazyspeed.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.sg.android.google.PayGoogle;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PaySdkFactory;
import com.belletra.view2d.dialog.MyDialog3Button;
import com.belletra.view2d.dialog.MyDialog3ButtonText;

/**
 * 功能:
 * <p>
 * Activity基类
 * 
 */
public abstract class BaseActivity extends Activity {
    /**
     * Latest decision on whether the video should play. Each network check sets it to true first,
     * and the dialog callbacks overwrite it.
     */
    protected boolean isWhatYouMiVedio = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Music is handled only when focus is gained; losing focus changes nothing here, and
        // pausing is left to onPause.
        if (hasFocus) {
            // 背景音乐尚未创建则开始播放，否则继续播放
            if (!AudioPlayer.getSingleton().hasCreated()) {
                ActivityShare.playBGMusic2D();
            } else {
                AudioPlayer.getSingleton().start();
            }
            // Clearing the flag here means a request to skip pausing lasts only until an activity
            // regains focus.
            Init.DontPauseBGMusic = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityShare.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityShare.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityShare.onPause(this);
        if (!Init.DontPauseBGMusic) {
            AudioPlayer.getSingleton().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityShare.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityShare.onStop(this);
    }

    /**
     * 支付回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("===googlePay===",
                "==googlePay==支付回调==BaseActivity==onActivityResult==" + " ==requestCode==" + requestCode + " ==resultCode==" + resultCode);
        // CHANG_YOU results go straight to the platform. Any other SDK type is offered to the
        // Google helper first, and the platform only sees results the helper reports as handled.
        if (Fee.getSingleton().getType().compareTo(PaySdkFactory.PaySdkType.CHANG_YOU) == 0) {
            Fee.getSingleton().getPlatform().onCyPayResult(resultCode, resultCode, data);
        } else {
            Log.e("===googlePay===", "==googlePay==支付回调==BaseActivity==handleActivityResult==");
            if (PayGoogle.getInstance().getHelper().handleActivityResult(requestCode, resultCode, data)) {
                Log.e("===googlePay===", "==googlePay==支付回调==BaseActivity==handleActivityResult==enter the handleActivityResult==");
                Fee.getSingleton().getPlatform().onGooglePayResults(resultCode, resultCode, data);
            }
        }
    }

    /**
     * 显示有米的视频
     */
    protected void showYouMiVedio(final Context context, final int stringId, View v) {
        // The video starts here only on WIFI. On any other connected network this returns false,
        // and any start happens later from the dialog callback.
        if (checkYouMiNetWorck(this, stringId)) {
            Fee.getSingleton().showYouMiVedio(this, v);
        }
    }

    /**
     * 显示有米视频按钮
     * 
     * @param context
     */
    protected void showYouMiVedioButton(Context context) {
        View v = ((Activity) context).findViewById(R.id.btnShowYouMiVedio);
        if (v != null) {
            v.setVisibility(View.INVISIBLE);

            // The button starts hidden and turns visible only when StringUtil reports the video
            // option enabled; a layout without the button is left untouched.
            if (StringUtil.getYouMiVedio()) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 检查有米的网络情况。无网络返回false；非WIFI时弹框确认。
     * 
     * @param context
     */
    private boolean checkYouMiNetWorck(final Context context, final int stringId) {
        // Returns true only for WIFI. NONE shows a toast and returns false. Any other type shows
        // the confirmation dialog and returns false at once, because the user's answer is applied
        // later through setWhatYouMiVedio.
        isWhatYouMiVedio = true;
        // 检查网络情况
        String netType = OwnReportHelper.getSingleton().checkNetworkInfo(context);
        if (netType.compareTo("NONE") == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_LONG)
                    .show();
        } else if (netType.compareTo("WIFI") == 0) {
            return isWhatYouMiVedio;
        } else {
            isWhatYouMiVedio = false;
            final MyDialog3ButtonText mBuyDialogWithGold = new MyDialog3ButtonText(context);
            mBuyDialogWithGold.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuyDialogWithGold.dismiss();
                    // For youmi_wifi the right button means play; for youmi_video_stop the meaning
                    // is reversed and the left button plays.
                    if (stringId == R.string.youmi_wifi) { // 进入有米视频
                        setWhatYouMiVedio(true);
                    }
                    if (stringId == R.string.youmi_video_stop) {
                        setWhatYouMiVedio(false);
                    }
                }
            });
            mBuyDialogWithGold.setOnClickListener(MyDialog3Button.Button.LEFT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuyDialogWithGold.dismiss();
                    if (stringId == R.string.youmi_wifi) { // 取消有米视频
                        setWhatYouMiVedio(false);
                    }
                    if (stringId == R.string.youmi_video_stop) {
                        setWhatYouMiVedio(true);
                    }
                }
            });

            mBuyDialogWithGold.setText(context.getResources().getString(R.string.youmi_wifi));
            ImageView rightBtn = (ImageView) mBuyDialogWithGold.findViewById(R.id.dialog_right_button);
            rightBtn.setImageResource(R.drawable.page_next);
            mBuyDialogWithGold.show();
            return isWhatYouMiVedio;
        }
        return false;

    }

    /**
     * 设置是否加载有米视频
     * 
     * @param isOK
     */
    private void setWhatYouMiVedio(boolean isOK) {
        // Looks the button up on this activity and passes it to Fee only when playback was chosen;
        // false only records the decision.
        isWhatYouMiVedio = isOK;
        View v = findViewById(R.id.btnShowYouMiVedio);

        if (isOK) {
            Fee.getSingleton().showYouMiVedio(this, v);
        }
    }
}
