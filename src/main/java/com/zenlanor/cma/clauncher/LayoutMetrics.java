/*
 * Computes pixel sizes for a panel of items, chosen by type: margins, label height, padding,
 * spacing, cell size and a vertical offset. Most values start from a LauncherHelper preset when
 * that preset is positive. Otherwise they take a default, adjusted per type and for certain device
 * brands and models. The constructor works in a fixed order because later values read earlier
 * ones: padding feeds cell width, spacing feeds paddingTop, and all of them feed topOffset.
 * getBounds then turns these fields into a panel rectangle.
 */
package com.zenlanor.cma.clauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.cma.skylauncher.lite.R;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.util.AnimationSupport;

public final class LayoutMetrics {
    Context context;
    Resources resources;
    int type; // 类型（34、35、36）
    int mode; // 模式
    int itemCount; // 项目个数

    int spacing; // 项目间距
    int sidePadding; // 侧边距离
    int padding; // 外边距
    int paddingTop; // 添加顶部项目间距
    int extraPadding; // 额外的上边距
    int labelHeight; // 标签高度
    int columns; // 列数
    int cellWidth; // 单元宽度
    int cellHeight; // 单元高度

    int topOffset = 0; // 顶部偏移量
    int offset = 0; // 偏移量
    int topMargin; // 上边距
    int statusBarHeight; // 状态栏高度

    int screenHeight; // 屏幕高度
    int screenWidth; // 屏幕宽度

    public LayoutMetrics(Context context, int type, int mode) {
        this.context = context;
        this.type = type;
        this.mode = mode;
        // The item count, status bar height and screen size are read once here, so a new instance
        // is needed after any of them change.
        itemCount = LauncherHelper.itemCount;
        resources = this.context.getResources();
        statusBarHeight = resources.getDimensionPixelSize(R.dimen.status_bar_height);

        screenHeight = LauncherApplication.getScreenHeight();
        screenWidth = LauncherApplication.getScreenWidth();

        // 计算列数
        // 小米需要单独构建
        if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            // On this brand the column count ignores the LauncherHelper preset: two items give two
            // columns, and any other count gives three.
            columns = itemCount == 2 ? 2 : 3;
        } else {
            columns = LauncherHelper.columnCount;
        }

        // 上边距，有预设值时直接使用
        topMargin = LauncherHelper.topMargin > 0 ? LauncherHelper.topMargin : DeviceUtils.dipToPx(64);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // Brand and model overrides apply only when there is no positive preset; label height,
        // extra padding, cell width and cell height follow the same rule below.
        if (LauncherHelper.topMargin <= 0) {
            if (this.type == 34) {
                if ("samsung".equalsIgnoreCase(brand)) {
                    topMargin = DeviceUtils.dipToPx(50);
                } else if ("MI 4W".equalsIgnoreCase(model) || "MI 3".equalsIgnoreCase(Build.MODEL)) {
                    topMargin = DeviceUtils.dipToPx(56);
                }
            } else if (this.type == 35) {
                topMargin = DeviceUtils.dipToPx(65);
            }
        }

        // 标签高度
        labelHeight = LauncherHelper.labelHeight > 0 ? LauncherHelper.labelHeight : DeviceUtils.dipToPx(48);
        brand = Build.BRAND;
        if (LauncherHelper.labelHeight <= 0) {
            if (this.type == 34) {
                if ("Xiaomi".equalsIgnoreCase(brand)) {
                    labelHeight = "MI 4W".equalsIgnoreCase(Build.MODEL) || "MI 3".equalsIgnoreCase(Build.MODEL) ? DeviceUtils.dipToPx(91) : DeviceUtils
                            .dipToPx(100);
                }
            } else if (this.type == 36) {
                // Type 36 reserves no label height.
                labelHeight = 0;
            }
        }

        // 额外的上边距
        extraPadding = LauncherHelper.extraPadding > 0 ? LauncherHelper.extraPadding : 0;
        brand = Build.BRAND;
        if (LauncherHelper.extraPadding <= 0) {
            if (this.type == 34) {
                // For type 34 this sets the value outright, giving zero on every brand but one.
                extraPadding = "Xiaomi".equalsIgnoreCase(brand) ? DeviceUtils.dipToPx(48) : 0;
            } else if (this.type == 36) {
                extraPadding = DeviceUtils.dipToPx(39);
            }
        }

        // 外边距
        padding = DeviceUtils.dipToPx(16);
        brand = Build.BRAND;
        Log.i("app2", "brand=" + brand + " model=" + Build.MODEL);

