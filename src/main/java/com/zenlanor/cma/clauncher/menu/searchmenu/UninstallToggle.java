/*
 * Row widget that shows either an uninstall button or an indicator text for a local app.
 * setEnabled and setOnClickListener are overridden to act on the inner button instead of the
 * layout. On each bind, the adapter calls a show method and then setMenuMode. Both show methods
 * compare against the mode stored by the previous bind, so a recycled row changes views only when
 * the mode changed.
 */
package com.zenlanor.cma.clauncher.menu.searchmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

public class UninstallToggle extends RelativeLayout {
    Context context;Button uninstallButton;TextView indicatorView;
    Animation animation;

	/**
	 * Mode from the last bind. It is null on a new toggle, and both show methods treat null as not
	 * Edit.
	 */
	private MenuMode menuMode;
	
	public final void setMenuMode(MenuMode menuMode) {
		this.menuMode = menuMode;
	}

	private Animation.AnimationListener hideListener = new ToggleHideListener(this);

    Animation.AnimationListener showListener = new ToggleShowListener(this);

    Animation.AnimationListener toggleListener = new ToggleListener(this);
    
    private Animation.AnimationListener fadeListener = new ToggleSlideListener(this);

	public UninstallToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UninstallToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UninstallToggle(Context context) {
		super(context);
		init(context);
	}

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        uninstallButton.setOnClickListener(l);
    }
    
    @Override
    public void setEnabled(boolean enabled){
    	uninstallButton.setEnabled(enabled);
    }

    /**
     * Shared by all three constructors. The button starts hidden until Edit mode is applied.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.search_menu_uninstall_toggle, this);
        uninstallButton = (Button) findViewById(R.id.uninstall_btn);
        uninstallButton.setVisibility(View.GONE);
        indicatorView = (TextView) findViewById(R.id.tv_indicator);
    }

    /**
     * Does nothing when the row already shows Edit mode; a fresh row (no mode yet) or a Common row
     * switches to the button.
     */
    public final void showUninstallButton() {
    	if(menuMode != MenuMode.Edit){
    		uninstallButton.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.GONE);
    	}
    }

    public final void showIndicator() {
    	// Mirror of showUninstallButton: it acts only when the previous bind was in Edit mode, so
    	// a new toggle keeps its inflated state.
    	if(menuMode == MenuMode.Edit){
    		uninstallButton.setVisibility(View.GONE);
            indicatorView.setVisibility(View.VISIBLE);
    	}
    }
}
