package com.galvivia.crazyspeed.util;

import android.util.SparseIntArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 可序列化的SparseIntArray(随存档保存)
 */
public class SparseIntArray2 extends SparseIntArray implements Serializable {
	private static final long serialVersionUID = 1L;

	public SparseIntArray2(int initialCapacity) {
		super(initialCapacity);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(size());
		for (int i = 0; i < size(); i++) {
			out.writeInt(keyAt(i));
			out.writeInt(valueAt(i));
		}
	}

	private void readObject(ObjectInputStream in) throws IOException {
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			put(in.readInt(), in.readInt());
		}
	}
}