        if (this.type == 34) {
            if ("Xiaomi".equalsIgnoreCase(brand)) {
                padding = DeviceUtils.dipToPx(6);
            } else if (columns == 2) {
                if ("Lenovo S960".equalsIgnoreCase(Build.MODEL)) {
                    padding = DeviceUtils.dipToPx(20);
                } else if ("Lenovo A850".equalsIgnoreCase(Build.MODEL)) {
                    padding = DeviceUtils.dipToPx(60);
                } else {
                    padding = DeviceUtils.dipToPx(30);
                }
            } else {
                padding = 0;
            }
        } else if (this.type == 35) {
            int version = AnimationSupport.getSdkVersion();
            padding = version >= 19 ? DeviceUtils.dipToPx(27) : DeviceUtils.dipToPx(25);
        }
        // A positive padding is halved on screens with density below 2; for example, 30 px becomes
        // 15 px, and integer division drops any remainder.
        padding = padding > 0 && LauncherApplication.getScreenDensity() < 2 ? padding / 2 : padding;

        // 项目之间的间距
        spacing = DeviceUtils.dipToPx(10);
        brand = Build.BRAND;
        if (this.type == 34) {
            if ("Xiaomi".equalsIgnoreCase(brand)) {
                spacing = DeviceUtils.dipToPx(29);
            } else if ("samsung".equalsIgnoreCase(brand)) {
                spacing = "GT-I8552".equalsIgnoreCase(Build.MODEL) ? 0 : DeviceUtils.dipToPx(10);
            }
        } else if (this.type == 35) {
            spacing = DeviceUtils.dipToPx(10);
            if ("LG-D802".equalsIgnoreCase(Build.MODEL)) {
                spacing = DeviceUtils.dipToPx(4);
            }
        } else if (this.type == 36) {
            spacing = AnimationSupport.isHoneycombOrLater() ? DeviceUtils.dipToPx(30) : DeviceUtils.dipToPx(10);
        }
        // Spacing is halved on low-density screens in the same way as padding.
        spacing = spacing > 0 && LauncherApplication.getScreenDensity() < 2 ? spacing / 2 : spacing;

        // 项目之间的顶部间距
        paddingTop = spacing;
        if (this.type == 34 && "Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            paddingTop = 0;
        }

        // 项目到边缘的距离
        sidePadding = 0;
        brand = Build.BRAND;
        if (this.type == 34) {
            if ("Xiaomi".equalsIgnoreCase(brand)) {
                sidePadding = 0;
            } else if ("Huawei".equalsIgnoreCase(brand)) {
                sidePadding = DeviceUtils.dipToPx(20);
            } else {
                sidePadding = DeviceUtils.dipToPx(15);
            }
        }

        // 每个项目的宽度
        // 根据屏幕大小和列数而定
        cellWidth = LauncherHelper.cellWidth > 0 ? LauncherHelper.cellWidth : DeviceUtils.dipToPx(128);
        brand = Build.BRAND;
        if (LauncherHelper.cellWidth <= 0) {
            if (this.type == 34) {
                if ("Xiaomi".equalsIgnoreCase(brand)) {
                    // With two or fewer items, each cell takes half the screen width minus the
                    // side padding; for example, 1080 / 2 - 0 = 540 px.
                    cellWidth = itemCount <= 2 ? screenWidth / 2 - sidePadding : DeviceUtils.dipToPx(118);
                } else if ("samsung".equalsIgnoreCase(brand)) {
                    cellWidth = columns == 2 ? DeviceUtils.dipToPx(138) : DeviceUtils.dipToPx(111);
                } else if ("Lenovo".equalsIgnoreCase(brand)) {
                    cellWidth = "Lenovo S960".equalsIgnoreCase(Build.MODEL) ? DeviceUtils.dipToPx(145) : DeviceUtils.dipToPx(133);
                }
            } else if (this.type == 35) {
                // Types 35 and 36 use one full-width cell: the screen width minus padding on both
                // sides, for example 1080 - 2 * 40 = 1000 px.
                cellWidth = screenWidth - padding * 2;
            } else if (this.type == 36) {
                cellWidth = screenWidth - padding * 2;
            }
        }

