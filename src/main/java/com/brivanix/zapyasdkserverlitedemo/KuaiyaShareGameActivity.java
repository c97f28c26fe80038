/*
 * Shows a QR code built from the configured codeIP string and starts a sharing service through the
 * DmGameServerManager singleton, then turns its SDK callbacks into UI updates. Status codes become
 * a status label, transfer creation swaps the bottom panel for the progress panel, and progress
 * values drive the bar and percentage text. A completed transfer or the delayed auto-exit message
 * ends the screen with RESULT_OK. Back and exit ask for confirmation unless a transfer has already
 * reached 100%. onDestroy detaches the callback and destroys the manager.
 */
package com.brivanix.zapyasdkserverlitedemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.gameserver.pub.DmGameServerManager;
import com.brivanix.gameserver.pub.SDKStatus;
import com.brivanix.gameserver.pub.SDKStatusCallback;
import com.brivanix.zapyasdkserverlitedemo.utils.DmQRCode;

import java.text.DecimalFormat;

public class KuaiyaShareGameActivity extends Activity implements View.OnClickListener,
		Handler.Callback {
	private static final String TAG = "ShareGameActivity";

	/**
	 * Message id of the delayed auto-exit, queued 20 seconds after progress reports exactly 100.
	 */
	private static final int MSG_WHAT_AUTO_EXIT = 1000;
	private static final int AUTO_EXIT_DELAY = 20 * 1000;

	private ImageView ivBack;
	private ImageView ivQrCode;
	private TextView tvStatus;
	private TextView tvExit;
	private TextView tvProgress;
	private ProgressBar pbProgress;
	private RelativeLayout rlBottom;
    private RelativeLayout rlProcess;

	private Handler uiHandler;
	private String codeIP;
	private DmGameServerManager sdkManager;
	private DecimalFormat decimalFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up at runtime by type and name through MResource, not
		// through R constants.
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_share_game"));
		rlBottom = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "rl_bottom"));
		rlProcess = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "rl_processing"));
		ivBack = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "iv_back"));
		ivQrCode = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "iv_qr_code"));
		tvStatus = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_status"));
		tvExit = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_exit"));
		pbProgress = (ProgressBar) findViewById(MResource.getIdByName(getApplication(), "id", "pb_progress"));
		tvProgress = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tv_progress"));

		codeIP = getResources().getString(MResource.getIdByName(getApplication(), "string", "codeIP"));

		ivBack.setOnClickListener(this);
		tvExit.setOnClickListener(this);

		initData();
	}

	private void initData() {
		uiHandler = new Handler(this);
		decimalFormat = new DecimalFormat("0.00");

		// One dimension is used for both width and height, so the QR bitmap is square.
		int size = getResources().getDimensionPixelSize(
				MResource.getIdByName(getApplication(), "dimen", "activity_horizontal_margin"));
		ivQrCode.setImageBitmap(DmQRCode.genQRCode(codeIP, size, size));

		sdkManager = DmGameServerManager.getInstance(getApplicationContext());
		sdkManager.setSDKStatusCallback(new SDKStatusCallback() {

			@Override
			public void tranferSucceeded(String receiverUserInfo) {
				transferSucceeded(receiverUserInfo);
			}

			@Override
			public void tranferProgressChanged(String mac, float progress) {
				transferProgressChanged(mac, progress);
			}

			@Override
			public void tranferCreated(String receiverUserInfo) {
				userUpdate(receiverUserInfo, true);
			}

			@Override
			public void sdkStatusChanged(int state) {
				KuaiyaShareGameActivity.this.sdkStatusChanged(state);
			}
		});
		// Pushes the manager's current status to the label once, since the callback may only fire
		// on later changes.
		sdkStatusChanged(sdkManager.getCurrentStatus());
		sdkManager.startGroup(); // 启动分享服务
	}

	protected void transferSucceeded(String receiverUserInfo) {
		// Passing null clears every pending message, so a queued auto-exit cannot call this method
		// a second time after finish.
		uiHandler.removeCallbacksAndMessages(null);
		userUpdate(receiverUserInfo,false);
        setResult(RESULT_OK);
		finish();
	}

	protected void transferProgressChanged(String mac, float progress) {
		// 显示的进度最多到99%,传输真正完成后才自动退出
		float renderProgress = progress;
    	// For example, 99.6 shows as "99.00%" with the bar at 99, while 42.5 shows as "42.50%".
    	if (renderProgress > 99.0f) {
    		renderProgress = 99.0f;
    	}
    	pbProgress.setProgress((int) renderProgress);
    	tvProgress.setText(new StringBuilder()
    		.append(decimalFormat.format(renderProgress))
    		.append("%").toString());
    	
    	// Compares the raw value, not the capped one, with exact float equality. Each callback
    	// that reports 100 queues another message, and transferSucceeded clears them all.
    	if (progress == 100.0f) {
    		uiHandler.sendEmptyMessageDelayed(MSG_WHAT_AUTO_EXIT, AUTO_EXIT_DELAY);
    	}
	}

	protected void userUpdate(String user, boolean isIn) {
		// True when a receiver joins, which moves the screen from the QR panel to the progress
		// panel. False restores the QR panel.
		if (isIn) {
			rlBottom.setVisibility(View.GONE);
			rlProcess.setVisibility(View.VISIBLE);
		} else {
			rlBottom.setVisibility(View.VISIBLE);
			rlProcess.setVisibility(View.GONE);
		}
	}

	protected void sdkStatusChanged(int state) {
		switch (state) {
		case SDKStatus.STATUS_CREATING:
			showStatus("创建连接...");
			break;
		case SDKStatus.STATUS_LINKING:
			showStatus("连接中...");
			break;
		case SDKStatus.STATUS_EXITING:
			showStatus("退出中...");
			break;
		case SDKStatus.STATUS_WAITING_USER:
			showStatus("等待用户加入...");
			break;
		// Returning to idle restarts the sharing service, so the screen keeps waiting for a
		// receiver.
		case SDKStatus.STATUS_IDLE:
			showStatus("空闲状态...");
			sdkManager.startGroup(); // 启动分享服务
			break;
		default:
			break;
		}
	}

	private void showStatus(String string) {
		tvStatus.setText(string);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity's callback before the singleton is destroyed.
		sdkManager.setSDKStatusCallback(null);
		DmGameServerManager.destroy();
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on every click and compared with the clicked view's id.
		if (v.getId() == MResource.getIdByName(getApplication(), "id", "iv_back")) {
			onBackPressed();
		} else if (v.getId() == MResource.getIdByName(getApplication(), "id", "tv_exit")) {
			showConfirmDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// A pending auto-exit means progress has already hit 100, so back finishes at once with
		// RESULT_OK instead of waiting 20 seconds.
		if (uiHandler.hasMessages(MSG_WHAT_AUTO_EXIT)) {
			transferSucceeded(null);
		} else {
			showConfirmDialog();
		}
	}

	private void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("分享还没有完成,你确定要退出吗?");
		// The null listener only closes the dialog, and sharing goes on.
		builder.setPositiveButton("继续分享", null);
		builder.setNegativeButton("强制退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Finishes without setResult, so the caller gets the default RESULT_CANCELED.
				finish();
			}
		});
		builder.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_AUTO_EXIT: // 自动退出
			transferSucceeded(null);
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing
		// here.
		return false;
	}
}
