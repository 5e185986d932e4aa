/*
 * Wraps one directory, in internal app storage or external storage, and offers whole-file text and
 * binary reads and writes plus listing. Instances come only from openDirectory, which needs the
 * directory to exist already, or createDirectory, which first calls mkdirs; both return null
 * instead of throwing when the directory is missing or setup fails. Text methods convert through
 * UTF-8 and delegate to the binary ones. Failures in file methods are logged or swallowed and
 * reported as null, false or an empty list.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.os.Environment;

import com.briroto.android.lib.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class FileDirectory implements GDirectory
{
    /**
     * Internal: <files dir>/briroto[/subDir]. External: <external
     * storage>/Android/data/<package>/cache/briroto[/subDir]. Example: internal with subDir "maps"
     * gives ".../files/briroto/maps". Whether mkdirs worked is judged later by isAvailable().
     */
    private FileDirectory(Context context, String subDir, boolean internal, boolean create)
    {
        // Open the root directory.
        if (internal) {
            String dirPath = getBaseDirectoryPath(context);
            if (!Helpers.isEmpty(subDir)) {
                dirPath += "/" + subDir;
            }
            m_dir = new File(dirPath);
        } else {
            File root = Environment.getExternalStorageDirectory();
            String dirPath = "/Android/data/" + context.getPackageName() + "/cache/briroto";
            if (!Helpers.isEmpty(subDir)) {
                dirPath += "/" + subDir;
            }
            m_dir = new File(root, dirPath);
        }

        // Create if necessary.
        if (create) {
            try {
                m_dir.mkdirs();
            } catch (Throwable t) {
                Debug.ex(t, false);
            }
        }
    }

    /**
     * Builds without calling mkdirs, so the result is non-null only if the directory already
     * exists.
     */
    public static GDirectory openDirectory(Context context, String subDir, boolean internal, boolean create)
    {
        try {
            FileDirectory directory = new FileDirectory(context, subDir, internal, false);
            if (directory.isAvailable()) {
                return directory;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Calls mkdirs first, and a directory that already existed is accepted too, since only
     * exists() is checked.
     */
    public static GDirectory createDirectory(Context context, String subDir, boolean internal, boolean create)
    {
        try {
            FileDirectory directory = new FileDirectory(context, subDir, internal, true);
            if (directory.isAvailable()) {
                return directory;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String getBaseDirectoryPath(Context context)
    {
        return context.getFilesDir().getPath() + "/briroto";
    }

    private boolean isAvailable()
    {
        // exists() is also true for a plain file, so a file at that path counts as available as
        // well.
        return (null != m_dir) && m_dir.exists();
    }

    //! GDirectory
    @Override
    public final boolean hasFile(String name)
    {
        try {
            // name is resolved relative to m_dir, and isFile is false for a missing path or a
            // directory.
            File file = new File(m_dir, name);
            return file.isFile();
        } catch (Throwable ignored) {
            return false;
        }
    }

    //! GDirectory
    @Override
    public final boolean deleteFile(String name)
    {
        try {
            File file = new File(m_dir, name);
            return file.delete();
        } catch (Throwable ignored) {
            return false;
        }
    }

    //! GDirectory
    @Override
    public final String readText(String name)
    {
        try {
            byte[] data = readBinary(name);
            if (data != null) {
                // A missing file makes readBinary return null, so readText returns null rather
                // than an empty string.
                return new String(data, "UTF-8");
            }
        } catch (Throwable t) {
            Debug.ex(t, false);
        }
        return null;
    }

    //! GDirectory
    @Override
    public final boolean writeText(String name, String data)
    {
        try {
            // A null data throws NullPointerException here, which is caught and logged, giving
            // false.
            byte[] bytes = data.getBytes("UTF-8");
            return writeBinary(name, bytes, bytes.length);
        } catch (Throwable t) {
            Debug.ex(t, false);
        }
        return false;
    }

    //! GDirectory
    @Override
    public final byte[] readBinary(String name)
    {
        byte[] result = null;
        FileInputStream stream = null;
        try {
            File file = new File(m_dir, name);
            if (file.isFile()) {
                // The buffer is sized from the file length at this moment, and read may return
                // fewer bytes per call, so the loop keeps reading at pos until length bytes are in
                // or the stream ends.
                int length = (int) file.length();
                result = new byte[length];
                stream = new FileInputStream(file);
                for (int pos = 0; pos < length; ) {
                    int nbytes = length - pos;
                    int cb = stream.read(result, pos, nbytes);
                    // If the stream ends early, the loop stops and the rest of the buffer stays
                    // zero-filled.
                    if (cb < 0) {
                        break;
                    }
                    pos += cb;
                }
            }
        } catch (Throwable t) {
            Debug.ex(t, false);
            // Any read error discards the partial buffer, so callers see null.
            result = null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    Debug.ex(t, false);
                }
            }
        }
        return result;
    }

    //! GDirectory
    @Override
    public final boolean writeBinary(String name, byte[] data, int length)
    {
        boolean result = false;
        FileOutputStream stream = null;
        try {
            File file = new File(m_dir, name);
            // createNewFile is tried only when the file is missing, and FileOutputStream then
            // truncates and overwrites any existing content.
            if (file.exists() || file.createNewFile()) {
                stream = new FileOutputStream(file);
                // Only the first length bytes of data are written, and a length beyond data.length
                // throws, so the result stays false.
                stream.write(data, 0, length);
                result = true;
            } else {
                Debug.log(5, "Failed to create file " + file.getAbsolutePath());
            }
        } catch (Throwable t) {
            Debug.ex(t, false);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable t) {
                    Debug.ex(t, false);
                }
            }
        }
        return result;
    }

    //! GDirectory
    @Override
    public final GVector<String> getContents()
    {
        GVector<String> result = new GVector<String>();
        try {
            // listFiles returns null when m_dir is not a readable directory, leaving the list
            // empty, and subdirectory names are included along with files.
            File[] files = m_dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    if (!Helpers.isEmpty(name)) {
                        result.add(name);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Root directory.
     */
    private File m_dir = null;
}
