/*
 * Static tables of resource ids: layout variants, icons and labels per integer code, a fallback
 * icon set and weekday names, plus two mutable settings. The icon, label and fallback arrays each
 * have 48 entries, so any index from 0 to 47 is valid in all three and anything outside throws
 * ArrayIndexOutOfBoundsException. Nothing here is computed; callers read the arrays directly. The
 * non-final fields and the elements of every array can be changed at runtime by any code in the
 * process, and such changes are seen by every later reader.
 */
package com.zenlanor.cma.weather;

import com.cma.skylauncher.lite.R;

public final class WeatherResources {
    /**
     * Public, non-final and false unless some caller sets it; the value lasts only as long as the
     * process.
     */
    public static boolean useSliceLayout = false;
    /**
     * Two rows of two layout ids: column 0 holds the _old layout and column 1 the _slice layout,
     * so skinLayouts[1][1] is timeweather_skin_4x2_slice. Both the outer reference and its entries
     * can be replaced.
     */
    public static int[][] skinLayouts = {
            {
                    R.layout.timeweather_skin_4x1_old, R.layout.timeweather_skin_4x1_slice
            },
            {
                    R.layout.timeweather_skin_4x2_old, 
                    R.layout.timeweather_skin_4x2_slice
            }
    };
    /**
     * Drawable ids for indices 0–47; many indices share one drawable, e.g. 0, 1, 2, 7, 8 and 18
     * all give ic_new_weather_weizhi. final fixes only the array reference, not its elements.
     */
    public static final int[] weatherIcons = {
            R.drawable.ic_new_weather_weizhi, // 0
            R.drawable.ic_new_weather_weizhi, // 1
            R.drawable.ic_new_weather_weizhi, 
            R.drawable.ic_new_weather_leizhenyu, 
            R.drawable.ic_new_weather_leizhenyu,
            R.drawable.ic_new_weather_yujiaxue, 
            R.drawable.ic_new_weather_yujiabingbao, // 6
            R.drawable.ic_new_weather_weizhi, // 7
            R.drawable.ic_new_weather_weizhi, 
            R.drawable.ic_new_weather_xiaoyu, // 9
            R.drawable.ic_new_weather_yujiaxue, 
            R.drawable.ic_new_weather_zhengyu, 
            R.drawable.ic_new_weather_zhengyu, // 12
            R.drawable.ic_new_weather_zhengxue,
            R.drawable.ic_new_weather_zhengxue,
            R.drawable.ic_new_weather_baoxue, // 15
            R.drawable.ic_new_weather_baoxue, 
            R.drawable.ic_new_weather_yujiabingbao, // 17
            R.drawable.ic_new_weather_weizhi, // 18
            R.drawable.ic_new_weather_wumai, 
            R.drawable.ic_new_weather_wu, // 20
            R.drawable.ic_new_weather_wu, 
            R.drawable.ic_new_weather_wumai,
            R.drawable.ic_new_weather_weizhi, 
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi, 
            R.drawable.ic_new_weather_yin, // 26
            R.drawable.ic_new_weather_duoyun,
            R.drawable.ic_new_weather_duoyun,
            R.drawable.ic_new_weather_duoyun, // 29
            R.drawable.ic_new_weather_duoyun, 
            R.drawable.ic_new_weather_qing,
            R.drawable.ic_new_weather_qing, // 32
            R.drawable.ic_new_weather_qing, 
            R.drawable.ic_new_weather_qing,
            R.drawable.ic_new_weather_yujiabingbao, // 35
            R.drawable.ic_new_weather_weizhi, // 36
            R.drawable.ic_new_weather_leizhenyu, 
            R.drawable.ic_new_weather_leizhenyu, // 38
            R.drawable.ic_new_weather_leizhenyu, 
            R.drawable.ic_new_weather_zhengyu, 
            R.drawable.ic_new_weather_daxue,
            R.drawable.ic_new_weather_zhengxue, 
            R.drawable.ic_new_weather_daxue, // 43
            R.drawable.ic_new_weather_duoyun, // 44
            R.drawable.ic_new_weather_leizhenyu, // 45
            R.drawable.ic_new_weather_zhengxue, // 46
            R.drawable.ic_new_weather_leizhenyu,

    };

    /**
     * String ids for the same 48 indices as weatherIcons; adding a code means appending to both
     * arrays, and to defaultIcons, so all lengths stay equal.
     */
    public static final int[] weatherLabels = {
            R.string.timeweather_weather_weizhi,//0
            R.string.timeweather_weather_weizhi,//1
            R.string.timeweather_weather_weizhi,
            R.string.timeweather_weather_leizhenyu,
            R.string.timeweather_weather_leizhenyu,
            R.string.timeweather_weather_yujiaxue,
            R.string.timeweather_weather_yujiabingbao,//6
            R.string.timeweather_weather_weizhi,//7
            R.string.timeweather_weather_weizhi,
            R.string.timeweather_weather_xiaoyu,//9
            R.string.timeweather_weather_yujiaxue,
            R.string.timeweather_weather_zhenyu,
            R.string.timeweather_weather_zhenyu,//12
            R.string.timeweather_weather_zhongxue,
            R.string.timeweather_weather_xiaoxue,
            R.string.timeweather_weather_zhongxue,
            R.string.timeweather_weather_baoxue,//16
            R.string.timeweather_weather_yujiabingbao,//17
            R.string.timeweather_weather_weizhi,//18
            R.string.timeweather_weather_wumai,
            R.string.timeweather_weather_wu,//20
            R.string.timeweather_weather_wu,
            R.string.timeweather_weather_wumai,
            R.string.timeweather_weather_weizhi,
            R.string.timeweather_weather_weizhi,
            R.string.timeweather_weather_weizhi,
            R.string.timeweather_weather_yin,//26
            R.string.timeweather_weather_duoyun,
            R.string.timeweather_weather_duoyun,
            R.string.timeweather_weather_duoyun,//29
            R.string.timeweather_weather_duoyun,
            R.string.timeweather_weather_qing,
            R.string.timeweather_weather_qing,//32
            R.string.timeweather_weather_qing,
            R.string.timeweather_weather_qing,
            R.string.timeweather_weather_yujiabingbao,//35
            R.string.timeweather_weather_weizhi,//36
            R.string.timeweather_weather_leizhenyu,
            R.string.timeweather_weather_leizhenyu,//38
            R.string.timeweather_weather_leizhenyu,
            R.string.timeweather_weather_zhenyu,
            R.string.timeweather_weather_daxue,//41
            R.string.timeweather_weather_zhenxue,
            R.string.timeweather_weather_daxue,//43
            R.string.timeweather_weather_duoyun,//44
            R.string.timeweather_weather_leizhenyu,//45
            R.string.timeweather_weather_zhenxue,//46
            R.string.timeweather_weather_leizhenyu,//47
    };

    /**
     * 48 copies of ic_new_weather_weizhi, matching weatherIcons in length, so any index valid
     * there returns this single drawable here.
     */
    public static final int[] defaultIcons = {
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
            R.drawable.ic_new_weather_weizhi,
    };

    /**
     * Public and non-final, 3200 unless reassigned; a new value applies to every later reader.
     */
    public static int animationDuration = 3200;

    /**
     * Seven entries starting at Monday: index 0 is monday and 6 is sunday, so a day numbering that
     * starts on Sunday has to be shifted before lookup.
     */
    public static final int[] weekdayLabels = {
        R.string.monday,
        R.string.tuesday,
        R.string.wednesday,
        R.string.thursday,
        R.string.friday,
        R.string.saturday,
        R.string.sunday,
    };
}
