/*
 * Reports and clears app caches. Sizes sum every file under the internal and external cache
 * directories recursively, while clearing deletes their contents but keeps the directories
 * themselves.
 */
package lib.app.core.common.util

import android.content.Context
import java.io.File

/**
 * 应用缓存(内部与外部缓存目录)的大小与清理
 */
object CacheUtils {
    fun getTotalCacheSize(context: Context): String =
        formatSize(size(context.cacheDir) + size(context.externalCacheDir))

    fun clearAllCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * A null directory, such as an unavailable external cache, counts as 0 bytes.
     */
    private fun size(dir: File?): Long = dir?.walk()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    /** 不足1K显示"0K", 其余保留两位小数, 如 "12.50K"、"3.20M" */
    private fun formatSize(bytes: Long): String {
        // Sizes are computed in KB first. For example, 12800 bytes is 12.5 KB, giving "12.50K",
        // and 3,355,443 bytes is about 3276.8 KB, giving "3.20M".
        val kb = bytes / 1024.0
        return when {
            kb < 1 -> "0K"
            kb < 1024 -> String.format("%.2fK", kb)
            kb < 1024 * 1024 -> String.format("%.2fM", kb / 1024)
            else -> String.format("%.2fG", kb / 1024 / 1024)
        }
    }
}
