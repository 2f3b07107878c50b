/*
 * Presents a panel where the user ticks apps in a grid, names a folder, and then confirms or
 * cancels through a LayoutCallback. onFinishInflate wires the views and sizes a blank header above
 * the grid. populateApps feeds the adapter, and onItemClick toggles entries, keeping selectedCount
 * and the OK button in step with what the callback needs. The name field commits its text into
 * pendingName through resetNameInput, and onConfirm later receives that value. show and dismiss
 * run the enter and exit animations, guarded by the opening and closing flags, and reset releases
 * the adapter and drops the callback.
 */
package com.zenlanor.cma.clauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.HeaderGridView;
import com.zenlanor.cma.clauncher.util.AnimationSupport;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectAppLayout extends FrameLayout implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	/**
	 * Created on the first populateApps call and then reused. reset and refreshAdapter release it
	 * but keep the reference.
	 */
	private AppListAdapter2 appAdapter;
	Context context;
	Launcher launcher;
	private Resources resources;

	private InputMethodManager inputMethodManager;
	/**
	 * Null until resetNameInput runs. After that it holds the typed text, or the default folder
	 * name when the field is empty, and onConfirm receives it as it stands.
	 */
	private CharSequence pendingName;
	private int folderTitleHeight;
	LayoutInflater inflater;
	FolderEditText folderNameEdit;
	GridView gridView;
	Button addButton;
	/**
	 * Static, so every instance shares these two strings, and each constructor reloads them from
	 * resources.
	 */
	private static String hintText;
	private static String folderName;
	/**
	 * Changed by one per tap in onItemClick. populateApps does not recount it from the data it
	 * loads.
	 */
	int selectedCount = 0;
	public int offset = 0;
	private boolean nameFocused = false;

	/**
	 * columns is the number of grid positions taken by the header row. spanCount is the number of
	 * rows subtracted when sizing that header.
	 */
	protected int columns;
	protected int spanCount;
	AbsListView.LayoutParams gridLayoutParams;
	int gridHeight;
	int cellHeight;

	LayoutCallback callback;

	public Animation enterAnimation;
	public Animation exitAnimation;
	final IconCache dataModel;

	View transColorBg;
	private ViewGroup okContainer;
	boolean useTranslateY;
	int statusBarHeight;
	int paddingPx;
	View headLayout;
	boolean unusedFlag;
	boolean opening;
	boolean closing;
	// Set for 400 ms after the name field's back key (SelectAppLayoutListener).
	boolean clickLocked;
	// Cleared when the exit animation has ended.
	boolean isAnimating;

	public SelectAppLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		launcher = (Launcher) context;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		columns = 4;
		spanCount = 4;
		// Screens at 160 dpi or less reserve three rows instead of four.
		if (LauncherApplication.screenDensityDpi <= 160) {
			spanCount = 3;
		}
		// The largest distance, in pixels, that setScrollProgress moves the background.
		cellHeight = DeviceUtils.dipToPx(44);

		inputMethodManager = ((InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE));

		hintText = resources.getString(R.string.folder_hint_text);
		folderName = resources.getString(R.string.folder_name);

		// Lets the layout itself take focus in touch mode. resetNameInput relies on this when it
		// calls requestFocus to pull focus off the name field.
		setFocusableInTouchMode(true);

		enterAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.dialog_enter);
		exitAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.dialog_exit);
		dataModel = ((LauncherApplication) (context.getApplicationContext()))
				.getIconCache();

		// On Honeycomb and later the header is moved by translation; on earlier builds it is moved
		// by changing its bottom padding.
		useTranslateY = AnimationSupport.isHoneycombOrLater();
		statusBarHeight = resources
				.getDimensionPixelSize(R.dimen.status_bar_height);
		paddingPx = DeviceUtils.dipToPx(20);
		opening = false;

	}

	@Override
	protected void onFinishInflate() {
		gridView = (GridView) findViewById(R.id.select_app_grid);
		gridView.setOnItemClickListener(this);
		if (AnimationSupport.isHoneycombOrLater()) {
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		folderNameEdit = (FolderEditText) findViewById(R.id.folder_name);
		folderNameEdit.setOnFocusChangeListener(this);
		folderNameEdit.setKeyImeCallback(new SelectAppLayoutListener(this));
		addButton = (Button) findViewById(R.id.add_btn);
		addButton.setOnClickListener(this);
		addButton.setBackgroundResource(R.drawable.folder_button_ok_selector);
		addButton.setVisibility(View.INVISIBLE);
		findViewById(R.id.select_cancel).setOnClickListener(this);
		okContainer = (ViewGroup) findViewById(R.id.select_ok);
		okContainer.setOnClickListener(this);
		folderTitleHeight = resources
				.getDimensionPixelSize(R.dimen.folder_title_height);
		folderNameEdit.setOnEditorActionListener(this);
		folderNameEdit.setSelectAllOnFocus(true);
		folderNameEdit.setCursorVisible(false);
		folderNameEdit.setInputType(folderNameEdit.getInputType() | 0x80000 | 0x00002000);

		transColorBg = findViewById(R.id.trans_color_bg);
		headLayout = findViewById(R.id.head_layout);
		ViewHelper.setAlpha(transColorBg, 0f);

		// The header height is what the drag layer leaves after the reserved rows, the grid's top
		// padding, the bottom bar and this view's top padding. For example, 1280 - 4*200 - 0 - 100
		// - 0 = 380 px.
		int height = launcher.getDragLayer().getHeight();
		int rows = spanCount;
		int rowHeight = resources
				.getDimensionPixelSize(R.dimen.folder_cell_height);
		int bottomBarHeight = resources
				.getDimensionPixelSize(R.dimen.select_app_bottom_bar_height);
		gridHeight = height - rows * rowHeight - gridView.getPaddingTop()
				- bottomBarHeight - mPaddingTop;
		gridLayoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, gridHeight);
		// A HeaderGridView gets a blank header of that height so the apps start below it, and it
		// reports scroll progress through ScrollProgressProxy. A plain GridView uses
		// ListScrollListener instead.
		if (gridView instanceof HeaderGridView) {
			View mListPlaceHolder = new View(context);
			mListPlaceHolder
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, gridHeight));
			HeaderGridView listView = (HeaderGridView) gridView;
			listView.addHeaderView(mListPlaceHolder);
			listView.setScrollProgressListener(new ScrollProgressProxy(this));
		} else {
			gridView.setOnScrollListener(new ListScrollListener(this));
		}

	}

	// Moves and fades the header for a scroll progress between 0 and 1; other values are ignored
	static void setScrollProgress(SelectAppLayout layout, float progress) {
		// With cellHeight 88 px and progress 0.5, the background moves up 44 px and its alpha
		// becomes 0.5. The header moves up 22 px, or before Honeycomb gains 44 px of bottom
		// padding.
		if (progress >= 0.0F && progress <= 1.0F) {
			float translation = -progress * layout.cellHeight;
			ViewHelper.setTranslationY(layout.transColorBg, translation);
			if (layout.useTranslateY) {
				ViewHelper.setTranslationY(layout.headLayout, translation / 2.0F);
			} else {
				layout.headLayout.setPadding(layout.paddingPx, layout.statusBarHeight,
						layout.paddingPx, (int) -translation);
			}
			ViewHelper.setAlpha(layout.transColorBg, progress);
		}
	}

	/**
	 * Greys the OK label and swaps in the disabled icon. setBounds is needed because
	 * setCompoundDrawables draws with the bounds already set. Nothing happens while okContainer is
	 * null.
	 */
	private void disableOkButton() {
		if (okContainer != null) {
			okContainer.setEnabled(false);
			TextView okText = (TextView) okContainer.getChildAt(0);
			okText.setTextColor(Color.GRAY);
			Drawable okDrawable = resources
					.getDrawable(R.drawable.ic_click_sure_disable);
			okDrawable.setBounds(0, 0, okDrawable.getIntrinsicWidth(),
					okDrawable.getIntrinsicHeight());
			okText.setCompoundDrawables(okDrawable, null, null, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first columns positions are the header row, so with 4 columns position 5 maps to
		// adapter entry 1. Taps on the header are ignored.
		if (position >= columns) {
			SelectableApp info = appAdapter.getEntry(position - columns);
			AppViewHolder2 viewHolder = (AppViewHolder2) view.getTag();
			// A selected entry shows its check mark and dims its icon to 0.4 alpha; deselecting
			// restores both.
			if (info.selected) {
				selectedCount--;
				info.selected = false;
				viewHolder.checkView.setVisibility(View.GONE);
				ViewHelper.setAlpha(viewHolder.iconView, 1f);
			} else {
				selectedCount++;
				info.selected = true;
				viewHolder.checkView.setVisibility(View.VISIBLE);
				ViewHelper.setAlpha(viewHolder.iconView, 0.4f);
			}
			if (callback != null) {
				callback.onSelectionChanged(selectedCount, offset);
				// OK is toggled only when the callback needs a selection and has no target. It is
				// enabled at one or more selected apps and disabled at zero.
				if (callback.needsSelection() && callback.getTarget() == null) {
					if (selectedCount > 0) {
						if (okContainer != null) {
							okContainer.setEnabled(true);
							TextView okText = (TextView) okContainer
									.getChildAt(0);
							okText.setTextColor(Color.WHITE);
							Drawable okDrawable = resources
									.getDrawable(R.drawable.ic_click_sure);
							okDrawable.setBounds(0, 0,
									okDrawable.getIntrinsicWidth(),
									okDrawable.getIntrinsicHeight());
							okText.setCompoundDrawables(okDrawable, null, null,
									null);
						}
					} else {
						disableOkButton();
					}
				}
			}
		}
	}

	public final void setFolderName(CharSequence s) {
		// A null name, or one equal to the default folder name, counts as no name. The field is
		// emptied so its hint shows, or on pre-Honeycomb builds the hint text itself is written as
		// content.
		if (s != null && !(folderName.contentEquals(s))) {
			folderNameEdit.setText(s);
		} else {
			if (AnimationSupport.isHoneycombOrLater()) {
				folderNameEdit.setText("");
			} else {
				folderNameEdit.setText(hintText);
			}
		}
	}

	public final void setApps(ArrayList<? extends ItemInfo> selected,
			ArrayList<AppInfo> itemsInReach) {
		populateApps(selected, itemsInReach, false);
	}

	/**
	 * Builds the pre-selected list and hands it, with the remaining candidates, to the adapter. It
	 * then reports the current count to the callback.
	 */
	public final void populateApps(ArrayList<? extends ItemInfo> selected,
			ArrayList<AppInfo> itemsInReach, boolean animate) {
		if (appAdapter == null) {
			appAdapter = new AppListAdapter2(this);
			gridView.setAdapter(appAdapter);
		}
		if (selected != null && selected.size() > 0) {
			ArrayList<AppInfo> list = new ArrayList<AppInfo>(selected.size());
			// Only the first element's type is checked. If it is not an AppInfo, every element is
			// cast to ShortcutInfo.
			if (!(selected.get(0) instanceof AppInfo)) {
				for (ItemInfo info : selected) {
					boolean exists = false;
					ShortcutInfo shortcutInfo = (ShortcutInfo) info;
					if (shortcutInfo.intent != null
							&& shortcutInfo.intent.getComponent() != null) {
						ComponentName componentName = shortcutInfo.intent
								.getComponent();
						// A shortcut whose component matches a candidate moves that AppInfo from
						// itemsInReach into the selection, so the caller's list loses it and the
						// app is not listed twice. The first match ends the search.
						Iterator<AppInfo> iterator = itemsInReach.iterator();
						while (iterator.hasNext()) {
							AppInfo itemInfo = iterator.next();
							if (itemInfo.componentName.equals(componentName)) {
								list.add(itemInfo);
								iterator.remove();
								exists = true;
								break;
							}
						}
					}
					// A shortcut with no intent, no component or no matching candidate is wrapped
					// in a new AppInfo flagged fromShortcut.
					if (!exists) {
						AppInfo appInfo = new AppInfo();
						appInfo.shortcutInfo = shortcutInfo;
						appInfo.fromShortcut = true;
						list.add(appInfo);
					}
				}
			} else {
				// AppInfo input is copied with a shallow clone, so the adapter gets its own list
				// holding the same AppInfo objects.
				list = (ArrayList<AppInfo>) (selected.clone());
			}
			appAdapter.setData(list, itemsInReach, animate);

		} else {
			appAdapter.setData(null, itemsInReach, animate);
		}
		if (callback != null) {
			callback.onSelectionChanged(selectedCount, offset);
		}
	}

	/**
	 * Releases the adapter, detaches every child and drops the callback, so later confirm, cancel
	 * and selection events reach no callback.
	 */
	public final void reset() {
		if (appAdapter != null) {
			appAdapter.release();
		}
		removeAllViews();
		callback = null;
	}

	public final void setCallback(LayoutCallback callback) {
		this.callback = callback;

		// The callback hears onAttached first. OK then starts disabled when a selection is
		// required and no target is set.
		if (callback != null) {
			callback.onAttached();
			if (callback.needsSelection() && callback.getTarget() == null) {
				disableOkButton();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == folderNameEdit) {
			// Gaining focus clears the hint and shows the keyboard 50 ms later through
			// ShowKeyboardRunnable. Losing focus changes nothing here.
			if (hasFocus) {
				folderNameEdit.setHint("");
				nameFocused = true;
				postDelayed(new ShowKeyboardRunnable(this), 50L);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_ok:
			if (callback != null) {
				// pendingName stays null unless the name was committed with the add button or the
				// Done action.
				callback.onConfirm(appAdapter.getSelectedApps(), pendingName);
			}
			break;
		case R.id.select_cancel:
			if (callback != null) {
				callback.onCancel();
			}
			break;
		case R.id.add_btn:
			resetNameInput();
			break;
		default:
			break;
		}
	}

	public final void show() {
		// While opening is set, a further call does not restart the enter animation.
		if (!opening) {
			opening = true;
			launcher.setNeedsMenuKey(false);
			startAnimation(enterAnimation);
		}
	}

	public final void dismiss(final boolean b) {
		if (!closing) {
			// Animated: closing blocks repeat calls, and AnimationEndListener finishes the
			// teardown. Immediate: the callback hears onDismiss before reset clears it, then the
			// view leaves the drag layer and the menu key is restored.
			if (b) {
				closing = true;
				Animation animation = this.exitAnimation;
				animation
						.setAnimationListener(new AnimationEndListener(this, b));
				startAnimation(animation);
			} else {
				if (callback != null) {
					callback.onDismiss(b);
				}
				reset();
				removeAllViews();
				launcher.getDragLayer().removeView(this);
				launcher.setNeedsMenuKey(true);
			}
		}
	}

	/**
	 * Ends the panel after its exit animation: the list is released and the launcher gets its menu
	 * key and its workspace back, as the non-animated dismiss does.
	 */
	final void cleanUp() {
		reset();
		launcher.setNeedsMenuKey(true);
		launcher.setWorkspaceLocked(false);
	}

	public final boolean isNameFocused() {
		return nameFocused;
	}

	public final void resetNameInput() {
		// Commits the name: it hides the keyboard, restores the hint and the compact padding, and
		// stores the text as pendingName, or the default name when the field is empty.
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		folderNameEdit.setHint(hintText);
		folderNameEdit.setBackgroundDrawable(null);
		addButton.setVisibility(View.INVISIBLE);
		int horizontalPadding = DeviceUtils.dipToPx(10);
		folderNameEdit.setPadding(horizontalPadding, 0, horizontalPadding, 0);
		folderNameEdit.setCursorVisible(false);
		Editable s = folderNameEdit.getText();
		if (!TextUtils.isEmpty(s)) {
			pendingName = s.toString();
		} else {
			pendingName = folderName;
		}
		// Focus moves to this layout, which is focusable in touch mode. The selection collapses to
		// the start so the field shows no highlight.
		requestFocus();
		Selection.setSelection(folderNameEdit.getText(), 0, 0);
		nameFocused = false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_DONE is consumed; every other action returns false.
		Boolean b = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			resetNameInput();
			b = true;
			break;
		default:
			break;
		}
		return b;
	}

	public final View getHeadLayout() {
		return headLayout;
	}

	public final void refreshAdapter() {
		// Only releases the adapter; unlike reset, it keeps the views and the callback.
		if (appAdapter != null) {
			appAdapter.release();
		}
	}
}
