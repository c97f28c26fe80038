/*
 * Coordinates the SDK's local group networking. Public calls become TaskCommand objects that are
 * posted to one worker thread, where handleCommand builds a TaskGroup of steps for a TaskRunner,
 * cancelling any group already running. Completed tasks and groups come back to the same thread
 * through onTaskDone and onTaskGroupDone. These update connectionState, the reported SDK state,
 * the host or client role and the socket server or client link. Incoming packets are handled in
 * onPacketReceived: as host it relays traffic between members and owns the member list, and as
 * client it mirrors the list the host announces. Heartbeat, Wi-Fi state, WLAN and Wi-Fi Direct
 * listeners feed back into this flow, mostly by posting a stop command with a reason code.
 */
package com.brivanix.sdk.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.brivanix.sdk.api.DmBaseProfile;
import com.brivanix.sdk.api.DmConnectionState;
import com.brivanix.sdk.api.DmFspMsg;
import com.brivanix.sdk.api.DmNetworkInfo;
import com.brivanix.sdk.api.DmP2pUser;
import com.brivanix.sdk.api.DmSDKState;
import com.brivanix.sdk.api.DmUserHandle;
import com.brivanix.sdk.api.DmWlanUser;
import com.brivanix.sdk.api.DmZapyaSDK;
import com.brivanix.sdk.api.DmZapyaSDKCallback;
import com.brivanix.sdk.message.CancelP2pTask;
import com.brivanix.sdk.message.JoinTask;
import com.brivanix.sdk.message.StartP2pTask;
import com.brivanix.sdk.message.WifiDirectController;
import com.brivanix.sdk.task.BaseTask;
import com.brivanix.sdk.task.CallbackDelayTask;
import com.brivanix.sdk.task.CloseHotspotTask;
import com.brivanix.sdk.task.IdleTask;
import com.brivanix.sdk.task.ConnectHostTask;
import com.brivanix.sdk.task.HotspotExtendConfig;
import com.brivanix.sdk.task.IpScanTask;
import com.brivanix.sdk.task.JoinHotspotTask;
import com.brivanix.sdk.task.JoinWlanTask;
import com.brivanix.sdk.task.LeaveHotspotTask;
import com.brivanix.sdk.task.RestoreWifiTask;
import com.brivanix.sdk.task.SaveWifiConfigTask;
import com.brivanix.sdk.task.SavedWifiConfig;
import com.brivanix.sdk.task.StartHotspotGroupTask;
import com.brivanix.sdk.task.StartWlanServerTask;
import com.brivanix.sdk.task.TaskCommand;
import com.brivanix.sdk.task.TaskGroup;
import com.brivanix.sdk.task.TaskOptions;
import com.brivanix.sdk.task.TaskResult;
import com.brivanix.sdk.task.TaskRunner;
import com.brivanix.sdk.task.SignalDispatcher;
import com.brivanix.sdk.task.WaitSignalTask;
import com.brivanix.sdk.udp.WlanService;
import com.brivanix.sdk.utils.DmLog;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager implements WifiDirectController.PeerListener, WlanService.WlanListener,
		HeartbeatMonitor.TimeoutListener, WifiStateMonitor.WifiStateListener, SocketCallback, WlanHelper.Listener,
		TaskRunner.TaskListener {

	private static final String TAG = ConnectionManager.class.getSimpleName();

	/**
	 * Message kinds for the worker handler; every event that changes group or command state is
	 * routed through one of these so it is handled on the worker thread.
	 */
	private static final int MSG_USER_JOIN = 1000;
	private static final int MSG_JOIN_RESPONSE = 1001;
	private static final int MSG_CLIENT_DISCONNECT = 1002;
	private static final int MSG_NOTIFY = 1003;
	private static final int MSG_USER_LOGOUT = 1004;
	private static final int MSG_TASK_DONE = 2000;
	private static final int MSG_TASK_GROUP_DONE = 2001;
	private static final int MSG_CMD = 2002;
	private static final int MSG_GRP_KICK = 2004;

	/**
	 * Command types carried in TaskCommand.type; canRunCommand, handleCommand, buildTaskGroup and
	 * onTaskGroupDone all switch on them.
	 */
	private static final int CMD_START_HOTSPOT_GROUP = 0;
	private static final int CMD_JOIN_HOTSPOT_GROUP = 1;
	private static final int CMD_JOIN_WLAN_GROUP = 2;
	private static final int CMD_START_P2P_GROUP = 3;
	private static final int CMD_STOP = 4;
	private static final int CMD_RESTORE_WIFI_CONFIG = 5;
	private static final int CMD_SAVE_WIFI_CONFIG = 6;
	private static final int CMD_JOIN_P2P_GROUP = 7;

	/**
	 * Operation codes passed to user-change callbacks and written into group notifications;
	 * onJsonMessage treats any op other than USER_REMOVE as an add.
	 */
	private static final int USER_ADD = 1;
	private static final int USER_REMOVE = 2;

	/**
	 * Id of the command whose progress is reported through notifySdkState; 0 means none, and
	 * setSdkState puts it back to 0 after reporting STATE_STOPPED.
	 */
	private int pendingTaskId = 0;

	/**
	 * Dispatches worker messages by kind and returns true for every message, including unknown
	 * kinds, so the Handler does nothing further; postMessage also calls it directly when already
	 * on the worker thread.
	 */
	private Handler.Callback messageCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_USER_JOIN) {
				onUserJoin((DmUserHandle) msg.obj);
			} else if (msg.what == MSG_JOIN_RESPONSE) {
				onJoinResponse((MessageCodec.GrantResponse) msg.obj);
			} else if (msg.what == MSG_TASK_GROUP_DONE) {
				onTaskGroupDone((TaskGroup) msg.obj);
			} else if (msg.what == MSG_TASK_DONE) {
				onTaskDone((BaseTask) msg.obj);
			} else if (msg.what == MSG_CMD) {
				handleCommand((TaskCommand)msg.obj);
			} else if (msg.what == MSG_CLIENT_DISCONNECT) {
				onClientDisconnected((SocketConnection) msg.obj);
			} else if (msg.what == MSG_NOTIFY) {
				onJsonMessage((JsonGroupMessage) msg.obj);
			} else if (msg.what == MSG_USER_LOGOUT) {
				onUserLogout((DmUserHandle) msg.obj);
			} else if (msg.what == MSG_GRP_KICK) {
				kickWlanUser((DmWlanUser)msg.obj);
			}
			return true;
		}
	};

	/**
	 * Changed only in onTaskDone from StateProvider tasks. In STATE_INIT, canRunCommand allows a
	 * save command but refuses stop and restore.
	 */
	public DmConnectionState connectionState = DmConnectionState.STATE_INIT;
	private DmSDKState sdkState = DmSDKState.STATE_STOPPED;
	private boolean isLoggedIn;
	/**
	 * True while a server or client link is up; joins, grant responses and packets are ignored
	 * while false, and the teardown step clears it before sending logout.
	 */
	private boolean isServing;
	/**
	 * Set when a task returns a server socket and cleared when one returns a client socket or on
	 * shutdown; it decides whether sends go direct or through hostIp.
	 */
	private boolean isHost;
	private String hostIp;
	private String localIp;
	private SocketServer serverSocket;
	private TaskRunner taskQueue;
	private DmNetworkInfo networkInfo;
	private SavedWifiConfig wifiConfig;
	private Handler handler;
	private HandlerThread workerThread;

	private WifiStateMonitor wifiStateMonitor;
	private WifiDirectController p2pHelper;
	private WlanService broadcastManager;
	private HeartbeatMonitor heartbeatManager;
	private WlanHelper wlanHelper;
	
	private UserManager userManager;
	private P2pManager p2pManager;
	private SignalDispatcher signalDispatcher;

	private SdkCallbackNotifier callbackDispatcher;

	private SocketGroup connections;
	private MessageSender messageSender;
	private MobileDataController mobileDataController;
	private TaskCommand currentCommand;

	/**
	 * The worker thread must be started before anything else because the heartbeat monitor,
	 * handler, WLAN service, Wi-Fi scanner and Wi-Fi Direct controller all take its looper.
	 */
	public ConnectionManager() {
		workerThread = new HandlerThread("c_m_h_t");
		workerThread.start();

		callbackDispatcher = new SdkCallbackNotifier();
		mobileDataController = new MobileDataController();
		connections = new SocketGroup();
		messageSender = new MessageSender(connections);
		messageSender.start();
		isServing = false;
		signalDispatcher = new SignalDispatcher();
		userManager = new UserManager();
		heartbeatManager = new HeartbeatMonitor(connections, workerThread.getLooper(), this);
		wifiStateMonitor = new WifiStateMonitor(DmZapyaSDK.getContext(), this);
		p2pManager = new P2pManager(DmZapyaSDK.getContext());
		handler = new Handler(workerThread.getLooper(), messageCallback);
		broadcastManager = new WlanService(DmZapyaSDK.getContext(), workerThread.getLooper(), this);
		// Seeds the WLAN service and Wi-Fi Direct name from the self profile; setUserProfile keeps
		// these two copies in step later.
		broadcastManager.setProfile(userManager.getSelf().getUserProfile());
		wlanHelper = new WlanHelper(DmZapyaSDK.getContext(), workerThread.getLooper(), this);
		p2pHelper = new WifiDirectController(this, workerThread.getLooper());
		p2pHelper.setDisplayName(userManager.getSelf().getUserProfile().getDisplayName());
	}

	public void addCallback(DmZapyaSDKCallback callback) {
		callbackDispatcher.addCallback(callback);
	}

	public void removeCallback(DmZapyaSDKCallback callback) {
		callbackDispatcher.removeCallback(callback);
	}
	
	/**
	 * Updates the self user, the WLAN broadcast profile and the Wi-Fi Direct display name together
	 * so the three cannot drift apart.
	 */
	public void setUserProfile(DmBaseProfile profile) {
		userManager.getSelf().setUserProfile(profile);
		broadcastManager.setProfile(profile);
		p2pHelper.setDisplayName(profile.getDisplayName());
	}
	
	public void setAvatar(String value) {
		userManager.getSelf().setAvatar(value);
	}
	
	public void setAvatarEtag(String value) {
		userManager.getSelf().setAvatarEtag(value);
	}
	
	public void setHttpPort(int value) {
		userManager.getSelf().setHttpPort(value);
	}
	
	public void setZapyaUserId(String value) {
		userManager.getSelf().setZapyaUserId(value);
	}
	
	public void setUuid(String value) {
		userManager.getSelf().setUUID(value);
	}
	
	public void setZapyaVersion(int value) {
		userManager.getSelf().setZapyaVersion(value);
	}

	public DmUserHandle getUserByImei(String imei) {
		return userManager.findByImei(imei);
	}

	public DmUserHandle getUserByIp(String ip) {
		return userManager.findByIp(ip);
	}

	public List<DmUserHandle> getUsers() {
		return userManager.getUsers();
	}

	public int getUserCount() {
		return userManager.getUserCount();
	}

	public DmUserHandle getSelfUser() {
		return userManager.getSelf();
	}

	/**
	 * Like the other start and join calls, this only queues a command and returns its id at once;
	 * progress for that id arrives later as SDK state callbacks.
	 */
	public int startHotspot(String password, boolean clearSsid, TaskOptions extendConfig) {
		TaskCommand command = new TaskCommand(CMD_START_HOTSPOT_GROUP);
		command.password = password;
		command.clearSsid = clearSsid;
		command.data = extendConfig;
		postMessage(MSG_CMD, command);
		return command.id;
	}

	public int joinWifi(DmNetworkInfo networkInfo, String password) {
		TaskCommand command = new TaskCommand(CMD_JOIN_HOTSPOT_GROUP);
		command.password = password;
		command.data = networkInfo;
		postMessage(MSG_CMD, command);
		return command.id;
	}

	public int startWlanLink(DmWlanUser hostInfo) {
		TaskCommand command = new TaskCommand(CMD_JOIN_WLAN_GROUP);
		command.data = hostInfo;
		postMessage(MSG_CMD, command);
		return command.id;
	}

	public int startP2pAsHost() {
		TaskCommand command = new TaskCommand(CMD_START_P2P_GROUP);
		postMessage(MSG_CMD, command);
		return command.id;
	}

	public int startP2pLink(DmP2pUser p2pUser) {
		TaskCommand command = new TaskCommand(CMD_JOIN_P2P_GROUP);
		command.data = p2pUser;
		postMessage(MSG_CMD, command);
		return command.id;
	}

	/**
	 * Reason 0 means a finished stop reports no error in onTaskGroupDone.
	 */
	public void stopAll() {
		sendStopCommand(0);
	}

	public void grantWlanUser(DmWlanUser wlanUser, boolean bGranted) {
		// Answers a WLAN join request straight through the WLAN service, bypassing the command
		// queue.
		broadcastManager.sendPermission(wlanUser.ip, bGranted, 0);
	}

	public void sendFileInvite(JSONArray jsonArray, String peerId) {
		// The peer is looked up by IMEI; if no member matches, nothing is sent. sendMessagePacket
		// routes the packet directly as host or via the host as client.
		DmUserHandle destUser = userManager.findByImei(peerId);
		if (destUser != null) {
			DmFspMsg inviteMsg = new DmFspMsg("INVITE", destUser.getIpAddr(), localIp);
			inviteMsg.setSubject("file-url");
			inviteMsg.appendBody(jsonArray);
			sendMessagePacket(inviteMsg.packetize(), destUser.getIpAddr());
		}
	}

	public void sendJsonMessage(JSONObject jsonObject, String peerId) {
		DmUserHandle destUser = userManager.findByImei(peerId);
		if (destUser != null) {
			DmFspMsg msg = new DmFspMsg("MESSAGE", destUser.getIpAddr(), localIp);
			msg.setSubject("oneway-object");
			msg.appendBody(jsonObject);
			sendMessagePacket(msg.packetize(), destUser.getIpAddr());
		}
	}

	public void sendTextMessage(String text, String destIp) {
		// A client cannot reach other members directly: the destination goes in the packet's peer
		// field and the packet goes to the host, whose type 11 branch forwards it with the peer
		// rewritten to the sender.
		PacketHeader packet = MessageCodec.textPacket(text);
		if (isHost) {
			messageSender.send(packet, destIp);
		} else {
			packet.setPeer(destIp);
			messageSender.send(packet, hostIp);
		}
	}

	public void startWifiScan(int intervalMS) {
		wlanHelper.start(intervalMS);
	}

	public void stopWifiScan() {
		wlanHelper.stop();
	}

	public void startBroadcast() {
		broadcastManager.startBroadcast();
	}

	public void stopBroadcast() {
		broadcastManager.stopBroadcast();
	}

	public void startDiscovery() {
		p2pHelper.startDiscovery();
	}

	public void stopDiscovery() {
		p2pHelper.stopDiscovery();
	}

	/**
	 * Synchronized with logout because both test and flip isLoggedIn from caller threads. Login is
	 * reported immediately, not when the save task finishes.
	 */
	public synchronized void login() {
		if (!isLoggedIn) {
			TaskCommand command = new TaskCommand(CMD_SAVE_WIFI_CONFIG);
			postMessage(MSG_CMD, command);
			isLoggedIn = true;
			callbackDispatcher.notifyLogin();
		}
	}

	/**
	 * Clears the flag first so a second logout is a no-op; reset() follows notifyLogout so
	 * registered callbacks still receive the logout.
	 */
	public synchronized void logout() {
		if (isLoggedIn) {
			isLoggedIn = false;
			TaskCommand command = new TaskCommand(CMD_RESTORE_WIFI_CONFIG);
			postMessage(MSG_CMD, command);
			callbackDispatcher.notifyLogout();
			callbackDispatcher.reset();
		}
	}

	/**
	 * Every stop goes through the command queue with a reason. Reason 0 suppresses the error
	 * report on success; other reasons are passed to notifyError when the stop group succeeds.
	 */
	private void sendStopCommand(int stopReason) {
		TaskCommand command = new TaskCommand(CMD_STOP);
		command.reason = stopReason;
		postMessage(MSG_CMD, command);
	}

	/**
	 * Registers this object as the listener, so onChannelAccepted and onClosed for the server
	 * arrive here.
	 */
	private void attachServerSocket(SocketServer serverSocket) {
		this.serverSocket = serverSocket;
		this.serverSocket.listen(this);
	}

	private void closeServerSocket() {
		if (serverSocket != null) {
			serverSocket.stop();
			serverSocket = null;
		}
	}

	/**
	 * Drops all links and members and clears the addresses. The member list is taken before
	 * clear() and handed to the removal callback, so the app sees who left.
	 */
	private void shutdown() {
		DmLog.d(TAG, "shutdown");
		isHost = false;
		hostIp = "";
		localIp = "";
		closeServerSocket();
		connections.closeAll();
		messageSender.clearAllPending();
		List<DmUserHandle> usersToRemove = userManager.getUsers();
		userManager.clear();
		userManager.setLocalIp("");
		callbackDispatcher.notifyUsersChanged(usersToRemove, USER_REMOVE);
	}

	/**
	 * Makes the new socket the only connection for its address. An earlier socket from the same
	 * address is aborted, so onClientDisconnected skips it when it reports loss. Any user at that
	 * address is removed and announced, and pending output for the address is dropped. When not
	 * serving, the socket is closed and false is returned.
	 */
	private boolean acceptConnection(SocketConnection socket) {
		if (!isServing) {
			socket.close();
			return false;
		}
		SocketConnection oldSocket = connections.findConnection(socket.getAddress());
		if (oldSocket != null) {
			oldSocket.abort();
		}
		DmUserHandle oldUser = userManager.removeByIp(socket.getAddress());
		if (oldUser != null) {
			callbackDispatcher.notifyUserChanged(oldUser, USER_REMOVE);
			broadcastUserState(oldUser, USER_REMOVE);
		}
		messageSender.clearPending(socket.getAddress());
		connections.addConnection(socket);
		socket.setCallback(this);
		return true;
	}

	private boolean isHostAddress(String ip) {
		if (ip != null)
			return ip.equals(localIp);
		else
			return false;
	}

	/**
	 * Aborted sockets were already replaced by acceptConnection, so their loss must not remove the
	 * member who reconnected.
	 */
	private void onClientDisconnected(SocketConnection socket) {
		if (socket.isAborted()) {
			return;
		}
		// As host, only the member at that address is removed. In a WLAN-started group the last
		// member leaving stops the group with reason 0. As client, losing the host link stops with
		// reason 100.
		if (isHost) {
			DmUserHandle user = userManager.removeByIp(socket.getAddress());
			if (user != null) {
				callbackDispatcher.notifyUserChanged(user, USER_REMOVE);
				broadcastUserState(user, USER_REMOVE);
			}
			if (connectionState == DmConnectionState.STATE_WLAN_START && userManager.getUserCount() == 0) {
				sendStopCommand(0);
			}
		} else {
			sendStopCommand(100);
		}
	}

	/**
	 * Host-side join handling; does nothing unless serving.
	 */
	private void onUserJoin(DmUserHandle user) {
		if (!isServing) {
			return;
		}
		// With 4 members already present, a fifth joiner is refused with error code 5 and not
		// added.
		if (userManager.getUserCount() >= 4) {
			sendGrant(user.getIpAddr(), false, 5, null);
			return;
		}
		// kick out old user
		DmUserHandle oldUser = userManager.removeUser(user);
		if (oldUser != null) {
			callbackDispatcher.notifyUserChanged(oldUser, USER_REMOVE);
			SocketConnection oldConnection = connections.findConnection(oldUser.getIpAddr());
			if (oldConnection != null) {
				oldConnection.close();
			}
			oldUser.setIpAddr(user.getIpAddr());
			broadcastUserState(oldUser, USER_REMOVE);
		}
		// The grant list is built before the joiner is added and starts with self. With members A
		// and B, the joiner is sent [self, A, B] and then announced to the others as an add.
		List<DmUserHandle> grantList = userManager.getUsers();
		grantList.add(0, userManager.getSelf());
		userManager.addUser(user);
		sendGrant(user.getIpAddr(), true, 0, grantList);
		callbackDispatcher.notifyUserChanged(user, USER_ADD);
		broadcastUserState(user, USER_ADD);
	}

	/**
	 * Client-side grant handling. A grant replaces the whole member list with the host's list,
	 * skipping self. The entry whose address equals hostIp is marked as host. A refusal clears the
	 * sender's host address and stops with reason 5.
	 */
	private void onJoinResponse(MessageCodec.GrantResponse response) {
		if (!isServing) {
			return;
		}
		if (response.isGranted) {
			List<DmUserHandle> oldUserList = userManager.getUsers();
			userManager.clear();
			callbackDispatcher.notifyUsersChanged(oldUserList, USER_REMOVE);
			for (DmUserHandle user : response.userList) {
				if (!user.equals(userManager.getSelf())) {
					user.setHost(TextUtils.equals(hostIp, user.getIpAddr()));
					userManager.addUser(user);
					callbackDispatcher.notifyUserChanged(user, USER_ADD);
				}
			}
			messageSender.setHostIp(hostIp);
		} else {
			messageSender.setHostIp(null);
			sendStopCommand(5);
		}
	}

	/**
	 * Only a host with at least one open connection announces membership changes; clients and
	 * empty groups skip this.
	 */
	private void broadcastUserState(DmUserHandle user, int op) {
		if (!isHost || connections.getConnectionCount() == 0) {
			return;
		}
		JsonGroupMessage message = new JsonGroupMessage(op);
		message.setUser(user);
		PacketHeader notifyMsg = MessageCodec.notifyPacket(message.toString());
		messageSender.broadcast(notifyMsg, user.getIpAddr());
	}

	/**
	 * Client mirror of host notifications. Any matching entry is removed first, so an add for a
	 * known user replaces it and a USER_REMOVE only removes.
	 */
	private void onJsonMessage(JsonGroupMessage message) {
		if (!isHost) {
			DmUserHandle oldUser = userManager.removeUser(message.getUser());
			if (oldUser != null) {
				callbackDispatcher.notifyUserChanged(oldUser, USER_REMOVE);
			}
			if (USER_REMOVE != message.getOp()) {
				userManager.addUser(message.getUser());
				callbackDispatcher.notifyUserChanged(message.getUser(), USER_ADD);
			}
		}
	}

	/**
	 * As host, the user is dropped, their socket closed and the removal broadcast. In a
	 * WLAN-started group an empty group then stops with reason 0.
	 */
	private void onUserLogout(DmUserHandle user) {
		DmLog.d(TAG, "logout " + user.getIpAddr());
		if (isHost) {
			DmUserHandle oldUser = userManager.removeUser(user);
			if (oldUser != null) {
				callbackDispatcher.notifyUserChanged(oldUser, USER_REMOVE);
				SocketConnection socket = connections.findConnection(oldUser.getIpAddr());
				if (socket != null) {
					socket.close();
				}
				broadcastUserState(oldUser, USER_REMOVE);
				DmLog.d(TAG, "logout user remove");
			}
			if (connectionState == DmConnectionState.STATE_WLAN_START && userManager.getUserCount() == 0) {
				sendStopCommand(0);
			}
		} else {
			DmUserHandle oldUser = userManager.findUser(user);
			if (oldUser != null) {
				DmLog.d(TAG, "host ip " + hostIp);
				DmLog.d(TAG, "logout ip " + oldUser.getIpAddr());
				// On a client, a logout from the host address ends the link with reason 103; any
				// other member's logout just removes that member.
				if (hostIp.equals(oldUser.getIpAddr())) {
					DmLog.d(TAG, "host logout");
					sendStopCommand(103);
				} else {
					DmLog.d(TAG, "client logout");
					userManager.removeUser(user);
					callbackDispatcher.notifyUserChanged(oldUser, USER_REMOVE);
				}
			}
		}
		// The logout callback fires in every branch, even for an unknown user.
		callbackDispatcher.notifyUserLogout(user);
	}

	/**
	 * Off the worker thread the message is queued on the handler. On it, the message runs inline
	 * so it takes effect before this call returns. Either way all handling is serialized on the
	 * worker thread.
	 */
	private void postMessage(int what, Object obj) {
		if (Thread.currentThread() != workerThread) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		} else {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			messageCallback.handleMessage(msg);
		}
	}

	/**
	 * The packet type selects the branch. Joins, logouts, group notifications and grant responses
	 * are posted to the worker thread, while heartbeat replies and relays are sent directly from
	 * here. Any exception ends handling of the packet.
	 */
	@Override
	public void onPacketReceived(PacketHeader packet, String inetAddress) {
		if (!isServing) {
			return;
		}
		try {
			if (packet.getType() == 5) {
				// user login
				DmUserHandle user = MessageCodec.parseUser(packet);
				// The socket's source address overrides the address carried in the login payload.
				if (!inetAddress.equals(user.getIpAddr())) {
					user.setIpAddr(inetAddress);
				}
				// The signal dispatcher sees the login before the join is handled on the worker
				// thread.
				signalDispatcher.dispatchUserLogin(user);
				postMessage(MSG_USER_JOIN, user);
			} else if (packet.getType() == 10) {
				// command
				MessageCodec.CommandMessage command = MessageCodec.parseCommand(packet);
				if ("Logout".equals(command.command)) {
					postMessage(MSG_USER_LOGOUT, command.user);
					// The host relays the logout packet, passing the sender's address to
					// broadcast.
					if (isHost) {
						messageSender.broadcast(packet, inetAddress);
					}
				} else if ("ClientHeartBeat".equals(command.command)) {
					DmLog.d(TAG, "recv client hb " + inetAddress);
					// The host answers each client heartbeat with its own and resets that socket's
					// miss count.
					try {
						PacketHeader packet2 = MessageCodec.hostHeartbeatPacket(userManager.getSelf());
						messageSender.send(packet2, inetAddress);
					} catch (JSONException e) {
					}
					heartbeatManager.resetSocketMiss(inetAddress);
				} else if ("HostHeartBeat".equals(command.command)) {
					DmLog.d(TAG, "recv host hb " + inetAddress);
					heartbeatManager.resetMissCount();
				} else if ("EvictMember".equals(command.command)) {
					// Eviction only affects clients, which stop with reason 102.
					if (!isHost) {
						sendStopCommand(102);
					}
				} else if ("ConfirmLogin".equals(command.command)) {

				}
			} else if (packet.getType() == 4) {
				// group notification
				if (!isHost) {
					ProtocolMessage message = MessageCodec.parseMessage(packet);
					if (message instanceof JsonGroupMessage) {
						postMessage(MSG_NOTIFY, message);
					}
				}
			} else if (packet.getType() == 7) {
				// protocol message
				ProtocolMessage message = MessageCodec.parseMessage(packet);
				if (!message.isValidMessage()) {
					return;
				}
				if (message instanceof JsonGroupMessage) {
					JsonGroupMessage msg = (JsonGroupMessage) message;
					// Host relay: when the message did not originate at this socket's address, the
					// packet is forwarded retyped to 4. Otherwise a new notify packet is built
					// from the message.
					if (isHost) {
						if (!msg.isSentBy(inetAddress)) {
							packet.setType(4);
							messageSender.broadcast(packet, inetAddress);
						} else {
							PacketHeader notifyMsg = MessageCodec.notifyPacket(msg.packetize());
							messageSender.broadcast(notifyMsg, inetAddress);
						}
					}
				} else if (message instanceof DmFspMsg) {
					DmFspMsg msg = (DmFspMsg) message;
					// The host forwards a message addressed to another member unchanged. A message
					// for the host, or any message on a client, is delivered locally by method.
					if (!isHostAddress(msg.getEnvelopeDestination()) && isHost) {
						messageSender.send(packet, msg.getEnvelopeDestination());
					} else {
						if ("INVITE".equals(msg.getMethod())) {
							callbackDispatcher.notifyInvite(msg.getContents());
						} else if ("MESSAGE".equals(msg.getMethod())) {
							JSONObject obj = msg.getContent();
							if (obj != null) {
								callbackDispatcher.notifyJsonMessage(obj);
							}
						}
					}
				}
			} else if (packet.getType() == 11) {
				// text message
				if (isHost) {
					// A peer that is not the host's own address means the packet is for another
					// member. The peer field is rewritten to the sender before forwarding, so the
					// recipient sees the sender's address.
					if (!isHostAddress(packet.getPeer())) {
						String destIp = packet.getPeer();
						packet.setPeer(inetAddress);
						messageSender.send(packet, destIp);
					} else {
						String text = MessageCodec.parseText(packet);
						callbackDispatcher.notifyTextMessage(text, packet.getPeer());
					}
				} else {
					String text = MessageCodec.parseText(packet);
					callbackDispatcher.notifyTextMessage(text, packet.getPeer());
				}
			}
			// login grant response
			if ((packet.getType() == 2 || packet.getType() == 1)
					&& packet.getSubType() == 5) {
				MessageCodec.GrantResponse response = MessageCodec.parseGrantResponse(packet);
				postMessage(MSG_JOIN_RESPONSE, response);
				if (response.isGranted) {
					sendJoinAck();
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * The connection and its pending output are dropped on the calling thread; member cleanup is
	 * posted to the worker thread.
	 */
	@Override
	public void onConnectionLost(SocketConnection socket) {
		messageSender.clearPending(socket.getAddress());
		connections.removeConnection(socket);
		postMessage(MSG_CLIENT_DISCONNECT, socket);
		DmLog.d(TAG, "socket disconnect " + socket.getAddress());
	}

	/**
	 * If attaching the channel fails, the new socket is closed and never registered.
	 */
	@Override
	public void onChannelAccepted(SocketChannel channel) {
		DmLog.d(TAG, "new socket incoming");
		SocketConnection socket = new SocketConnection();
		try {
			socket.attach(channel, 0);
			acceptConnection(socket);
			DmLog.d(TAG, "new socket " + socket.getAddress());
		} catch (IOException e) {
			DmLog.d(TAG, "new socket error " + e);
			socket.close();
		}
	}

	/**
	 * Server socket closure stops the group with reason 200.
	 */
	@Override
	public void onClosed() {
		sendStopCommand(200);
	}

	/**
	 * Only clients log in, and the login always goes to hostIp.
	 */
	private void sendLoginPacket(DmUserHandle user) {
		if (!isHost) {
			PacketHeader packet = MessageCodec.loginPacket(user);
			messageSender.send(packet, hostIp);
		}
	}

	private void sendGrant(String destIp, boolean bGranted, int errorCode, List<DmUserHandle> userList) {
		try {
			PacketHeader packet = MessageCodec.grantPacket(bGranted, errorCode, userList);
			messageSender.send(packet, destIp);
		} catch (JSONException ex) {

		}
	}

	private void sendJoinAck() {
		if (!isHost) {
			try {
				PacketHeader packet = MessageCodec.confirmLoginPacket();
				messageSender.send(packet, hostIp);
			} catch (JSONException ex) {

			}
		}
	}

	/**
	 * The host clears all pending output and sends with a null peer and null destination. A client
	 * clears only output pending for the host and sends to it.
	 */
	private void sendLogout() {
		try {
			PacketHeader packet = MessageCodec.logoutPacket(userManager.getSelf());
			if (isHost) {
				messageSender.clearAllPending();
				packet.setPeer(null);
				messageSender.send(packet, null);
			} else {
				messageSender.clearPending(hostIp);
				messageSender.send(packet, hostIp);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * As host the packet goes straight to the target; as client it goes to the host with the
	 * target in its peer field.
	 */
	private void sendMessagePacket(String text, String target) {
		PacketHeader packet = MessageCodec.messagePacket(text);
		if (isHost) {
			messageSender.send(packet, target);
		} else {
			packet.setPeer(target);
			messageSender.send(packet, hostIp);
		}
	}

	/**
	 * The runner is created and started on the first group, then reused; setGroup hands each new
	 * group to it.
	 */
	private void enqueueTaskGroup(TaskGroup group) {
		if (taskQueue == null) {
			taskQueue = new TaskRunner(this);
			taskQueue.start();
		}
		taskQueue.setGroup(group);
	}

	/**
	 * Prepends the steps that leave the current state. From STATE_INIT the Wi-Fi config is saved
	 * first, from STATE_IDLE nothing is added, and from any linked state the link is torn down.
	 */
	private void prepareTaskGroup(TaskGroup group) {
		if (connectionState == DmConnectionState.STATE_INIT) {
			group.addTask(new SaveWifiConfigTask());
		} else if (connectionState != DmConnectionState.STATE_IDLE) {
			closeServerSocket();
			// getDelay runs as part of the task. It stops serving and, when members remain, sends
			// logout and returns a 1000 ms wait. onDelayElapsed then stops the monitors and calls
			// shutdown.
			group.addTask(new CallbackDelayTask(new CallbackDelayTask.TaskCallback() {
				@Override
				public int getDelay() {
					isServing = false;
					int delayMs = 0;
					if (userManager.getUserCount() > 0) {
						sendLogout();
						delayMs = 1000;
					}
					return delayMs;
				}

				@Override
				public void onDelayElapsed() {
					wifiStateMonitor.stop();
					heartbeatManager.stop();
					shutdown();
				}
			}));
			// The last teardown step depends on the kind of link being left.
			if (connectionState == DmConnectionState.STATE_WIFI_START) {
				group.addTask(new CloseHotspotTask(userManager.getUserCount() > 0));
			} else if (connectionState == DmConnectionState.STATE_WIFI_JOIN) {
				group.addTask(new LeaveHotspotTask(networkInfo, localIp));
			} else if (connectionState == DmConnectionState.STATE_WLAN_START
					|| connectionState == DmConnectionState.STATE_WLAN_JOIN) {
				group.addTask(new IdleTask());
			} else if (connectionState == DmConnectionState.STATE_P2P_JOIN
					|| connectionState == DmConnectionState.STATE_P2P_START) {
				group.addTask(new CancelP2pTask(p2pHelper));
			}
		}
	}

	/**
	 * Save is allowed only in STATE_INIT and restore only outside it. Stop is refused in
	 * STATE_IDLE and STATE_INIT, so a stop while idle is dropped. All other commands are always
	 * allowed.
	 */
	private boolean canRunCommand(TaskCommand cmd) {
		if (cmd.type == CMD_SAVE_WIFI_CONFIG) {
			return connectionState == DmConnectionState.STATE_INIT;
		} else if (cmd.type == CMD_RESTORE_WIFI_CONFIG) {
			return connectionState != DmConnectionState.STATE_INIT;
		} else if (cmd.type == CMD_STOP) {
			return connectionState != DmConnectionState.STATE_IDLE
					&& connectionState != DmConnectionState.STATE_INIT;
		}
		return true;
	}
	
	/**
	 * Reports only while a command id is pending. For example, after start hotspot with id 7,
	 * STARTING and STARTED go out with 7. A later stop reports STOPPING and STOPPED with 7, after
	 * which the id is 0 and nothing more is reported.
	 */
	private void setSdkState(DmSDKState state) {
		sdkState = state;
		if(pendingTaskId != 0) {
			callbackDispatcher.notifySdkState(pendingTaskId, sdkState);
		}
		if(sdkState == DmSDKState.STATE_STOPPED) {
			pendingTaskId = 0;
		}
	}
	
	/**
	 * Tells the previously pending id it was cancelled; the caller then replaces pendingTaskId.
	 */
	private void cancelPendingTask() {
		if(pendingTaskId != 0) {
			callbackDispatcher.notifySdkState(pendingTaskId, DmSDKState.STATE_CANCEL);
		}
	}

	/**
	 * With no runner or an idle runner, the command is checked and its group built now. With a
	 * busy runner, the running group is cancelled and the command only recorded. The command's
	 * group is built in onTaskGroupDone once the cancelled group finishes, and a later command
	 * arriving meanwhile overwrites it.
	 */
	private void handleCommand(TaskCommand cmd) {
		if (taskQueue == null) {
			if (canRunCommand(cmd)) {
				currentCommand = cmd;
				buildTaskGroup();
			} else {
				return;
			}
		} else if (!taskQueue.isIdle()) {
			// A save command waits behind the running group instead of cancelling it.
			if (cmd.type != CMD_SAVE_WIFI_CONFIG) {
				taskQueue.cancelCurrentGroup();
			}
			currentCommand = cmd;
		} else if (canRunCommand(cmd)) {
			currentCommand = cmd;
			buildTaskGroup();
		} else {
			return;
		}
		// Reached whether the group was built now or deferred, so the starting state is reported
		// at once. Stop and restore report STOPPING against whatever id is still pending.
		if(currentCommand.type == CMD_START_HOTSPOT_GROUP) {
			cancelPendingTask();
			pendingTaskId = currentCommand.id;
			setSdkState(DmSDKState.STATE_WIFI_STARTING); 
		} else if(currentCommand.type == CMD_JOIN_HOTSPOT_GROUP) {
			cancelPendingTask();
			pendingTaskId = currentCommand.id;
			setSdkState(DmSDKState.STATE_WIFI_LINKING);
		} else if(currentCommand.type == CMD_JOIN_WLAN_GROUP) {
			cancelPendingTask();
			pendingTaskId = currentCommand.id;
			setSdkState(DmSDKState.STATE_WLAN_LINKING);
		} else if (currentCommand.type == CMD_JOIN_P2P_GROUP) {
			cancelPendingTask();
			pendingTaskId = currentCommand.id;
			setSdkState(DmSDKState.STATE_P2P_LINKING);
		} else if (currentCommand.type == CMD_START_P2P_GROUP) {
			cancelPendingTask();
			pendingTaskId = currentCommand.id;
			setSdkState(DmSDKState.STATE_P2P_STARTING);
		} else if(currentCommand.type == CMD_STOP || currentCommand.type == CMD_RESTORE_WIFI_CONFIG) {
			setSdkState(DmSDKState.STATE_STOPPING);
		}
	}

	/**
	 * Every group starts with the steps from prepareTaskGroup. Modes that take over Wi-Fi also
	 * stop or pause scanning, WLAN broadcasting and Wi-Fi Direct discovery.
	 */
	private void buildTaskGroup() {
		if(currentCommand.type == CMD_START_HOTSPOT_GROUP) {
			TaskGroup group = new TaskGroup(currentCommand);
			prepareTaskGroup(group);
			group.addTask(new StartHotspotGroupTask(userManager.getHotspotName(), currentCommand.password, currentCommand.clearSsid, (HotspotExtendConfig)currentCommand.data));
			group.addTask(new IpScanTask(0));
			enqueueTaskGroup(group);
			broadcastManager.stop();
			wlanHelper.pause();
			p2pHelper.stopDiscovery();
		} else if(currentCommand.type == CMD_JOIN_HOTSPOT_GROUP) {
			TaskGroup group = new TaskGroup(currentCommand);
			prepareTaskGroup(group);
			group.addTask(new JoinHotspotTask((DmNetworkInfo)currentCommand.data, currentCommand.password));
			group.addTask(new ConnectHostTask(((DmNetworkInfo)currentCommand.data).getPort()));
			enqueueTaskGroup(group);
			broadcastManager.stop();
			wlanHelper.pause();
			p2pHelper.stopDiscovery();
		} else if (currentCommand.type == CMD_STOP) {
			TaskGroup group = new TaskGroup(currentCommand);
			prepareTaskGroup(group);
			enqueueTaskGroup(group);
		} else if(currentCommand.type == CMD_JOIN_WLAN_GROUP) {
			TaskGroup group = new TaskGroup(currentCommand);
			prepareTaskGroup(group);
			DmWlanUser user = (DmWlanUser) currentCommand.data;
			// A known group address allows a direct join. Otherwise a server is started and the
			// wait task becomes the signal listener, so login and permission signals reach it.
			if (!TextUtils.isEmpty(user.groupIp)) {
				group.addTask(new JoinWlanTask(user.groupIp, user.grpCmsPort));
			} else {
				WaitSignalTask linkTask = new WaitSignalTask(user);
				group.addTask(new StartWlanServerTask(user));
				group.addTask(linkTask);
				signalDispatcher.setListener(linkTask);
			}
			enqueueTaskGroup(group);
			wlanHelper.pause();
			broadcastManager.pauseSending();
			p2pHelper.stopDiscovery();
		} else if (currentCommand.type == CMD_SAVE_WIFI_CONFIG) {
			TaskGroup group = new TaskGroup(currentCommand);
			group.addTask(new SaveWifiConfigTask());
			enqueueTaskGroup(group);
		} else if (currentCommand.type == CMD_RESTORE_WIFI_CONFIG) {
			TaskGroup group = new TaskGroup(currentCommand);
			prepareTaskGroup(group);
			group.addTask(new RestoreWifiTask(wifiConfig));
			enqueueTaskGroup(group);
		} else if (currentCommand.type == CMD_START_P2P_GROUP) {
			TaskGroup group = new TaskGroup(currentCommand);
			prepareTaskGroup(group);
			group.addTask(new StartP2pTask(p2pHelper));
			enqueueTaskGroup(group);
			wlanHelper.pause();
			broadcastManager.pauseSending();
			p2pHelper.stopDiscovery();
		} else if (currentCommand.type == CMD_JOIN_P2P_GROUP) {
			TaskGroup group = new TaskGroup(currentCommand);
			prepareTaskGroup(group);
			group.addTask(new JoinTask(p2pHelper, (DmP2pUser)currentCommand.data));
			enqueueTaskGroup(group);
			wlanHelper.pause();
			broadcastManager.pauseSending();
		}
	}

	/**
	 * Runs when a group finishes, whether it completed, failed or was cancelled.
	 */
	private void onTaskGroupDone(TaskGroup group) {
		taskQueue.clearGroup(group);
		boolean bTaskDone = false;
		// The group belongs to an older command superseded in handleCommand. A deferred save is
		// dropped if the state already left STATE_INIT, and the old group's result is processed as
		// done. A restore or stop is finished early if the state already matches its goal.
		if (!currentCommand.equals(group.getCommand())) {
			if (currentCommand.type == CMD_SAVE_WIFI_CONFIG) {
				if (connectionState != DmConnectionState.STATE_INIT) {
					currentCommand = group.getCommand();
					bTaskDone = true;
				}
			} else if(currentCommand.type == CMD_RESTORE_WIFI_CONFIG) {
				if (connectionState == DmConnectionState.STATE_INIT) {
					setSdkState(DmSDKState.STATE_STOPPED);
					return;
				}
			} else if(currentCommand.type == CMD_STOP) {
				if (connectionState == DmConnectionState.STATE_IDLE
						|| connectionState == DmConnectionState.STATE_INIT) {
					// A superseded stop reports the group's error only when both its reason and
					// the group error code are nonzero.
					if (currentCommand.reason != 0 && group.getErrorCode() != 0) {
						callbackDispatcher.notifyError(group.getErrorCode());
					}
					setSdkState(DmSDKState.STATE_STOPPED);
					return;
				}
			}
			// a newer command is pending: build its tasks now
			if (!bTaskDone) {
				buildTaskGroup();
			}
		} else {
			bTaskDone = true;
		}
		if (bTaskDone) {
			// Failure recovery is tried before giving up.
			if (!group.getResult().isSuccess()) {
				boolean bDone = false;
				BaseTask task = group.getCurrentTask();
				if (task != null) {
					TaskResult result = task.getResult();
					// A failed task that returned a WLAN user with a group address turns the
					// command into a WLAN join and rebuilds.
					if (result.get("wlan_user") != null) {
						DmWlanUser user2 = (DmWlanUser) result.get("wlan_user");
						if (user2 != null && !TextUtils.isEmpty(user2.groupIp)) {
							currentCommand.type = CMD_JOIN_WLAN_GROUP;
							currentCommand.data = user2;
							buildTaskGroup();
							bDone = true;
						}
					} else if (currentCommand.type == CMD_START_HOTSPOT_GROUP && currentCommand.retryCount == 0
							&& result.get("restart_hs") != null) {
						currentCommand.retryCount += 1;
						buildTaskGroup();
						DmLog.w(TAG, "restart hotspot");
						bDone = true;
					}
				}
				// Without recovery, a failure in STATE_IDLE or STATE_INIT reports the error and
				// STOPPED. Otherwise a stop is queued with the group's error code, which is
				// reported when that stop succeeds.
				if (!bDone) {
					if (connectionState == DmConnectionState.STATE_IDLE
							|| connectionState == DmConnectionState.STATE_INIT) {
						if (group.getErrorCode() != 0) {
							callbackDispatcher.notifyError(group.getErrorCode());
						}
						setSdkState(DmSDKState.STATE_STOPPED);
					} else {
						sendStopCommand(group.getErrorCode());
					}
				}
			} else {
				// A successful stop with a nonzero reason reports the reason as the error.
				if(currentCommand.type == CMD_STOP && currentCommand.reason != 0) {
					callbackDispatcher.notifyError(currentCommand.reason);
				}
				if (currentCommand.type == CMD_START_HOTSPOT_GROUP) {
					setSdkState(DmSDKState.STATE_WIFI_STARTED);
				} else if(currentCommand.type == CMD_JOIN_HOTSPOT_GROUP) {
					setSdkState(DmSDKState.STATE_WIFI_LINKED);
				} else if (currentCommand.type == CMD_JOIN_WLAN_GROUP) {
					setSdkState(DmSDKState.STATE_WLAN_LINKED);
				} else if(currentCommand.type == CMD_JOIN_P2P_GROUP) {
					setSdkState(DmSDKState.STATE_P2P_LINKED);
				} else if(currentCommand.type == CMD_START_P2P_GROUP) {
					setSdkState(DmSDKState.STATE_P2P_STARTED);
				} else {
					setSdkState(DmSDKState.STATE_STOPPED);
				}
			}
		}
	}

	/**
	 * Applies a finished task's state and results on the worker thread.
	 */
	private void onTaskDone(BaseTask task) {
		/**
		 * 更新状态
		 */
		DmLog.d(TAG, "task done :" + task.getClass());
		if (task instanceof BaseTask.StateProvider) {
			DmConnectionState preState = connectionState;
			connectionState = ((BaseTask.StateProvider) task).getState();
			DmLog.d(TAG, "task state :" + connectionState);
			if (connectionState != preState) {
				callbackDispatcher.notifyConnectionState(preState, connectionState);
			}
			// Reaching STATE_INIT shuts down every discovery and broadcast helper and disables the
			// P2P manager.
			if (connectionState == DmConnectionState.STATE_INIT) {
				p2pHelper.stop();
				broadcastManager.stop();
				wlanHelper.stop();
				broadcastManager.stopBroadcast();
				p2pManager.disable();
			} else if (connectionState == DmConnectionState.STATE_IDLE) {
				networkInfo = null;
				p2pHelper.start();
				broadcastManager.start();
				broadcastManager.resumeSending();
				wlanHelper.resume();
				p2pManager.disable();
				broadcastManager.setGroupAddress("", 0);
				mobileDataController.resumeMobileData();
			} else {
				p2pManager.enable();
				// The hotspot is reported started as soon as this state is reached, if the task
				// belongs to the current command.
				if (connectionState == DmConnectionState.STATE_WIFI_START) {
					wifiStateMonitor.start(null);
					mobileDataController.suspendMobileData();
					if (currentCommand == task.getCommand()) {
						setSdkState(DmSDKState.STATE_WIFI_STARTED);
					}
				} else if (connectionState == DmConnectionState.STATE_P2P_START
						|| connectionState == DmConnectionState.STATE_P2P_JOIN) {
					wifiStateMonitor.start(p2pHelper);
				}
			}
		}

		// Only successful tasks contribute results, which are read by key.
		if (task.getResult().isSuccess()) {
			TaskResult result = task.getResult();
			if (result.get("wifi_config") != null) {
				wifiConfig = (SavedWifiConfig) result.get("wifi_config");
			}
			if (result.get("local_ip") != null) {
				localIp = (String) result.get("local_ip");
				userManager.setLocalIp(localIp);
			}
			// A server result makes this node host. A WLAN-started group is advertised only when a
			// peer address is also returned.
			if (result.get("server") != null) { // 此时为服务器端
				isHost = true;
				SocketServer server = (SocketServer) result.get("server");
				if (connectionState == DmConnectionState.STATE_WLAN_START && result.get("peer_ip") != null) {
					broadcastManager.setGroupAddress(localIp, server.getPort());
					broadcastManager.setPeerIp((String) result.get("peer_ip"));
					signalDispatcher.setUserEnabled(true);
					signalDispatcher.setWlanEnabled(true);
				} else if (connectionState == DmConnectionState.STATE_P2P_START) {
					signalDispatcher.setUserEnabled(true);
				}
				isServing = true;
				attachServerSocket(server);
				heartbeatManager.start(true);
			}
			// A client result registers the socket through acceptConnection, takes hostIp from it,
			// sends the login and starts heartbeats in client mode.
			if (result.get("client") != null) { // 此时为客户端
				isServing = true;
				isHost = false;
				SocketConnection client = (SocketConnection) result.get("client");
				acceptConnection(client);
				hostIp = client.getAddress();
				sendLoginPacket(userManager.getSelf());
				heartbeatManager.start(false);
				if (connectionState == DmConnectionState.STATE_WLAN_JOIN) {
					broadcastManager.setGroupAddress(hostIp, client.getPort());
				}
			}
			// Joining a hotspot adds the hotspot's owner as host user and takes hostIp from that
			// user.
			if (result.get("network_inf") != null) {
				if (currentCommand == task.getCommand()) {
					setSdkState(DmSDKState.STATE_WIFI_LINKED);
				}
				networkInfo = (DmNetworkInfo) result.get("network_inf");
				DmUserHandle user = userManager.addHostUser(networkInfo.getDisplayName(), networkInfo.getOsType());
				hostIp = user.getIpAddr();
				messageSender.addPeer(user.getIpAddr());
				callbackDispatcher.notifyUserChanged(user, USER_ADD);
			}
		}
	}

	/**
	 * The signal dispatcher is reset on the calling thread before the task result is posted.
	 */
	@Override
	public void onTaskCompleted(BaseTask task) {
		if (task instanceof SignalDispatcher.SignalListener) {
			signalDispatcher.reset();
		}
		postMessage(MSG_TASK_DONE, task);
	}

	@Override
	public void onGroupCompleted(TaskGroup group) {
		postMessage(MSG_TASK_GROUP_DONE, group);
	}

	@Override
	public void onNetworksFound(List<DmNetworkInfo> networkList) {
		callbackDispatcher.notifyNetworks(networkList);
	}

	/**
	 * A null socket, on a client, means the host link is considered lost and stops with reason
	 * 100. A named socket is dropped the same way as in onConnectionLost.
	 */
	@Override
	public void onSocketTimeout(SocketConnection socket) {
		if (socket == null) {
			if(!isHost) {
				sendStopCommand(100);
			}
		} else {
			DmLog.d(TAG, "heart beat miss " + socket.getAddress());
			messageSender.clearPending(socket.getAddress());
			connections.removeConnection(socket);
			postMessage(MSG_CLIENT_DISCONNECT, socket);
		}
	}

	/**
	 * A client answers this timer by sending its own heartbeat to the host; the host's reply
	 * resets the miss count in onPacketReceived.
	 */
	@Override
	public void onHostTimeout() {
		if (!isHost && isServing) {
			try {
				DmLog.d(TAG, "do client heart beat");
				PacketHeader packet = MessageCodec.clientHeartbeatPacket(userManager.getSelf());
				messageSender.send(packet, hostIp);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * A Wi-Fi AP change only matters while hosting a hotspot, which then stops with reason 201.
	 */
	@Override
	public void onApStateChanged() {
		if (connectionState == DmConnectionState.STATE_WIFI_START) {
			sendStopCommand(201);
		}
	}

	@Override
	public void onUserList(List<DmWlanUser> userList) {
		callbackDispatcher.notifyWlanUsers(userList);
	}

	/**
	 * Posted so the refusal or notification runs on the worker thread.
	 */
	@Override
	public void onUserChanged(DmWlanUser user) {
		postMessage(MSG_GRP_KICK, user);
	}

	@Override
	public void onUserPermission(DmWlanUser user, boolean bGranted) {
		signalDispatcher.dispatchUserResponse(user, bGranted);
	}

	/**
	 * While in any state other than STATE_IDLE the WLAN user is refused; when idle, the app is
	 * told about the user instead.
	 */
	private void kickWlanUser(DmWlanUser user) {
		if (connectionState != DmConnectionState.STATE_IDLE) {
			broadcastManager.sendPermission(user.ip, false, 0);
		} else {
			callbackDispatcher.notifyWlanUser(user);
		}
	}

	@Override
	public void onPeersUpdated(List<DmP2pUser> peerList) {
		callbackDispatcher.notifyP2pUsers(peerList);
	}

	/**
	 * Group dismissal stops with reason 502, but only while in a P2P state.
	 */
	@Override
	public void onP2pGroupDismissed() {
		if (connectionState == DmConnectionState.STATE_P2P_JOIN || connectionState == DmConnectionState.STATE_P2P_START) {
			DmLog.d(TAG, "p2p disconnect");
			sendStopCommand(502);
		}
	}

}
