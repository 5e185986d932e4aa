/*
 * Draws textured screen-space rectangles with OpenGL ES 2.0, chiefly a self-updating
 * frames-per-second readout. A GlHelper is built for one GL version and display format, and init()
 * must run on the GL thread before any drawing, because it builds the quad index buffer and links
 * the shader program whose locations drawGlSurface passes on. Each GlSurface pairs an Android
 * Bitmap with a GL texture: createGlSurface allocates both, updateGlSurface re-uploads the bitmap
 * after it is redrawn, drawGlSurface renders it, and destroyGlSurface releases both. With
 * OPENGL_ES_10 the surface calls only log a warning.
 */
package com.rentatec.nk.gl.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.text.DecimalFormat;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class GlHelper
{
    public static enum GlVersion
    {
        OPENGL_ES_10,
        OPENGL_ES_20
    }
    
    /**
     * Two triangles (0,1,2) and (0,2,3) share the 0–2 diagonal and cover the four corners that
     * setSurfacePosition writes, in that order.
     */
    private final short         mIndicesData[] = { 0, 1, 2, 0, 2, 3 }; 
    
    private int mProgramObject;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mSamplerLoc;
    
    private ShortBuffer mIndices;
    
    /**
     * Static, so one switch silences or enables the warnings and errors of every GlHelper,
     * including the static checkGlError; it is off until setLogging(true) is called.
     */
    private static       boolean          mLogEnabled      = false;
    public static     void setLogging(boolean enable)  { mLogEnabled = enable; }
  
    private GlVersion              mGlVersion;
    private EGLProxy.DisplayRgbConfig mEglDisplayFormat;
    
    /**
     * Shared by all instances and created lazily by the first OPENGL_ES_20 constructor; the static
     * checkGlError and every ES 2.0 branch use it, so such an instance must exist before they are
     * reached.
     */
    private static Gles2Impl mGles2Proxy;
    
    private static final String TAG = "GlHelper";

    public GlHelper(GlVersion glVersion, EGLProxy.DisplayRgbConfig rgbFormat)
    {
        mGlVersion        = glVersion;
        
        if(mGlVersion == GlVersion.OPENGL_ES_20)
        {
            if(mGles2Proxy == null) 
                mGles2Proxy = new Gles2Impl();
        }
        
        mEglDisplayFormat = rgbFormat;
    }
    
    public static final void checkGlError(GlVersion glVersion, String prefix, String suffix, GL gl)
    {
        checkGlError(glVersion, prefix, suffix, gl, false);
    }
    
    /**
     * Reads and reports at most one pending GL error. With throwException set it throws even when
     * logging is off, because logging only gates the LogE call and not the throw.
     */
    public static final void checkGlError(GlVersion glVersion, String prefix, String suffix, GL gl , boolean throwException)
    {
        String errorMessage = null;
        
    	switch(glVersion)
        {
            case OPENGL_ES_10:
            	if(gl != null)
            	{
                    int error = ((GL10) gl).glGetError();
                    
                    if(error != GL10.GL_NO_ERROR)
                    {
                        errorMessage = suffix + ": glError " + error;
                    }
            	}
                else
                {
                    errorMessage = suffix + "No GL instance to retrieve the error!";
                }
                
                  break;
            
            case OPENGL_ES_20:
            {
                 	
            	int iGLError = mGles2Proxy.glGetError();
                 
                if (iGLError != mGles2Proxy.GL_NO_ERROR)
                {
                    errorMessage = suffix + ": glError " + iGLError;
                }                
            }
            default:
            
                break;
        }
      
        if(errorMessage!=null)
        {
            LogE(errorMessage);
            
            if(throwException)
            {
                throw new RuntimeException(errorMessage);
            }

        }
        
    }
    
  	//Prerequisite:   there must be a GL context bound/activated in the calling thread.
    public void init()
    {
        // The index buffer is built for every version, before the version switch, so it is ready
        // whenever drawing starts.
        localInit();
        
    	switch(mGlVersion)
    	{
    		case OPENGL_ES_10:
    			break;

    		case OPENGL_ES_20:{
    			initShaders();
    		}
    		break;

    		default:
    			throw new RuntimeException("GlHelper.init(): Invalid GL Value");    		
    	}
    }
    
    public void term(GL gl)
    {
        // Releasing the readout here and nulling the field makes the next drawFps build a fresh
        // surface, so a helper can be reused after term and a new init.
        if(mFpsSurface!=null)
        {
            destroyGlSurface(mFpsSurface,gl);
            mFpsSurface = null;
        }
        
    	switch(mGlVersion)
    	{
    		case OPENGL_ES_10:
    			break;

    		case OPENGL_ES_20:
    			break;

    		default:
    			throw new RuntimeException("GlHelper.init(): Invalid GL Value");    		
    	}
    }

    private GlSurface    mFpsSurface;
    private Paint        mFpsTextPaint;
    private Rect         mFpsPosAndSize;
    /**
     * Starts at -1 so the first refresh shows "-" rather than a rate computed over no interval.
     */
    private int          mFramesCount;
    private long         mFpsLastUpdatedTime;
    
    public int getFpsWidth()
    {
        return (mFpsSurface!=null) ? mFpsSurface.mBitmap.getWidth() : 0;
    }
    public int getFpsHeight()
    {
        return (mFpsSurface!=null) ? mFpsSurface.mBitmap.getHeight() : 0;
    }
    
    /**
     * Called once per frame. On most calls it only counts the frame and redraws the cached
     * texture; once updateInterval milliseconds have passed it renders a new rate into the bitmap
     * and uploads it. The right and bottom arguments serve as the reference width and height when
     * pixel positions are normalized.
     */
    public boolean drawFps(int updateInterval, int left, int top, int right, int bottom, GL gl)
    {
        
        boolean firstUpdate = false;
        
        // FpsText initialization 
        if (mFpsSurface == null) 
        {
            mFpsTextPaint = new Paint();
            mFpsTextPaint.setTextSize(32);
            mFpsTextPaint.setAntiAlias(true);
            mFpsTextPaint.setARGB(0xff, 0x00, 0xff, 0x00);
            mFpsTextPaint.setTextAlign(Paint.Align.LEFT);

            Rect testFpsBounds = new Rect();
            mFpsTextPaint.getTextBounds("00.0", 0, "00.0".length(), testFpsBounds);
            // Rounds each text extent up to an even number (57 becomes 58, 32 stays 32), and the
            // bitmap and texture are sized from these values once, at creation.
            int fpsTextWidth  = testFpsBounds.width()  + (testFpsBounds.width() % 2);
            int fpsTextHeigth = testFpsBounds.height() + (testFpsBounds.height() % 2);
            mFpsSurface = createGlSurface(fpsTextWidth, fpsTextHeigth, gl);
            mFpsSurface.setSurfacePosition(left, top, fpsTextWidth, fpsTextHeigth, right, bottom);
            
            mFpsPosAndSize = new Rect(left, top, right, bottom);
            mFramesCount = -1;
            mFpsLastUpdatedTime = System.currentTimeMillis();;
            firstUpdate = true;
        }
        
        
        
        long currentTimeMillis = System.currentTimeMillis();
        
        // check if string needs to be updated
        if(((currentTimeMillis - mFpsLastUpdatedTime) > updateInterval) || firstUpdate) 
        {
            // check if string position and size needs to be changed 
            if(mFpsPosAndSize.left!=left || mFpsPosAndSize.top!=top || mFpsPosAndSize.right!=right || mFpsPosAndSize.bottom!=bottom) 
            {
                mFpsSurface.setSurfacePosition(left, top, mFpsSurface.mBitmap.getWidth(), mFpsSurface.mBitmap.getHeight(), right, bottom);
                mFpsPosAndSize = new Rect(left, top, right, bottom);
            }
            
            // Clearing to fully transparent stops the previous digits from showing through the new
            // text.
            mFpsSurface.mBitmap.eraseColor(0);
            Canvas fpsGlCanvas = new Canvas(mFpsSurface.mBitmap);
            
            CharSequence fpsText;            
            
            if(mFramesCount >= 0)
            {
                // The rate is frames counted divided by elapsed seconds: with updateInterval 1000,
                // 59 counted frames over 1001 ms give 59 / 1.001 ≈ 58.94, printed as "58.9". At
                // 100 or more frames the raw count is shown, which matches the rate only for an
                // interval of about one second.
                if(mFramesCount < 100)
                    fpsText = new DecimalFormat("#.0").format((double)mFramesCount / ((currentTimeMillis - mFpsLastUpdatedTime) / 1000.));
                else
                    fpsText = String.valueOf(mFramesCount);
            }
            else
            {
                fpsText = "-";
            }
            
            // Update the FpsText bitmap
            fpsGlCanvas.drawText(fpsText.toString(),
                                 0,
                                 mFpsSurface.mBitmap.getHeight(),
                                 mFpsTextPaint);
             
            updateGlSurface(mFpsSurface, gl);
             
            mFpsLastUpdatedTime = currentTimeMillis;
            // The refreshing frame itself is not counted; counting restarts from zero for the next
            // interval.
            mFramesCount = 0;
        }
        else
        {
            mFramesCount++;
        }
        
        drawGlSurface(mFpsSurface, gl);
        
        return true;
        
    }
    
    /**
     * Inner (non-static) class, so a surface can only be created through a GlHelper instance.
     */
    public class GlSurface
    {
        public Bitmap mBitmap;        
        public int mGlTexture;
        
        private FloatBuffer mVertices;
        
        public GlSurface()
        {
            // With zero width and height on a 1×1 reference, all four corners land at (-1, 1), so
            // a surface that is never repositioned covers no area.
            setSurfacePosition(0, 0, 0, 0, 1, 1);
        }
        
        /*
         * function is used to manipulate with vertices, 
         * in such way we can change the 
         * position and size of texture on screen  
         */
        public void setSurfacePosition(int x, int y, int width, int height,int srw,int srh)
        {
            float vertices_tmp[] = new float[] 
            {
                 (2*(float)x/srw)-1, 1-(2*(float)y/srh)        , 0.f, 0.f, 0.f,                
                 (2*(float)x/srw)-1, 1-(2*(float)(y+height)/srh),  0.f, 0.f, 1.f,
                 (2*(float)(x+width)/srw)-1, 1-(2*(float)(y+height)/srh),  0.f, 1.f, 1.f,                
                 (2*(float)(x+width)/srw)-1, 1-(2*(float)y/srh)        ,  0.f, 1.f, 0.f              
            }; 
            
            // A direct buffer in native byte order, at 4 bytes per float, is what GL vertex
            // attribute pointers read from; a new one is allocated on every call.
            mVertices = ByteBuffer.allocateDirect(vertices_tmp.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertices.put(vertices_tmp).position(0);
        }
            
        public FloatBuffer getVertices()
        {            
            return mVertices;
        }
    }
    
    /*
     * Allocates and initializes two triangles 
     * to be used to display textured rectangle surface.
     * After GlSurface deleted it must be called destroyGlSurface() 
     * to deallocate of bitmap and opengl texture.
     */    
  //Prerequisite:   there must be a GL context bound/activated in the calling thread.
    public GlSurface createGlSurface(int width, int height, GL gl)
    {
        GlSurface glSurface = new GlSurface();
        // ARGB_4444 is also the fallback when the display format matches no case.
        Bitmap.Config btmConfig = Bitmap.Config.ARGB_4444;
        
        switch(mEglDisplayFormat)
        {
            case RGB_444 :
                btmConfig = Bitmap.Config.ARGB_4444;
                break;
                
            case RGB_565 :
                btmConfig = Bitmap.Config.ARGB_4444;
                break;
                
            case RGB_888 :
                btmConfig = Bitmap.Config.ARGB_8888;
                break;
                
            default:
                break;
        }
            
        // we create new bitmap every time    
        glSurface.mBitmap = Bitmap.createBitmap(width, height, btmConfig);       
        
        // texture object handles
        int [] textureId = new int[1];
        
        switch(mGlVersion)
        {
            case OPENGL_ES_10:
                LogW("Create surface is not supported in GLES1");
                break;
                
            case OPENGL_ES_20:
            {
                // create texture handle
                mGles2Proxy.createTexture(textureId);
                
                // upload the generated bitmap to the currently bound texture
                GLUtils.texImage2D(mGles2Proxy.GL_TEXTURE_2D, 0, glSurface.mBitmap, 0);
            }
            break;
            
            default:              
                break;
        }
        
        // With OPENGL_ES_10 no texture is created, so the handle stays 0.
        glSurface.mGlTexture = textureId[0]; // remember texture object
        
        return glSurface;
    }
    
    //Prerequisite:   there must be a GL context bound/activated in the calling thread.
    public void destroyGlSurface(GlSurface glSurface, GL gl)
    {
        // The bitmap is recycled before the texture is deleted, and the field is nulled, so the
        // surface cannot be used again after this call.
        glSurface.mBitmap.recycle();
        glSurface.mBitmap = null;
        
        // deallocate texture object
        int[] textures = { glSurface.mGlTexture };
        
        switch(mGlVersion)
        {
            case OPENGL_ES_10:
                LogW("Destory surface is not supported for GLES1");
                break;
           
            case OPENGL_ES_20:
            	 mGles2Proxy.glDeleteTextures(1, textures, 0);
                break;
            
            default:              
                break;
        }
    }

  //Prerequisite:   there must be a GL context bound/activated in the calling thread.
    public void updateGlSurface(GlSurface surface, GL gl)
    {
        switch(mGlVersion)
        {
            case OPENGL_ES_10:
                LogW("Update surface is not supported in GLES1");
                break;
        
            case OPENGL_ES_20:
            {
                // Binding unit 0 and this surface's texture must come first, because texSubImage2D
                // writes to whatever texture is currently bound.
                mGles2Proxy.glActiveTexture(mGles2Proxy.GL_TEXTURE0);
                mGles2Proxy.glBindTexture(mGles2Proxy.GL_TEXTURE_2D, surface.mGlTexture);
                // Replaces the whole texture from offset (0,0), so the bitmap must still have the
                // size it had in createGlSurface.
                GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, surface.mBitmap);
            }
            break;
        
            default:              
                break;
        }
    }
    
  //Prerequisite:   there must be a GL context bound/activated in the calling thread.
    public void drawGlSurface(GlSurface surface, GL gl)
    {
        switch(mGlVersion)
        {
            case OPENGL_ES_10:
                LogW("Draw surface is not supported in GLES1");
                break;
            case OPENGL_ES_20:
                // Load the vertex position
                surface.getVertices().position(0);
                // The duplicate shares the vertex data but keeps its own position, so the two
                // views start at x (offset 0) and u (offset 3) of the same interleaved array. The
                // original buffer's position is reset on each call, because it is left at 3.
                FloatBuffer vertexCoords = surface.getVertices().duplicate();
                // Load the texture coordinate - skip position
                surface.getVertices().position(3);
                FloatBuffer textureCoords = surface.getVertices().duplicate();
                
                //Render with compiled shaders
                mGles2Proxy.drawTexture(mProgramObject,mPositionLoc, mTexCoordLoc, vertexCoords, textureCoords, surface.mGlTexture, mSamplerLoc, mIndices);
                break;
            
            default:              
                break;
        }
    }
    
  //Prerequisite:   there must be a GL context bound/activated in the calling thread.
    public void cleanupGlColor(float red, float green, float blue, GL gl)
    {
        switch(mGlVersion)
        {
            case OPENGL_ES_10:
                LogW("Cleanup glColor is not supported in GLES1");
                break;
          
            case OPENGL_ES_20:
                // Clears with alpha 0, so the framebuffer becomes fully transparent in the given
                // color.
                mGles2Proxy.glClearColor(red, green, blue, 0.0f);
                mGles2Proxy.glClear(mGles2Proxy.GL_COLOR_BUFFER_BIT);
                break;
            
            default:              
                break;
        }
    }    

    private void localInit()
    {
    	// Two bytes per short for the direct, native-order buffer that holds the six quad indices.
    	mIndices = ByteBuffer.allocateDirect(mIndicesData.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndices.put(mIndicesData).position(0);
    }

  //Prerequisite:   there must be a GL context bound/activated in the calling thread.
    public void initShaders()
    {
        // The vertex shader passes positions through unchanged, which is why setSurfacePosition
        // must already produce normalized device coordinates.
        String vShaderStr =  
        	    "attribute vec4 a_position;   \n" 
        	     + "attribute vec2 a_texCoord;   \n" 
        	     + "varying vec2 v_texCoord;     \n" 
        	     + "void main()                  \n" 
        	     + "{                            \n" 
        	     + "   gl_Position = a_position; \n" 
        	     + "   v_texCoord = a_texCoord;  \n"
        	     + "}                            \n";
     
     String fShaderStr =  
             "precision mediump float;                            \n"
           + "varying vec2 v_texCoord;                            \n"
           + "uniform sampler2D s_texture;                        \n"
           + "void main()                                         \n"
           + "{                                                   \n"
           + "  gl_FragColor = texture2D( s_texture, v_texCoord );\n"
           + "}                                                   \n";
     
     mProgramObject = ESShader.loadProgram(vShaderStr, fShaderStr);
     
     // The names looked up here must match the attribute and uniform names in the shader sources
     // above; a mismatch gives -1 locations.
     mPositionLoc  = mGles2Proxy.glGetAttribLocation(mProgramObject, "a_position");
     mTexCoordLoc  = mGles2Proxy.glGetAttribLocation(mProgramObject, "a_texCoord");
     mSamplerLoc   = mGles2Proxy.glGetUniformLocation(mProgramObject, "s_texture");
     
     // Sets a transparent black default clear color for later clears.
     mGles2Proxy.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }
    
    private void LogW(String msg)
    {
        if(mLogEnabled)
        {
            Log.w(TAG, msg);
        }
    }
    
    /**
     * Static, unlike LogW, because the static checkGlError calls it.
     */
    private static void LogE(String msg)
    {
        if(mLogEnabled)
        {
            Log.e(TAG, msg);
        }
    }
    
    
}
