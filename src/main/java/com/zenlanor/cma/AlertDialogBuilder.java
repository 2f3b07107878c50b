package com.zenlanor.cma;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.internal.app.AlertController;

import java.lang.reflect.Field;

/**
 * AlertDialog.Builder whose create() gives the app's own {@link AlertDialog}; it adds a list of
 * items with icons and chains the setters its callers chain.
 */
public class AlertDialogBuilder extends android.app.AlertDialog.Builder {

    /**
     * Builds into the context's default dialog theme.
     */
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Starts the dialog without a title icon.
     */
    public void init() {
        // Resource id 0 means no icon, so the title is shown without one.
        setIcon(0);
    }

    /**
     * The covariant return type lets callers chain this setter on the app's builder instead of the
     * platform type.
     */
    @Override
    public AlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    /**
     * Returns this builder so setView can be chained with the app's own setters.
     */
    @Override
    public AlertDialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    /**
     * Returns this builder so the button setter can be chained like the others.
     */
    @Override
    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    /**
     * A list of rows, each a label with its icon on the left; a click reports the row's index to
     * the listener and closes the dialog.
     */
    public AlertDialogBuilder setItems(int[] labels, final int[] icons,
            DialogInterface.OnClickListener listener) {
        // Labels and icons are matched by index, so icons needs at least labels.length entries, or
        // getView throws on the missing row.
        Context context = getContext();
        CharSequence[] titles = new CharSequence[labels.length];
        for (int i = 0; i < labels.length; i++) {
            titles[i] = context.getText(labels[i]);
        }
        // 8 dp in pixels, for example 16 px at density 2.0, rounded to the nearest pixel.
        final int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_item,
                android.R.id.text1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows may be recycled views, so the icon and padding are set again on every call,
                // not only when a row is first built.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                row.setCompoundDrawablePadding(padding);
                return row;
            }
        }, listener);
        return this;
    }

    /**
     * Builds the dialog as the platform builder does, from the same parameters, into an instance
     * of the app's AlertDialog.
     */
    @Override
    public AlertDialog create() {
        // The constructor is protected, which is why create() is overridden here instead of
        // casting the platform builder's result.
        AlertDialog dialog = new AlertDialog(getContext());
        // The platform builder keeps its collected parameters in the private field "P" and the
        // dialog keeps its controller in "mAlert"; if either name is missing at run time,
        // readField throws IllegalStateException.
        AlertController.AlertParams params = (AlertController.AlertParams) readField(
                android.app.AlertDialog.Builder.class, "P", this);
        // The parameters are applied to the controller first; the cancel, dismiss and key settings
        // below come after, in the same order as the platform builder.
        params.apply((AlertController) readField(android.app.AlertDialog.class, "mAlert", dialog));
        dialog.setCancelable(params.mCancelable);
        // Touch-outside cancelling is only switched on for a cancelable dialog, so a
        // non-cancelable one stays open when the user taps outside it.
        if (params.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(params.mOnCancelListener);
        dialog.setOnDismissListener(params.mOnDismissListener);
        // A null key listener is not set, so the dialog keeps its default key handling.
        if (params.mOnKeyListener != null) {
            dialog.setOnKeyListener(params.mOnKeyListener);
        }
        return dialog;
    }

    /**
     * Reads a private field by reflection; a missing field or refused access becomes an unchecked
     * IllegalStateException.
     */
    private static Object readField(Class<?> owner, String name, Object target) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("AlertDialog internals not found: " + name, e);
        }
    }
}
