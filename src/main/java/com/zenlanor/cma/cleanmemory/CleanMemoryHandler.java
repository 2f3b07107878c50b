/*
 * Handles the messages that drive one clean. KillProcessesThread sends 3, and the 3 steps chain
 * themselves until percent reaches 1. Memory is then sampled again and the 4 steps take over. The
 * last 4 step shows the mood icon or number, toasts the freed amount and clears
 * CleanMemoryLayer.cleaning. All state lives in the layer's fields (percent, bestPercent,
 * lastAvailable, lastCleanTime), so these steps must run in this order on the handler's thread.
 */
package com.zenlanor.cma.cleanmemory;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cma.skylauncher.lite.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Runs the clean animation on the creating thread's looper: 3 counts down to 1, 4 counts back up
 * to bestPercent and shows the result, 1 only redraws, 5 sets the label color. Each count step
 * waits STEP_DELAY ms, so the counting is seen.
 */
final class CleanMemoryHandler extends Handler {

	/**
	 * Delay between animation frames in milliseconds; a count from 50 down to 1 takes 34 frames,
	 * about half a second.
	 */
	private static final long STEP_DELAY = 15;
	
	final CleanMemoryLayer layout;
	
	CleanMemoryHandler(CleanMemoryLayer cleanMemoryLayer) {
		super();
		this.layout = cleanMemoryLayer;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 1:
		    layout.updatePercent(layout.percent, true);
		    break;
		case 3:
            // Steps of 2 above 20 and of 1 from 20 down keep the count quick yet land exactly on
            // 1; from 50 it goes 48, 46 … 20, then 19 … 1.
            if (layout.percent > 20) {
                layout.percent -= 2;
            } else {
                layout.percent -= 1;
            }

            layout.updatePercent(layout.percent, true);

            if (layout.percent > 1){
                sendEmptyMessageDelayed(3, STEP_DELAY);
            } else {
                // Memory is sampled again only at the bottom, after the kill thread has had the
                // whole downward count to work. This call also refreshes memoryMonitor.availMem,
                // which the final 4 step uses to compute freed bytes.
                int percent=layout.memoryMonitor.getUsedPercent();
                // bestPercent only moves down, so the count-up ends at the lower of the pre-clean
                // usage and the new sample; a clean that freed nothing climbs back to the old
                // value.
                if(percent<layout.bestPercent) {
                	layout.bestPercent=percent;
                }
                
                sendEmptyMessageDelayed(4, STEP_DELAY);
            }
            break;
		case 4:
            // Same stepping in reverse: heading for 45 from 1, it climbs by 2 while the gap
            // exceeds 20 (1, 3 … 25), then by 1 to exactly 45, so the stop test below is met
            // without overshoot.
            if (layout.bestPercent - layout.percent > 20){
                layout.percent += 2;
            } else {
                layout.percent += 1;
            }

            layout.updatePercent(layout.percent, true);
            if (layout.percent < layout.bestPercent) {
                sendEmptyMessageDelayed(4, STEP_DELAY);
            } else {
                // Same bands as refreshStatus: up to 60 shows the happy icon, 61 to 79 the sad
                // icon, and 80 or more the number itself.
                if (layout.percent <= 60) {
                    layout.percentText.setVisibility(View.INVISIBLE);
                    layout.emotionIcon.setVisibility(View.VISIBLE);
                    layout.emotionIcon.setImageResource(R.drawable.expression_happy);
                } else if (60 < layout.percent && layout.percent < 80){
                    layout.percentText.setVisibility(View.INVISIBLE);
                    layout.emotionIcon.setVisibility(View.VISIBLE);
                    layout.emotionIcon.setImageResource(R.drawable.expression_sad);
                } else {
                    layout.percentText.setVisibility(View.VISIBLE);
                    layout.emotionIcon.setVisibility(View.INVISIBLE);
                }
                int percent=layout.percent;
                
                // show clean memory status
                long memoryCleaned = layout.memoryMonitor.availMem - layout.lastAvailable;
                // Compares the fresh availMem with lastAvailable from the last refreshStatus, so
                // this is memory freed since that refresh; zero or less gives the generic status
                // toast.
                if (memoryCleaned > 0) {
                	boolean longTime = false;
                	// The size toast appears when more than a minute has passed since
                	// lastCleanTime. refreshStatus zeroes lastCleanTime, so the first clean after
                	// a refresh always reports the size, while a repeat within 60 s gets the
                	// generic toast. Both branches restamp the time.
                	if(System.currentTimeMillis()-layout.lastCleanTime>1000 * 60) {
                		longTime=false;
                		layout.lastCleanTime=System.currentTimeMillis();
                	}else {
                		longTime=true;
                		layout.lastCleanTime=System.currentTimeMillis();
                	}
                	if(!longTime) {
                		Resources resources=layout.appContext.getResources();
                		StringBuilder sb=new StringBuilder();
                		// Two fixed decimals, with the separator forced to '.' so the text reads
                		// the same in locales that use a comma.
                		DecimalFormat df = new DecimalFormat("#.00");
                		
                		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
                		dfs.setDecimalSeparator('.');
                		df.setDecimalFormatSymbols(dfs);
                		String memSize;
                		// Units step by 1024. For example, 3145728 bytes fails the first two tests
                		// and becomes 3145728 / 1048576 = 3.0, shown as 3.00 MB.
                		if (memoryCleaned < 1024) {
                			sb.append(memoryCleaned);
                			sb.append(" ");
                			sb.append("B");
                		} else if (memoryCleaned < 1048576) {
                			sb.append(df.format(memoryCleaned / 1024.0));
                			sb.append(" ");
                			sb.append("KB");
                		} else if (memoryCleaned < 1073741824) {
                			sb.append(df.format(memoryCleaned / 1048576.0));
                			sb.append(" ");
                			sb.append("MB");
                		} else {
                			sb.append(df.format(memoryCleaned / 1073741824.0));
                			sb.append(" ");
                			sb.append("GB");
                		}
                		memSize=sb.toString();
                		// The formatted size fills the format argument of the status string
                		// resource.
                		String status=resources.getString(R.string.mobo_memory_onemb, memSize);
                		Toast.makeText(layout.appContext, status, Toast.LENGTH_SHORT).show();
                	}else {
                		Toast.makeText(layout.appContext, R.string.mem_best_status, Toast.LENGTH_SHORT).show();
                	}
                } else {
                	Toast.makeText(layout.appContext, R.string.mem_best_status, Toast.LENGTH_SHORT).show();
                }
                
                // The guard set in onClick is cleared only here, at the very end of the count-up,
                // so taps during the animation are ignored.
                layout.cleaning=false;
            }
            break;
		// Message 5 carries a label color in arg1; -1 as an ARGB int is opaque white, which the
		// else branch applies.
		case 5:
			TextView textView = (TextView) layout.findViewById(R.id.cm_name);
			if(msg.arg1!=-1) {
				textView.setTextColor(msg.arg1);
			}else {
				textView.setTextColor(-1);
			}
			break;
		}
		
	}
}
