package com.briroto.android.hal;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.briroto.android.core.GDrawable;
import com.briroto.android.lib.Debug;
import com.briroto.android.ui.GDrawableExt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * {@link GDrawable} implementation for Android that wraps the Android
 * {@link BitmapDrawable}.
 */
final class BitmapImage implements GDrawablePrivate, GDrawableExt
{
    private Bitmap  mImage;
    private byte[]  mBuffer;
    private boolean mSetScale;
    private int     mScaleMode;
    private int     mWidth;
    private int     mHeight;
    private int     mFormat;
    private int     mQuality;
    private int     mRotation;

    /**
     * Creates the image object.
     *
     * @param image The image data; this object will wrap the image
     */
    public BitmapImage(BitmapDrawable image)
    {
        // Store the image
        mImage = image.getBitmap();

        // Initialize
        mBuffer         = null;
        mSetScale       = false;
        mScaleMode      = 0;
        mWidth          = 0;
        mHeight         = 0;
        mFormat         = 0;
        mQuality        = 100;
        mRotation       = 0;
    }

    /**
     * Creates the image object from filename/URI.
     */
    private BitmapImage(String reference, int orientation)
    {
        // Initialize
        mBuffer         = null;
        mSetScale       = false;
        mScaleMode      = 0;
        mWidth          = 0;
        mHeight         = 0;
        mFormat         = 0;
        mQuality        = 100;
        mRotation       = orientation;

        // Empty reference?
        if (Helpers.isEmpty(reference))
        {
            // Yes
            mImage = null;
        }
        else if (reference.contains("://"))
        {
            // Load the URI
            mImage = loadFromUri(reference);
        }
        else
        {
            // Load file directly
            mImage = decodeFile(reference, true);
        }
    }

    /**
     * Creates the image object from a bitmap.
     */
    public BitmapImage(Bitmap image)
    {
        mImage = image;
        mBuffer = null;
        mSetScale = false;
        mScaleMode = 0;
        mWidth = 0;
        mHeight = 0;
        mFormat = 0;
        mQuality = 100;
        mRotation = 0;
    }

    /**
     * Creates the {@link GDrawable} from a file.
     *
     * @param filename      The filename of the image
     * @param orientation   The rotation of the image
     * @return The image (null on failure)
     */
    public static GDrawable create(String filename, int orientation)
    {
        // Returns null instead of an object whose image failed to load.
        BitmapImage image = new BitmapImage(filename, orientation);
        if (image.mImage == null)
        {
            image = null;
        }
        return image;
    }

    @Override
    public final BitmapDrawable getImage()
    {
        // Wraps the same bitmap in a new drawable on each call.
        return new BitmapDrawable(ContextHolderImpl.getAppContext().getResources(), mImage);
    }

