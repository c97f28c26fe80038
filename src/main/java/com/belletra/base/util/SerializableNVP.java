package com.belletra.base.util;

import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;

/**
 * 可序列化的参数对，可放入Intent传给网络服务
 */
public class SerializableNVP extends BasicNameValuePair implements Serializable {

	private static final long serialVersionUID = 1L;

	public SerializableNVP(String name, String value) {
		super(name, value);
	}
}
