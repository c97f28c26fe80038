package com.brivanix.gameserver.hotspot;

import android.content.Context;
import android.os.Handler;

import com.brivanix.gameserver.filehosting.http.FileHostingService;
import com.brivanix.gameserver.filehosting.http.FileHostingService.FileHostingListener;
import com.brivanix.gameserver.filehosting.http.TransferStats;
import com.brivanix.gameserver.pub.SDKStatus;
import com.brivanix.gameserver.pub.SDKStatusCallback;
import com.brivanix.sdk.api.DmBaseProfile;
import com.brivanix.sdk.api.DmSDKState;
import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.api.DmZapyaSDKCallback;
import com.brivanix.sdk.core.DmSdkConstants;
import com.brivanix.sdk.task.HotspotExtendConfig;
import com.brivanix.sdk.utils.DmLog;

/**
 * Single shared manager. Starting the file server triggers hotspot creation through
 * onServerCreated, and SDK state changes are relayed as SDKStatus values.
 */
public class HotspotManager {
	private static HotspotManager instance;
	private DmZapyaSDK sdk;
	private FileHostingService fileServer;

	// 1 creating, 2 linking, 3 exiting, 4 waiting for user, 5 idle
	private int status;
	private Handler handler;
	private SDKStatusCallback statusCallback;
	private FileHostingListener transferCallback = new FileHostingListener() {
		
		@Override
		public void onServerCreated() {
			// The hotspot is created only once the file server is up.
			startHotspot();
		}

		@Override
		public void onConnectionCreated(String userId) {
			if(statusCallback != null) {
				statusCallback.tranferCreated(userId);
			}
		}

		@Override
		public void onProgress(String userId, TransferStats stats) {
			if(statusCallback != null) {
				statusCallback.tranferProgressChanged(userId, stats.getPercent());
			}
		}

		@Override
		public void onConnectionDestroyed(String userId) {
			if(statusCallback != null) {
				// The end of a connection is reported as a successful transfer.
				statusCallback.tranferSucceeded(userId);
			}
		}

		@Override
		public void onError() {
			
		}
       			
       		};
	private DmZapyaSDKCallback sdkCallback = new DmZapyaSDKCallback() {
		@Override
		public void sdkStateChanged(int expectedState, DmSDKState curState) {
			if (curState == DmSDKState.STATE_WIFI_STARTING
					|| curState == DmSDKState.STATE_P2P_STARTING) {
				updateStatus(SDKStatus.STATUS_CREATING);
			} else if (curState == DmSDKState.STATE_WIFI_LINKING
					|| curState == DmSDKState.STATE_WLAN_LINKING
					|| curState == DmSDKState.STATE_P2P_LINKING) {
				updateStatus(SDKStatus.STATUS_LINKING);
			} else if (curState == DmSDKState.STATE_STOPPING) {
				updateStatus(SDKStatus.STATUS_EXITING);
			} else if (curState == DmSDKState.STATE_WIFI_STARTED
					|| curState == DmSDKState.STATE_P2P_STARTED) {
				updateStatus(SDKStatus.STATUS_WAITING_USER);
			} else if (curState == DmSDKState.STATE_STOPPED) {
				updateStatus(SDKStatus.STATUS_IDLE);
			}
		}
	};

	/**
	 * The context is used only by the call that creates the instance.
	 */
	public static HotspotManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HotspotManager.class) {
				if (instance == null) {
					instance = new HotspotManager(context);
				}
			}
		}
		return instance;
	}

	private HotspotManager(Context context) {
		DmZapyaSDK.setConext(context);
		// Set before the SDK instance is obtained; startHotspot advertises the SDK's HTTP port.
		DmSdkConstants.setDefalutHttpPort(9999);
		handler = new Handler();
		sdk = DmZapyaSDK.getInstance();
		status = SDKStatus.STATUS_IDLE;
		sdk.registerCallback(sdkCallback);
		fileServer = new FileHostingService();
		// The server accepts one connection at a time.
		fileServer.setMaxConnections(1);
		fileServer.setListener(transferCallback);
	}
	
	/**
	 * Starts the server only if it is missing or stopped; a running server is left as is.
	 */
	private void restartFileServer() {
		if (fileServer == null) {
			fileServer = new FileHostingService();
			fileServer.start();
		} else if (fileServer.isStopped()) {
			fileServer.start();
		}
	}

	/**
	 * Clears the instance, so the next getInstance builds a new manager and registers a fresh
	 * callback.
	 */
	public synchronized static void destroy() {
		if (instance != null) {
			instance.sdk.unregisterCallback(instance.sdkCallback);
			instance.stop();
			instance = null;
		}
	}

	public void start() {
		restartFileServer();
	}

	private void startHotspot() {
		HotspotExtendConfig config = new HotspotExtendConfig.Builder()
				.setCustomHttpPort(DmZapyaSDK.getHttpPort())
				.setIsCustomHttpPort(true)
				.setHotspotname(DmZapyaSDK.getContext().getPackageName())
				.setSSIDType(2)
				.build();
		DmZapyaSDK.setProfile(new DmBaseProfile(config.getHotSpotName()));
		sdk.startGroup("", false, config);
	}

	/**
	 * The status is stored even for unknown values, but only the five known ones are forwarded.
	 */
	private void updateStatus(int newStatus) {
		status = newStatus;
		switch (newStatus) {
		case SDKStatus.STATUS_CREATING:
			DmLog.i("DmSDKManager", "STATUS_CREATING");
			notifyStatus(newStatus);
			break;
		case SDKStatus.STATUS_LINKING:
			DmLog.i("DmSDKManager", "STATUS_LINKING");
			notifyStatus(newStatus);
			break;
		case SDKStatus.STATUS_WAITING_USER:
			DmLog.i("DmSDKManager", "STATUS_WAITING_USER");
			notifyStatus(newStatus);
			break;
		case SDKStatus.STATUS_EXITING:
			DmLog.i("DmSDKManager", "STATUS_EXITING");
			notifyStatus(newStatus);
			break;
		case SDKStatus.STATUS_IDLE:
			DmLog.i("DmSDKManager", "STATUS_IDLE");
			notifyStatus(newStatus);
			break;
		default:
			DmLog.i("DmSDKManager", "unknow status");
			break;
		}
	}

	private void notifyStatus(final int newStatus) {
		if (statusCallback != null) {
			// The Handler was built in the constructor, so the callback runs on the looper of the
			// thread that first created the manager.
			handler.post(new Runnable() {
				@Override
				public void run() {
					statusCallback.sdkStatusChanged(newStatus);
				}
			});
		}
	}

	public void stop() {
		stopFileServer();
		stopSdkGroup();
	}

	private void stopFileServer() {
		if (fileServer != null) {
			fileServer.stop();
		}
	}

	private void stopSdkGroup() {
		if (sdk != null) {
			sdk.stopGroup();
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatusCallback(SDKStatusCallback callback) {
		this.statusCallback = callback;
	}

}
