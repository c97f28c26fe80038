/*
 * Forwards lifecycle and connection-report events to classes inside a loaded plugin, calling them
 * by name through the plugin's class loader. init records the app and channel ids and starts the
 * plugin manager. Until its callback fires, report maps are queued in two static lists instead of
 * being sent. The callback sets the complete flag, initialises the plugin-side reporter, replays
 * onResume, then flushes both queues under the cache lock. Reflective calls do nothing when no
 * plugin class loader is found, and their failures are swallowed or only logged.
 */
package com.galvivia.pluginactivator.behavior;

import android.content.Context;

import com.galvivia.pluginactivator.PluginConstant;
import com.galvivia.pluginmanager.PluginManager;
import com.galvivia.pluginmanager.base.ICallback;
import com.galvivia.pluginmanager.loader.PluginClassLoader;
import com.galvivia.pluginmanager.utils.LogHelper;

import java.util.ArrayList;
import java.util.Map;

public class ReporterUtil {
	private String channelId;
	private String appId;
	//处理单例
	private static ReporterUtil instance = new ReporterUtil();
	private ReporterUtil(){
		
	}
	/**
	 * Set only in the start callback; while it is false, the report methods queue their maps
	 * instead of invoking the plugin.
	 */
	private static boolean complete = false;
	private static ArrayList<Map<String,Object>> cache = new ArrayList();
	private static ArrayList<Map<String,Object>> wifiCache = new ArrayList();
	public static void init(final Context c, String appId, String channelId){
		instance.appId = appId;
		instance.channelId = channelId;
		PluginManager.start(c, new ICallback(){
			@Override
			public void onComplete(Object result) {
				complete = true;
				init(c);
				getOnResume();
				// The wifi queue is guarded by the cache lock too, so both lists are drained under
				// the same monitor the report methods hold when they queue.
				synchronized(cache){
					if(cache.size() > 0){
						for(Map<String,Object> map:cache){
							doReportConnection(c, map);
						}
						cache.clear();
					}
					for(Map<String,Object> map:wifiCache){
						doEventReportConnectionWifi(c, map);
					}
					wifiCache.clear();
				}
			}
			
		});
	}
	
	private static void init(Context context){
		Class<?>[] params = {Context.class, String.class, String.class};
		PluginClassLoader pcl = getClassLoader();
		if(pcl != null){
			try{
				pcl.invokeMethod("com.galvivia.game.sdk.ActivityReporter", "init", params, new Object[]{context, instance.appId, instance.channelId});
			}catch(Exception e){
				
			}
		}
	}
	public static void onResume() {
		getOnResume();
	}
	
	private static void getOnResume() {
		PluginClassLoader pcl = getClassLoader();
		if(pcl != null){
			try{
				pcl.invokeMethod("com.galvivia.game.sdk.ActivityReporter", "onResume");
			}catch(Exception e){}
		}
	}
	
	public static void onPause(Context context) {
		getOnPause(context);
	}

	public static void getOnPause(Context context) {
		Class<?>[] params = {Context.class};
		PluginClassLoader pcl = getClassLoader();
		if(pcl != null){
			try{
				pcl.invokeMethod("com.galvivia.game.sdk.ActivityReporter", "onPause", params, new Object[]{context});
			}catch(Exception e){}
		}
		
	}
	
	/**
	 * 页面流程信息统计---连接点报告
	 */
	public static void doReportConnection(Context context,
			Map<String, Object> value) {
		if(value != null){
			if(!complete){
				synchronized(cache){
					// Checked again under the lock because the flush runs under this lock after
					// complete is set, so a map is either queued before the flush or sent
					// directly, never left behind in the list.
					if(!complete){
						cache.add(value);
						return;
					}
				}
			}
			
			Class<?>[] params = {Context.class,Map.class};
			invoke("doReportConnection", params, context, value);
		}
	}
	
	/**
	 * 页面流程信息统计---wifi状态查询
	 */
	public static void doEventReportConnectionWifi(Context context,
			Map<String, Object> value) {
		if(value != null){
			if(!complete){
				synchronized(cache){
					if(!complete){
						wifiCache.add(value);
						return;
					}
				}
			}
			
			Class<?>[] params = {Context.class,Map.class};
			invoke("doEventReportConnectionWifi", params, context, value);
		}
		
	}

	private static void invoke(String methodname,Class<?>[] params, Object ... values){
		PluginClassLoader pcl = getClassLoader();
		if(pcl != null){
			try{
				pcl.invokeMethod("com.galvivia.game.sdk.report.ReporterUtil", methodname, params, values);
			}catch(Exception e){  //反射错误
				LogHelper.showInfo("ActivatorReporter", "catchException");
				LogHelper.catchExceptions(e);
				// On a reflection failure the plugin-side reporter is initialised again, using the
				// first vararg as the Context, and the call is retried once; a second failure is
				// only logged.
				init((Context)values[0]);
				try{
					pcl.invokeMethod("com.galvivia.game.sdk.report.ReporterUtil", methodname, params, values);
				}catch(Exception e1){
					LogHelper.catchExceptions(e1);
				}
			}
		}
	}

	//优先使用hawaii插件的ClassLoader,其次使用behavior插件的
	protected static PluginClassLoader getClassLoader(){
		// Stays null when neither plugin is found or the lookup throws, and callers then treat the
		// call as a no-op.
		PluginClassLoader mPcl = null;
		try {
			if(PluginManager.findPlugin(PluginConstant.HAWAII_PLUGIN_NAME) != null){
				mPcl = PluginManager.findPlugin(PluginConstant.HAWAII_PLUGIN_NAME).getClassloader();
			}else if(PluginManager.findPlugin(PluginConstant.BEHAVIOR_PLUGIN_NAME) != null){
				mPcl = PluginManager.findPlugin(PluginConstant.BEHAVIOR_PLUGIN_NAME).getClassloader();
			}
		} catch (Exception e) {
			LogHelper.catchExceptions(e);
		}
		return mPcl;
	}
	
}
