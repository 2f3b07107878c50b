package com.zenlanor.cma.cmawidget;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one installed CMA widget, as the widget service reports it: who provides it, its
 * configuration activity, its name and pictures, and its minimum size (TypedValue complex
 * dimensions, as in an appwidget-provider).
 */
public class CmaWidgetProviderInfo implements Parcelable {
    public ComponentName provider;
    public ComponentName configure;
    public String label;
    public int icon;
    public String preview;
    public int minWidth;
    public int minHeight;

    public CmaWidgetProviderInfo() {
    }

    public CmaWidgetProviderInfo(Parcel in) {
        provider = in.readInt() != 0 ? new ComponentName(in) : null;
        configure = in.readInt() != 0 ? new ComponentName(in) : null;
        label = in.readString();
        icon = in.readInt();
        preview = in.readString();
        minWidth = in.readInt();
        minHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        writeComponent(out, provider);
        writeComponent(out, configure);
        out.writeString(label);
        out.writeInt(icon);
        out.writeString(preview);
        out.writeInt(minWidth);
        out.writeInt(minHeight);
    }

    private static void writeComponent(Parcel out, ComponentName name) {
        if (name != null) {
            out.writeInt(1);
            name.writeToParcel(out, 0);
        } else {
            out.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CmaWidgetProviderInfo> CREATOR =
            new Parcelable.Creator<CmaWidgetProviderInfo>() {
        @Override
        public CmaWidgetProviderInfo createFromParcel(Parcel in) {
            return new CmaWidgetProviderInfo(in);
        }

        @Override
        public CmaWidgetProviderInfo[] newArray(int size) {
            return new CmaWidgetProviderInfo[size];
        }
    };
}
