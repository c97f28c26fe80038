/*
 * Declares a plain class with no fields or methods of its own.
 */
package com.galvivia.crazyspeed.umeng.push;

public class MyPushIntentService {
}
