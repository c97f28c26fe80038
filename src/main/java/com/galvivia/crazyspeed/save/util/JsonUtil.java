/*
 * Converts between JSON text and objects with Gson. The class-and-string constructor sets the
 * inputs for parseJsontoT and parseJsonToTs, while the object constructor sets the input for
 * parseTtoJson.
 */
package com.galvivia.crazyspeed.save.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;

public class JsonUtil<T> {
	private Class<T> clazz;
	private String jsonstring;
	private Object object;

	public JsonUtil(Class<T> clazz, String jsonstring) {
		this.clazz = clazz;
		this.jsonstring = jsonstring;
	}

	public JsonUtil(Object object) {
		this.object = object;
	}

	public T parseJsontoT(){
		Gson gson = new Gson();
		T t = gson.fromJson(jsonstring, clazz);
		return t;
	}

	public String parseTtoJson(){
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	public LinkedList<T> parseJsonToTs(){
		// The element class is supplied at runtime because generic erasure would otherwise leave
		// Gson without the list's element type.
		Type type = TypeToken.getParameterized(LinkedList.class, clazz).getType();
		Gson gson = new Gson();
		LinkedList<T> list = gson.fromJson(jsonstring, type);
		return list;
	}
}
