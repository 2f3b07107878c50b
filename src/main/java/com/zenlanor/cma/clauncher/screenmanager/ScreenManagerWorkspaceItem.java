/*
 * Draws one thumbnail tile of the screen manager: a scaled copy of a workspace page's shortcut
 * container with home and delete icons over it. Icon clicks go through listeners that post events
 * to ScreenManagerWorkspace.handleChildEvent on the next frame. The workspace sets the home and
 * focus states, which swap the icon images and the tile background, and links or unlinks the
 * page's CellLayout with setCellLayout.
 */
package com.zenlanor.cma.clauncher.screenmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.AppConfig;
import com.zenlanor.cma.BuildType;
import com.zenlanor.cma.clauncher.CellLayout;

public class ScreenManagerWorkspaceItem extends ScreenManagerItemBase {
    private CellLayout cellLayout;
    private View cellContent;
    private ImageView deleteIcon;
    private ImageView homeIcon;
    private int homeState = 2002;
    private int focusState = 3002;
    ScreenManagerWorkspace workspace;
    /**
     * 10 dp in pixels, for example 20 px at density 2; kept on each side of the thumbnail.
     */
    private float padding;

    public ScreenManagerWorkspaceItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        padding = 10 * density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        homeIcon = (ImageView) findViewById(R.id.zoom_home_icon);
        deleteIcon = (ImageView) findViewById(R.id.zoom_delete_icon);
        deleteIcon.setOnClickListener(new DeleteClickListener(this));
        homeIcon.setOnClickListener(new HomeClickListener(this));
    }

    public final void setWorkspace(ScreenManagerWorkspace s)
    {
        workspace = s;
    }

    // Delivers the icon event to the workspace on the next frame.
    final void postEvent(int eventType)
    {
        post(new ChildEventRunnable(this, eventType));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a linked page only a log line is written (not in publish builds), and the icons
        // are still drawn.
        if (cellLayout == null || cellContent == null)
        {
            if (AppConfig.buildType != BuildType.publish)
                Log.i("kai-rowe.dev", "Error " + "mCellLayout=" + cellLayout + ",mCellContent=" + cellContent);
        }
        else
        {
            cellLayout.setAlpha(1F);
            cellLayout.setContentAlpha(1F);
            int primitiveCellWidth = cellContent.getWidth();
            int primitiveCellHeight = cellContent.getHeight();
            float scaleWidth = this.getMeasuredWidth() - padding * 2.0F;
            float scaleHeight = this.getMeasuredHeight() - padding * 2.0F;
            // One factor fits the content inside the padded area and keeps its aspect ratio.
            // Example: tile 300x400 with 20 px padding gives 260x360; content 1080x1500 gives
            // min(0.241, 0.24) = 0.24.
            float scale = Math.min(scaleWidth / primitiveCellWidth, scaleHeight / primitiveCellHeight);
            float scaleX = Math.min(scaleWidth / primitiveCellWidth, scaleHeight / primitiveCellHeight);
            canvas.save();
            canvas.translate(padding, padding);
            canvas.scale(scale, scaleX);
            // The page is drawn before super.dispatchDraw so the icons appear on top of it.
            cellContent.draw(canvas);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 2001 shows the current-home icon, 2002 the normal one; any other value is stored but leaves
     * the icon unchanged.
     */
    final void setHomeState(int state)
    {
        homeState = state;
        if (state == 2001)
        {
            homeIcon.setImageResource(R.drawable.zoom_home_current);
            homeIcon.setBackgroundResource(R.drawable.zoom_home_current_background);
        } else if (state == 2002)
        {
            homeIcon.setImageResource(R.drawable.zoom_home_nor);
            homeIcon.setBackgroundResource(R.drawable.zoom_home_normal_background);
        }
    }

    final boolean isHome(){
        return homeState == 2001;
    }

    /**
     * 3001 gives the focused background, 3002 the normal one.
     */
    final void setFocusState(int state)
    {
        focusState = state;
        if (state == 3001)
            setBackgroundResource(R.drawable.zoom_current_screen_bg);
        else if (state == 3002)
            setBackgroundResource(R.drawable.zoom_item_background);
    }

    final boolean isFocusScreen(){
        return focusState == 3001;
    }

    final void setCellLayout(CellLayout cellLayout2)
    {
        // On unlinking, the old content is invalidated before the reference is dropped.
        if ((cellLayout2 == null) && (cellLayout != null) && (cellContent != null)) {
            cellContent.invalidate();
        }
        this.cellLayout = cellLayout2;
        if (cellLayout2 != null)
            cellContent = this.cellLayout.getShortcutContainer();
        else
            cellContent = null;
    }
}
