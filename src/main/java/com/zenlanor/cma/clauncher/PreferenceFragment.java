/*
 * Hosts a platform PreferenceManager inside a support-library Fragment and forwards to it the
 * lifecycle calls the platform fragment would make, all through callManager's reflection. onCreate
 * builds the manager, onStart and onStop set and clear a proxied tree-click listener, and onStop,
 * onDestroy and onActivityResult forward to the manager's dispatch methods. Preferences added
 * before onActivityCreated are bound there; those added later are bound by a message posted to
 * FragmentHandler. ensureList finds the ListView on the first bind and posts the focus request,
 * and onDestroyView drops the list and cancels both kinds of pending post, so a late bind or focus
 * request never reaches a destroyed view.
 */
package com.zenlanor.cma.clauncher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cma.skylauncher.lite.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The platform PreferenceFragment for the support library: shows a preference hierarchy, inflated
 * from XML, in the @android:id/list ListView of its view. The PreferenceManager members it needs
 * are package-private in the platform, so they are called by reflection.
 */
public class PreferenceFragment extends Fragment implements PreferenceTreeClickListener {

    /**
     * Passed to the PreferenceManager constructor as its first request code; onActivityResult
     * forwards every result to the manager as it arrives.
     */
    private static final int FIRST_REQUEST_CODE = 100;
    /**
     * The message FragmentHandler answers by binding the preferences to the list.
     */
    private static final int MSG_BIND_PREFERENCES = 1;

    /**
     * Created in onCreate; findPreference returns null until then.
     */
    private PreferenceManager preferenceManager;
    /**
     * Null until the first bind finds it in the view, and null again after onDestroyView, so the
     * next bind looks it up afresh.
     */
    ListView listView;
    /**
     * Set once setPreferences accepted a non-null screen; tells onActivityCreated whether there is
     * anything to bind.
     */
    private boolean havePrefs;
    /**
     * Set at the end of onActivityCreated; from then on new preferences are bound through a posted
     * message instead of waiting for onActivityCreated.
     */
    private boolean initDone;

    /**
     * Both are removed from the queue in onDestroyView, so neither runs against a destroyed view.
     */
    private final Handler handler = new FragmentHandler(this);
    private final Runnable requestFocus = new FragmentFocusRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.desktop_setting_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preferences added in onCreate arrive before the view exists, so they are bound here,
        // once getView can return the list.
        if (havePrefs) {
            bindPreferences();
        }
        initDone = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The platform listener interface is implemented by a dynamic proxy; each call on it goes
        // to the PreferenceClickProxy handler.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PreferenceManager.OnPreferenceTreeClickListener.class },
                new PreferenceClickProxy(this));
        callManager("setOnPreferenceTreeClickListener",
                new Class<?>[] { PreferenceManager.OnPreferenceTreeClickListener.class }, listener);
    }

    @Override
    public void onStop() {
        super.onStop();
        callManager("dispatchActivityStop", new Class<?>[0]);
        // Casting null to Object makes it the single vararg, so args is an array holding one null
        // and invoke gets one argument, not a null array.
        callManager("setOnPreferenceTreeClickListener",
                new Class<?>[] { PreferenceManager.OnPreferenceTreeClickListener.class },
                (Object) null);
    }

    @Override
    public void onDestroyView() {
        listView = null;
        // Cancelled before super so a queued focus request or bind cannot run after listView was
        // cleared.
        handler.removeCallbacks(requestFocus);
        handler.removeMessages(MSG_BIND_PREFERENCES);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callManager("dispatchActivityDestroy", new Class<?>[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The int codes are boxed into the varargs and unboxed again by invoke.
        callManager("dispatchActivityResult",
                new Class<?>[] { int.class, int.class, Intent.class }, requestCode, resultCode, data);
    }

    /**
     * Inflates the XML and adds its preferences to the current hierarchy.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        // The current screen is passed as the root, so a second call merges into it; on the first
        // call it is null and the XML's own screen becomes the root.
        setPreferenceScreen(preferenceManager.inflateFromResource(getActivity(), preferencesResId,
                getPreferenceScreen()));
    }

    public Preference findPreference(CharSequence key) {
        if (preferenceManager == null) {
            return null;
        }
        return preferenceManager.findPreference(key);
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) callManager("getPreferenceScreen", new Class<?>[0]);
    }

    private void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        // setPreferences reports whether the screen differs from the current one; a bind is
        // scheduled only for an actual change to a non-null screen.
        Boolean changed = (Boolean) callManager("setPreferences",
                new Class<?>[] { PreferenceScreen.class }, preferenceScreen);
        if (changed && preferenceScreen != null) {
            havePrefs = true;
            // Before onActivityCreated nothing is posted; havePrefs leaves the bind to that
            // method.
            if (initDone) {
                postBindPreferences();
            }
        }
    }

    /**
     * A row click that the preference itself did not handle; subclasses answer true when they
     * handled it.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return false;
    }

    private void postBindPreferences() {
        // At most one bind message is queued, so several setPreferenceScreen calls in a row lead
        // to a single bind.
        if (!handler.hasMessages(MSG_BIND_PREFERENCES)) {
            handler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
        }
    }

    /**
     * Shows the current hierarchy in the list.
     */
    void bindPreferences() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // With no screen set yet, nothing is bound and the list is not looked up.
        if (preferenceScreen != null) {
            ensureList();
            preferenceScreen.bind(listView);
        }
    }

    private void ensureList() {
        if (listView != null) {
            return;
        }
        // Throws instead of returning when called before onCreateView, or when the
        // desktop_setting_list layout has no ListView with id android.R.id.list.
        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        View list = root.findViewById(android.R.id.list);
        if (!(list instanceof ListView)) {
            throw new RuntimeException("Content has no ListView with id android.R.id.list");
        }
        listView = (ListView) list;
        listView.setOnKeyListener(new FragmentKeyListener(this));
        // Focus is requested on a later pass of the handler, after the list is in place.
        handler.post(requestFocus);
    }

    private Object callManager(String name, Class<?>[] types, Object... args) {
        try {
            // getDeclaredMethod finds non-public methods declared on PreferenceManager itself by
            // exact parameter types; setAccessible allows the call despite package-private access.
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(preferenceManager, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PreferenceManager." + name + " not found", e);
        }
    }
}
