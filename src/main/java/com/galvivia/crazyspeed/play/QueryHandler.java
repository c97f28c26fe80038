/*
 * Answers a query chosen by an integer id, using the given data.
 */
package com.galvivia.crazyspeed.play;

public interface QueryHandler {
	Object query(int queryId, Object[] queryData);
}
