/*
 * Turns mobile data off for the duration of an SDK operation and back on afterwards, on platform
 * versions below 21 and only when the SDK's disableMobileData flag is set. suspendMobileData
 * records whether data was on and, for dual-SIM devices reporting the gemini feature, which slot
 * was active, then switches data off; resumeMobileData uses that saved state to turn it back on.
 * All switching and probing goes through reflection on ConnectivityManager and TelephonyManager,
 * trying several method names in turn. Any failure is swallowed and reported as false.
 */
package com.brivanix.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brivanix.sdk.api.DmZapyaSDK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class MobileDataController {
    /**
     * Set by suspendMobileData and cleared by resumeMobileData, so a resume without a prior
     * suspend never touches the radio.
     */
    private boolean active;
    /**
     * Whether data was on when suspended; only then is it restored.
     */
    boolean mobileDataWasEnabled;
    /**
     * Gemini slot code from getGeminiMobileState: 1 for slot 0, 2 for slot 1, 0 for both off, -1
     * when data was off or the device lacks the feature.
     */
    int savedGeminiState;

    public void suspendMobileData() {
        if (Build.VERSION.SDK_INT < 21 && DmZapyaSDK.disableMobileData) {
            mobileDataWasEnabled = isMobileDataEnabled(DmZapyaSDK.getContext());
            if (mobileDataWasEnabled) {
                applyMobileDataState(false, 0);
                savedGeminiState = getGeminiMobileState(DmZapyaSDK.getContext());
            } else {
                savedGeminiState = -1;
            }
        }
        // Set even when nothing was switched, for example on version 21 and up, so the pair of
        // calls stays balanced.
        active = true;
    }

    public void resumeMobileData() {
        if (Build.VERSION.SDK_INT < 21 && DmZapyaSDK.disableMobileData && active) {
            // check if user change directly
            if (!isMobileDataEnabled(DmZapyaSDK.getContext())) {
                if (mobileDataWasEnabled) {
                    applyMobileDataState(true, savedGeminiState);
                }
            }
        }
        // Cleared unconditionally, so a second resume does nothing.
        active = false;
    }

    /**
     * Turning off always uses the generic switch; turning on prefers the saved gemini slot so the
     * same SIM gets data back. For example, a saved state of 2 re-enables slot 1, while 0 or -1
     * falls through to the generic switch.
     */
    private void applyMobileDataState(boolean enabled, int geminiState) {
        if (!enabled) {
            setMobileDataEnabled(DmZapyaSDK.getContext(), enabled);
        } else {
            if (isGeminiSupported(DmZapyaSDK.getContext())) {
                if (geminiState == 1) {
                    setGeminiMobileDataEnabled(DmZapyaSDK.getContext(), 0);
                } else if (geminiState == 2) {
                    setGeminiMobileDataEnabled(DmZapyaSDK.getContext(), 1);
                } else {
                    setMobileDataEnabled(DmZapyaSDK.getContext(), true);
                }
            } else {
                setMobileDataEnabled(DmZapyaSDK.getContext(), true);
            }
        }
    }

    /**
     * Fallback switch that reflects into the telephony service object returned by
     * TelephonyManager's hidden getITelephony method. It returns that method's boolean result, or
     * false on any exception.
     */
    public static boolean setDataConnectivity(Context context, boolean enabled) {
        boolean success = false;
        TelephonyManager phoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method getITelephony = phoneManager.getClass().getDeclaredMethod(
                    "getITelephony");
            getITelephony.setAccessible(true);
            Object oTelephony = getITelephony.invoke(phoneManager);
            Class cTelephony = oTelephony.getClass();

            Method action = cTelephony.getDeclaredMethod(
                    (enabled ? "en" : "dis") + "ableDataConnectivity");
            if (action != null) {
                action.setAccessible(true);
                success = (Boolean) action.invoke(oTelephony);
            }
        } catch (Exception ex) {
        }
        return success;
    }

    /**
     * Tries three mechanisms in order and stops at the first that succeeds: a ConnectivityManager
     * method whose name starts with setMobileDataEnabled, then setDataConnectivity, then
     * setDataEnabledInPhone. True means one call returned without throwing, not that the radio
     * state changed.
     */
    public static boolean setMobileDataEnabled(Context context, boolean enabled) {
        boolean success = false;
        final String intendedMethodName = "setMobileDataEnabled";
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Method[] wmMethods = connManager.getClass().getDeclaredMethods();
        for (final Method method : wmMethods) {
            // Prefix match, so the first declared method whose name begins this way and accepts a
            // single boolean is used; ones that throw are skipped.
            if (method.getName().startsWith(intendedMethodName)) {
                try {
                    method.setAccessible(true);
                    method.invoke(connManager, enabled);
                    success = true;
                    break;
                } catch (final IllegalArgumentException e1) {
                } catch (final IllegalAccessException e2) {
                } catch (final InvocationTargetException e3) {
                } catch (final Exception e4) {
                }
            }
        }
        if (!success) {
            success = setDataConnectivity(context, enabled);
        }

        if (!success) {
            success = setDataEnabledInPhone(context, enabled);
        }

        return success;
    }

    /**
     * Reads ConnectivityManager's getMobileDataEnabled; if that lookup or call throws, the answer
     * comes from isTelephonyDataEnabled instead.
     */
    public static boolean isMobileDataEnabled(Context context) {
        Boolean state = Boolean.valueOf(false);

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method getMobileDataEnabledMethod = connManager
                    .getClass().getMethod("getMobileDataEnabled");

            state = (Boolean) getMobileDataEnabledMethod
                    .invoke(connManager);
        } catch (Exception ex) {
            return isTelephonyDataEnabled(context);
        }
        return state;
    }

    /**
     * Calls TelephonyManager's getDataEnabled; false when the method is absent or throws.
     */
    public static boolean isTelephonyDataEnabled(Context context) {
        boolean success = false;
        try {
            TelephonyManager phoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method getMobileDataEnabledMethod = phoneManager.getClass()
                    .getDeclaredMethod("getDataEnabled");
            if (getMobileDataEnabledMethod != null) {
                success = ((Boolean) getMobileDataEnabledMethod
                        .invoke(phoneManager)).booleanValue();
            }
        } catch (Exception localException) {
        }
        return success;
    }

    /**
     * Starts as true and becomes false only if the lookup or the invocation throws.
     */
    public static boolean setDataEnabledInPhone(Context context, boolean state) {
        boolean success = true;
        try {
            TelephonyManager phoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method setMobileDataEnabledMethod = phoneManager.getClass()
                    .getDeclaredMethod("setDataEnabled", boolean.class);
            if (setMobileDataEnabledMethod != null) {
                setMobileDataEnabledMethod.invoke(phoneManager, state);
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /*****
     * Check if the current platform has the Gemini feature.
     *****/
    public static boolean isGeminiSupported(Context context) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            return pm.hasSystemFeature("mtk.gemini.support");
        }
        return false;
    }

    /*****
     * Check if the MobileData is available.
     *
     * @param slot number (i.e. 0: Sim1; 1: Sim2...)
     * @return - whether the mobile date is open for the specific slot.
     * @throws IllegalArgumentException
     *****/
    public static boolean isGeminiMobileDataEnabled(
            Context context, int slot)
            throws IllegalArgumentException {
        // Throws IllegalArgumentException both for non-gemini devices and for slots other than 0
        // or 1.
        if (!isGeminiSupported(context))
            throw new IllegalArgumentException();
        if (slot != 0 && slot != 1)
            throw new IllegalArgumentException();

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Method[] wmMethods = connManager.getClass().getDeclaredMethods();
        Boolean result = null;
        final String intendedMethodName = "getMobileDataEnabledGemini";
        for (final Method method : wmMethods) {
            if (method.getName().startsWith(intendedMethodName)) {
                try {
                    method.setAccessible(true);
                    result = (Boolean) method.invoke(connManager, slot);
                    break;
                } catch (final IllegalArgumentException e1) {
                } catch (final IllegalAccessException e2) {
                } catch (final InvocationTargetException e3) {
                } catch (final Exception e4) {
                }
            }
        }

        // Null means no matching method was found or every call threw, which is reported as
        // disabled.
        return result != null && result;
    }

    /*****
     * Switch MobileData on/off.
     *
     * @param slot - number (i.e. 0: Sim1; 1: Sim2...)
     * @return - whether the mobile data changes successfully.
     * @throws IllegalArgumentException
     *****/
    public static boolean setGeminiMobileDataEnabled(
            Context context, int slot)
            throws IllegalArgumentException {
        // Same preconditions as isGeminiMobileDataEnabled: gemini support, and slot 0 or 1.
        if (!isGeminiSupported(context))
            throw new IllegalArgumentException();
        if (slot != 0 && slot != 1)
            throw new IllegalArgumentException();

        Boolean success = false;

        final String intendedMethodName = "setMobileDataEnabledGemini";
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Method[] wmMethods = connManager.getClass().getDeclaredMethods();

        for (final Method method : wmMethods) {
            if (method.getName().startsWith(intendedMethodName)) {
                try {
                    method.setAccessible(true);
                    // The slot is the only argument passed, so the call selects which SIM carries
                    // data rather than taking an on/off flag.
                    method.invoke(connManager, slot);
                    success = true;
                    break;
                } catch (final Exception e) {
                }
            }
        }

        return success;
    }

    /**
     *
     * @return 1: gemini sim1 on
     *         2: gemini sim2 on
     *         0: gemini sim1 and sim2 both off
     *         -1: not gemini
     */
    public static int getGeminiMobileState(Context context) {
        int geminiMobileState = -1;
        if (isGeminiSupported(context)) {
            // Slot 0 is checked first, so if both report enabled the result is 1.
            if (isGeminiMobileDataEnabled(context, 0)) {
                geminiMobileState = 1;
            } else if (isGeminiMobileDataEnabled(context, 1)) {
                geminiMobileState = 2;
            } else {
                geminiMobileState = 0;
            }
        }
        return geminiMobileState;
    }
}