    @Override
    public final void setScale(boolean enable, int mode, int width, int height)
    {
        mSetScale = enable;
        mScaleMode = mode;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public final void setCompression(int format, int quality)
    {
        // Store compression settings
        mFormat = format;
        mQuality = quality;
    }

    @Override
    public final void setRotation(int rotation)
    {
        mRotation = rotation;
    }

    @Override
    public final void setBuffer(byte[] data, int preferredFormat, boolean takeOwnership)
    {
        // The array is kept as given; preferredFormat and takeOwnership are not used here.
        mBuffer = data;
    }

    @Override
    public final void clearBuffer()
    {
        mBuffer = null;
    }

    @Override
    public final byte[] getBuffer()
    {
        return mBuffer;
    }

    @Override
    public final int getLength()
    {
        return (mBuffer == null) ? 0 : mBuffer.length;
    }

    @Override
    public final boolean compress()
    {
        // Do we have an image?
        boolean success = false;
        // Without an image this returns false and leaves the current buffer in place.
        if (mImage != null)
        {
            // Clear old buffer
            clearBuffer();
            try
            {
                // Scaling enabled?
                byte[] buffer = null;
                if (mSetScale)
                {
                    // Compute the target size for the scale mode
                    Bitmap image = mImage;
                    int width = mWidth;
                    int height = mHeight;
                    // With scaling on but a non-positive target size, nothing is encoded and the
                    // buffer ends up null.
                    if ((image != null) && (width > 0) && (height > 0))
                    {
                        int srcWidth = image.getWidth();
                        int srcHeight = image.getHeight();
                        // Mode 0, or a source already at the target size, skips the size
                        // computation and keeps the target as given.
                        if ((mScaleMode != 0) && ((srcWidth != width) || (srcHeight != height)))
                        {
                            // Mode 1 fits but never enlarges. A source that already fits inside
                            // the bounds keeps its size.
                            if ((1 == mScaleMode) && (srcWidth <= width) && (srcHeight <= height))
                            {
                                // Keep the original size
                                width = srcWidth;
                                height = srcHeight;
                            }
                            else if ((3 == mScaleMode) && ((srcWidth <= width) || (srcHeight <= height)))
                            {
                                // Keep the original size
                                width = srcWidth;
                                height = srcHeight;
                            }
                            else if ((2 == mScaleMode) || (1 == mScaleMode))
                            {
                                // Fit within the bounds, keeping the aspect ratio
                                double scaleX = (double)width / srcWidth;
                                double scaleY = (double)height / srcHeight;
                                if (scaleX <= scaleY)
                                {
                                    height = (int)(scaleX * srcHeight);
                                }
                                else
                                {
                                    width = (int)(srcWidth * scaleY);
                                }
                            }
                            else if ((4 == mScaleMode) || (3 == mScaleMode))
                            {
                                // Fill the bounds, keeping the aspect ratio
                                double scaleX = (double)width / srcWidth;
                                double scaleY = (double)height / srcHeight;
                                if (scaleX >= scaleY)
                                {
                                    height = (int)(scaleX * srcHeight);
                                }
                                else
                                {
                                    width = (int)(srcWidth * scaleY);
                                }
                            }
                            else
                            {
                                // Unknown scale mode
                                image = null;
                            }
                        }
                        // A new bitmap is created only when the computed size differs from the
                        // source.
                        if ((image != null) && ((srcWidth != width) || (srcHeight != height)))
                        {
                            image = Bitmap.createScaledBitmap(image, width, height, true);
                        }
                    }
                    else
                    {
                        image = null;
                    }
                    buffer = encode(image, mFormat, mRotation, mQuality);
                }
                else
                {
                    buffer = encode(mImage, mFormat, mRotation, mQuality);
                }

                // Success if anything was encoded
                mBuffer = buffer;
                success = (buffer != null);
            }
            catch (Throwable e)
            {
                Debug.ex(e, false);
            }
        }
        return success;
    }

    @Override
    public final boolean decompress(boolean release)
    {
        // Do we have a buffer?
        boolean success = false;
        if (mBuffer != null)
        {
            // Yes
            mImage = decodeBytes(mBuffer, mSetScale);

            // Release buffer?
            if (release)
            {
                // The buffer is released whether or not decoding succeeded.
                clearBuffer();
            }

            // Did it work?
            if (mImage != null)
            {
                // Success
                success = true;
            }
        }
        return success;
    }

    /**
     * Load an image from a URI.
     *
     * @param uri The URI of the image
     *
     * @return The Bitmap image
     */
    private Bitmap loadFromUri(String uri)
    {
        Bitmap image = null;
        try
        {
            Uri uri2 = Uri.parse(uri);
            if (uri2 != null)
            {
                // Get context
                Context context = ContextHolderImpl.initAppContext(null);
                if (context != null)
                {
                    // First, attempt to resolve as a filesystem path
                    String filename = null;
                    int orientation = 0;
                    Cursor cursor = null;
                    try
                    {
                        // The media store row may supply a readable file path and an orientation.
                        cursor = MediaStore.Images.Media.query(context.getContentResolver(), uri2, null);
                        if ((cursor != null) && (cursor.moveToFirst()))
                        {
                            // Get filename
                            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (idx >= 0)
                            {
                                String path = cursor.getString(idx);
                                if ((!Helpers.isEmpty(path)) && (new File(path).canRead()))
                                {
                                    filename = path;
                                }
                            }

                            // Get orientation
                            idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                            if (idx >= 0)
                            {
                                orientation = cursor.getInt(idx);
                            }
                        }
                    }
                    catch (Throwable e)
                    {
                        Debug.ex(e, false);
                    }
                    finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                    }

                    // Filename resolved?
                    if (!Helpers.isEmpty(filename))
                    {
                        // Yes, read from filesystem
                        mRotation = orientation;
                        image = decodeFile(filename, true);
                    }
                    else
                    {
                        // No, open it as a stream
                        // First pass, get bounds
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        InputStream istream = context.getContentResolver().openInputStream(uri2);
                        try
                        {
                            BitmapFactory.decodeStream(istream, null, opt);
                        }
                        finally
                        {
                            istream.close();
                        }

                        // Compute the best sample size
                        computeSampleSize(opt);

                        // Second pass, decode image
                        istream = context.getContentResolver().openInputStream(uri2);
                        Bitmap decoded;
                        try
                        {
                            decoded = BitmapFactory.decodeStream(istream, null, opt);
                        }
                        finally
                        {
                            istream.close();
                        }
                        image = decoded;
                    }
                }
            }
        }
        catch (Throwable e)
        {
            Debug.ex(e, false);
        }
        return image;
    }

