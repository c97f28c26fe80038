// Stand-in for jPCT-AE (com.threed.jpct.Virtualizer): swaps mesh data to storage; nothing to swap.
package com.threed.jpct;

import android.content.Context;

public class Virtualizer {
	public void setContext(Context context) {
	}

	public void cleanUp() {
	}
}
