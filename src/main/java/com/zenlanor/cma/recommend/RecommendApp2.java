/*
 * Plain holder for one recommended app's details. It stores strings, counts and two in-memory
 * bitmaps that callers fill through setters. Some fields, such as label, subtitle, description,
 * extra, thumbnail, iconUrl and sortOrder, have setters but no getters here. They are stored but
 * not read back through this class. It is Serializable through ValuesWritable.
 */
package com.zenlanor.cma.recommend;

import android.content.ContentValues;
import android.graphics.Bitmap;

public final class RecommendApp2 implements ValuesWritable {

    private String packageName;
    private String subtitle;
    private String label;
    private String title;
    private String downloadUrl;
    /**
     * The icon and thumbnail hold decoded Bitmap objects in memory rather than URLs. The image
     * location is kept separately in iconUrl.
     */
    private Bitmap icon;
    private Bitmap thumbnail;
    private String description;
    private String screenshotUrl;
    private String name;
    /**
     * The int fields rank, downloadCount, versionCode, score and sortOrder read 0 until their
     * setters run. The String and Bitmap fields read null.
     */
    private int rank;
    private String iconUrl;
    private int downloadCount;
    private int versionCode;
    private String extra;
    private int score;
    private int sortOrder;

    public static boolean debugEnabled = false;

    /**
     * Public and initialised to -1, so it reads -1 until a caller assigns a record id directly.
     */
    public long recordId = -1;

    /**
     * installPath, category and filePath each have a getter and a setter. They read null until
     * set.
     */
    private String installPath;
    private String category;
    private String filePath;

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getScreenshotUrl() {
        return this.screenshotUrl;
    }

    public final void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final String getInstallPath() {
        return this.installPath;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public final int getDownloadCount() {
        return this.downloadCount;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getScore() {
        return score;
    }

    public final void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public final int getRank() {
        return rank;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public final void fillValues(ContentValues values) {

    }
}
