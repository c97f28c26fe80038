/*
 * Wraps a JSONObject so it can travel in a Parcel. writeToParcel flattens it to its JSON text, and
 * CREATOR rebuilds it through the String constructor, so only what that text holds survives the
 * trip. setValue and getValue read and write a single "value" key. getParcelableJson hands out the
 * live object, so changes made through it show up in later parcels and in toString.
 */
package com.belletra.base.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParcelableJson implements Parcelable {

	private JSONObject mJson;

	public static final Parcelable.Creator<ParcelableJson> CREATOR = new Parcelable.Creator<ParcelableJson>() {
		@Override
		public ParcelableJson createFromParcel(Parcel in) {
			String str = in.readString();
			return new ParcelableJson(str);
		}

		@Override
		public ParcelableJson[] newArray(int size) {
			return new ParcelableJson[size];
		}
	};

	public ParcelableJson() {
		mJson = new JSONObject();
	}

	/**
	 * Blank or unparsable text yields an empty object instead of an exception.
	 */
	public ParcelableJson(String str) {
		try {
			if (StringUtil.isBlank(str)) {
				mJson = new JSONObject();
			} else {
				mJson = new JSONObject(str);
			}
		} catch (JSONException e) {
			mJson = new JSONObject();
		}
	}

	public void setValue(String value) {
		try {
			mJson.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getValue() {
		String value = null;
		try {
			value = mJson.getString("value");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public JSONObject getParcelableJson() {
		return mJson;
	}

	@Override
	public String toString() {
		return mJson.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mJson.toString());
	}
}
