package com.belletra.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Does the host's part for started services (Robolectric only records startService): each started Intent is
 * resolved through the manifest and handed to the one running instance of its service.
 */
public class ServiceHost {

	private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	private int startId;

	/** Runs started services and the main looper until done holds or 10 s pass; returns done. */
	public boolean runUntil(BooleanSupplier done) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
				ServiceController<? extends Service> service = running.get(info.name);
				if (service == null) {
					service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create();
					running.put(info.name, service);
				}
				service.withIntent(intent).startCommand(0, ++startId);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}
}