    /**
     * Decodes a file into a Bitmap image.
     *
     * @param filename The filename of the image
     * @param scale If true, scale the image
     *
     * @return The Bitmap image
     */
    private static Bitmap decodeFile(String filename, boolean scale)
    {
        Bitmap image = null;
        try
        {
            // Set options
            BitmapFactory.Options opt = new BitmapFactory.Options();
            if (scale)
            {
                opt.inJustDecodeBounds = true;

                // First pass, just get bounds
                BitmapFactory.decodeFile(filename, opt);

                // Compute the best sample size
                computeSampleSize(opt);
            }

            // Second pass, actually load the file
            image = BitmapFactory.decodeFile(filename, opt);
        }
        catch (Throwable e)
        {
            Debug.ex(e, false);
        }
        return image;
    }

    /**
     * Decodes a byte array into a Bitmap image.
     *
     * @param buffer    The bytes
     * @param scale     If true, scale the image
     *
     * @return The Bitmap image
     */
    private static Bitmap decodeBytes(byte[] buffer, boolean scale)
    {
        Bitmap image = null;
        try
        {
            // Set options
            BitmapFactory.Options opt = new BitmapFactory.Options();
            if (scale)
            {
                // First pass, just get bounds
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);

                // Compute the best sample size
                computeSampleSize(opt);
            }

            // Second pass, decode again
            image = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);
        }
        catch (Throwable e)
        {
            Debug.ex(e, false);
        }
        return image;
    }

    /**
     * Computes the best sample size (fast scaling).
     */
    private static void computeSampleSize(BitmapFactory.Options opt)
    {
        final int maxImageSize = 320;
        int height = opt.outHeight;
        int width = opt.outWidth;
        // Ratio of the shorter side to 320. For 2000x1500: floor(1500 / 320) = 4. For sides under
        // 320 the ratio is 0.
        int ratio = (int)Math.floor(Math.min(width, height) / (double)maxImageSize);

        // Set the sample size (highest power of two in the ratio) and clear options for decode
        int sampleSize = Integer.highestOneBit(1_073_741_824);
        while ((sampleSize > 1) && ((ratio & sampleSize) == 0))
        {
            sampleSize >>>= 1;
        }
        // Cleared so the next decode allocates pixels instead of only reading bounds.
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sampleSize;
        opt.outHeight = 0;
        opt.outWidth = 0;

        // Set purgeable
        try
        {
            // Set by reflection so that a missing field only skips this step.
            Field field = BitmapFactory.Options.class.getField("inPurgeable");
            field.set(opt, true);
        }
        catch (Throwable e)
        {
            // Allow to fail silently
        }
    }

    /**
     * Encodes an image into the given format.
     *
     * @param image     The image
     * @param format    The compression format
     * @param rotation  The rotation
     * @param quality   The quality
     *
     * @return The compressed bytes
     */
    private static byte[] encode(Bitmap image, int format, int rotation, int quality)
    {
        // Do we have an image?
        byte[] buffer = null;
        if (image != null)
        {
            // Rotate image
            if (rotation != 0)
            {
                Matrix matrix = new Matrix();
                // Rotation is in degrees. The rotated copy swaps width and height for 90 and 270.
                matrix.postRotate(rotation);
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            }

            // Map format
            Bitmap.CompressFormat fmt = null;
            // Only 0 (JPEG) and 1 (PNG) are accepted, and any other format yields null. PNG
            // ignores quality.
            if (format == 0)
            {
                fmt = Bitmap.CompressFormat.JPEG;
            }
            else if (1 == format)
            {
                fmt = Bitmap.CompressFormat.PNG;
            }
            else
            {
                return null;
            }

            // Write to buffer
            try
            {
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                image.compress(fmt, quality, ostream);
                buffer = ostream.toByteArray();
                ostream.close();
            }
            catch (Throwable e)
            {
                Debug.ex(e, false);
            }
        }

        return buffer;
    }
}
