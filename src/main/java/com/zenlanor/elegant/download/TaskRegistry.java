/*
 * Holds every DownloadRecord in one static map shared by all subclasses. Adding under an existing
 * key replaces the old record, and removing an absent key does nothing.
 */
package com.zenlanor.elegant.download;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务注册
 */
public class TaskRegistry {
    //保存任务
    protected static Map<String, DownloadRecord> tasks = new HashMap<String, DownloadRecord>();

    protected static void addTask(String key,
                                  DownloadRecord record) {//添加任务 （key值 和 任务）
        tasks.put(key, record);
    }

    protected static DownloadRecord getTask(String key) {//获取任务 (key值)
        return tasks.get(key);
    }

    protected static void removeTask(String key) {//删除任务 （key值）
        tasks.remove(key);
    }

    protected static int taskCount() {//获取任务总数
        return tasks.size();
    }
}