        // 每个项目的高度
        cellHeight = LauncherHelper.cellHeight > 0 ? LauncherHelper.cellHeight : DeviceUtils.dipToPx(115);
        brand = Build.BRAND;
        if (LauncherHelper.cellHeight <= 0) {
            if (this.type == 34) {
                if ("Xiaomi".equalsIgnoreCase(brand)) {
                    cellHeight = !"MI 4W".equalsIgnoreCase(Build.MODEL) && !"MI 3".equalsIgnoreCase(Build.MODEL) ? DeviceUtils.dipToPx(106) : DeviceUtils
                            .dipToPx(103);
                } else if ("samsung".equalsIgnoreCase(brand)) {
                    cellHeight = DeviceUtils.dipToPx(115);
                } else if ("Lenovo".equalsIgnoreCase(brand)) {
                    cellHeight = "Lenovo S960".equalsIgnoreCase(Build.MODEL) ? DeviceUtils.dipToPx(110) : DeviceUtils.dipToPx(125);
                } else if ("Huawei".equalsIgnoreCase(brand)) {
                    cellHeight = "HUAWEI A199".equalsIgnoreCase(Build.MODEL) ? DeviceUtils.dipToPx(140) : DeviceUtils.dipToPx(120);
                }
            } else if (this.type == 35) {
                cellHeight = DeviceUtils.dipToPx(48);
            } else if (this.type == 36) {
                cellHeight = DeviceUtils.dipToPx(64);
            }
        }

        offset = 0;
        int viewHeight = 0;

        // topOffset defaults to spacing and is replaced only when the content fits in the
        // available height.
        topOffset = spacing;

        // 内容高度小于可用高度时，把剩余空间作为顶部偏移
        int availableHeight = screenHeight - spacing - paddingTop - topMargin - labelHeight - extraPadding - offset - statusBarHeight;
        if (this.type == 34) {
            // Rows round up; for example, 7 items in 3 columns give 7 / 3 + 1 = 3 rows.
            int rows = itemCount % columns == 0 ? itemCount / columns : itemCount / columns + 1;
            viewHeight = cellHeight * rows + sidePadding * 2;
        } else {

            // Other types stack one item per row.
            viewHeight = itemCount * cellHeight + sidePadding * 2;
        }

        // The leftover height becomes topOffset and is halved when paddingTop is positive. For
        // example, 1920 - 0 - 75 - (900 + 168 + 0 + 126) = 651, halved to 325.
        if (viewHeight < availableHeight) {
            topOffset = screenHeight - offset - statusBarHeight - (viewHeight + topMargin + extraPadding + labelHeight);
            if (paddingTop > 0) {
                topOffset = topOffset / 2;
            }

        }

    }

    /**
     * Calculates the bounds rectangle from the metrics.
     */
    public final Rect getBounds() {
        // repeat moves the rectangle left and widens it by the same amount; totalDown adds height
        // and sets the final vertical shift.
        int repeat = DeviceUtils.dipToPx(19);
        int totalDown = DeviceUtils.dipToPx(29);
        int topX = padding;
        int topY = labelHeight + extraPadding;
        // topOffset counts only when paddingTop is positive, the same condition that halves it in
        // the constructor.
        if (paddingTop > 0) {
            topY = topOffset + topY;
        }
        topY += offset;
        // Per-model nudges to the top edge, applied after the offset.
        if ("HUAWEI MT1-U06".equalsIgnoreCase(Build.MODEL)) {
            topY += DeviceUtils.dipToPx(33);
        } else if ("LG-D858".equalsIgnoreCase(Build.MODEL)) {
            topY += -DeviceUtils.dipToPx(30);
        } else if ("N1T".equalsIgnoreCase(Build.MODEL)) {
            topY += DeviceUtils.dipToPx(20);
        }
        int x = screenWidth - padding * 2;
        int divisor = "Lenovo S960".equalsIgnoreCase(Build.MODEL) ? 3 : 2;
        // Without extra padding, the width is split by the divisor, three for one model and two
        // for others; for example, 1000 / 2 = 500.
        x = extraPadding > 0 ? x : x / divisor;

        int y = labelHeight;
        // Height comes from extraPadding when it is positive, otherwise from labelHeight.
        y = extraPadding > 0 ? extraPadding : y;

        Rect panelRect = new Rect(topX, topY, topX + x + repeat, topY + y + totalDown);
        // Shifts left by repeat and up by y, so the bottom lands totalDown below topY. For
        // example, with topY 300, y 126 and totalDown 87, the span 300..513 becomes 174..387.
        panelRect.offset(-repeat, totalDown - panelRect.height());
        return panelRect;
    }
}
