/*
 * Event backend that drops every custom event and its attribute map without reading either.
 */
package com.belletra.thirdparty.report.none;

import android.content.Context;

import com.belletra.thirdparty.report.Event;

import java.util.Map;

public class Event_None extends Event {

	@Override
	public void onEvent(Context context, String event, Map<String, Object> desc) {		
	}
}
