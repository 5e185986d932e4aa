/*
 * Persists one JSON-encoded GPrimitive in a single file inside a platform directory. open or
 * openDirectory must run first: it opens the directory, or creates it if opening fails, and fixes
 * the file name. save, load, exists and remove then act on that pair, and close clears it. While
 * no directory is held, those four do nothing, with load returning null and exists false.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GStorageUnit;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

final class FileStorageUnit implements GStorageUnit {
    public FileStorageUnit() {
    }

    /**
     * userId is not used. The file goes in the directory named by null, with a name built from the
     * platform prefix and the postfix.
     */
    public final void open(GBrirotoPrivate ping, String userId, String filePostfix) {
        GContextHolder contextHolder = ping.getContextHolder();
        String prefix = ping.getPrefix();
        openDirectory(contextHolder, prefix, null, filePostfix);
    }

    public final void openDirectory(GContextHolder contextHolder, String prefix, String dirName, String filePostfix) {
        m_directory = HalFactory.openDirectory(contextHolder.getContext(), dirName, true);
        if (m_directory == null) {
            // directory not opened, create
            m_directory = HalFactory.createDirectory(contextHolder.getContext(), dirName, true);
            // double check it was created
            if (m_directory == null) {
                // failed, log
                Debug.log(5, "[StorageUnit.start] Failed to open/create directory " + dirName);
            }
        }
        // The name is set even when no directory could be opened or created, but it is used only
        // while a directory is held.
        m_fileName = buildFileName(prefix, filePostfix);
    }

    public final void close() {
        m_directory = null;
        m_fileName = null;
    }

    public final void save(GPrimitive data) {
        if (m_directory != null) {
            writePrimitive(m_directory, m_fileName, data);
        }
    }

    public final GPrimitive load() {
        return (m_directory != null) ? readPrimitive(m_directory, m_fileName) : null;
    }

    public final boolean exists() {
        return (m_directory != null) ? m_directory.hasFile(m_fileName) : false;
    }

    public final void remove() {
        if (m_directory != null) {
            m_directory.deleteFile(m_fileName);
        }
    }

    public static GPrimitive readPrimitive(GDirectory dir, String fileName) {
        String fileData = dir.readText(fileName);
        // A file whose text is empty yields null rather than an empty primitive.
        return (Helpers.isEmpty(fileData)) ? null : JsonSerializer.toPrimitive(fileData);
    }

    public static void writePrimitive(GDirectory dir, String fileName, GPrimitive data) {
        dir.writeText(fileName, JsonSerializer.toString(data));
    }

    /**
     * Example: prefix "app" and postfix "social_v2" give "app_social_v2.dat"; an empty prefix
     * gives "social_v2.dat".
     */
    public static String buildFileName(String prefix, String filePostfix) {
        StringBuilder result = new StringBuilder(128);
        if (!Helpers.isEmpty(prefix)) {
            result.append(prefix);
            result.append('_');
        }
        result.append(filePostfix);
        result.append(".dat");
        return result.toString();
    }

    /**
     * Unlike buildFileName, this also adds the directory name and appends no ".dat". For example,
     * ("app", "logs", "x") gives "app_logs_x". A part for which Helpers.isEmpty holds is left out
     * together with its '_'.
     */
    public static String buildPath(String prefix, String dirName, String filePostfix) {
        StringBuilder result = new StringBuilder(128);
        if (!Helpers.isEmpty(prefix)) {
            result.append(prefix);
            result.append('_');
        }
        if (!Helpers.isEmpty(dirName)) {
            result.append(dirName);
            result.append('_');
        }
        result.append(filePostfix);
        return result.toString();
    }

    private GDirectory m_directory;
    private String m_fileName;
}
