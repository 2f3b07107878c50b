/*
 * Builds the list of switch items by walking the requested switch types in order and creating one
 * concrete switch per type. Each switch is built with the same context and style. The switches
 * shown here paint their current state in their constructors, but attach their receivers only when
 * onActivate is called on them.
 */
package com.zenlanor.cma.clauncher.menu.switches;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SwitchFactory {

    /**
     * Returns null when count exceeds the number of types; otherwise it returns switches for the
     * first count types. Example: five types and a count of 3 give three switches; a count of 0
     * gives an empty list; a type listed twice yields two separate instances.
     */
    public static List<SwitchItem> createSwitches(Context context, SwitchStyle style,
            List<SwitchType> switchTypes, int count) {
        if (count <= switchTypes.size()) {
            List<SwitchItem> menu = new ArrayList<SwitchItem>();
            for (SwitchType type : switchTypes) {
            	if(count == 0)
            		break;
            	SwitchItem switchItem = null;
                // A null element in switchTypes throws a NullPointerException at this switch. The
                // default branch is reached only by an enum value with no case, and every current
                // SwitchType value has one.
                switch (type) {
                    case WIFI: {
                        switchItem = new WifiSwitch(context, style, type);
                    }
                        break;
                    case BLUETOOTH: {
                        switchItem = new BluetoothSwitch(context, style, type);
                    }
                        break;
                    case GPS: {
                        switchItem = new GpsSwitch(context, style, type);
                    }
                        break;
                    case FLIGHT_MODE: {
                        switchItem = new AirplaneModeSwitch(context, style, type);
                    }
                        break;
                    case ROTATION: {
                        switchItem = new RotationSwitch(context, style, type);
                    }
                        break;
                    case SOUND: {
                        switchItem = new SoundSwitch(context, style, type);
                    }
                        break;
                    case MOBILE_NETWORK: {
                        switchItem = new MobileNetworkSwitch(context, style, type);
                    }
                        break;
                    case VIBRATE: {
                        switchItem = new VibrateSwitch(context, style, type);
                    }
                        break;
                    case BRIGHT: {
                        switchItem = new BrightSwitch(context, style, type);
                    }
                        break;
                    case SYNC_ACCOUNT: {
                        switchItem = new SyncAccountSwitch(context, style, type);
                    }
                        break;
                    case SLEEP: {
                        switchItem = new SleepSwitch(context, style, type);
                    }
                        break;
                    case FLASH: {
                        switchItem = new FlashSwitch(context, style, type);
                    }
                        break;
                    default:
                        throw new RuntimeException("Can not create an undefined switch!");
                }

                menu.add(switchItem);
                count--;
            }

            return menu;
        }

        return null;
    }
}
