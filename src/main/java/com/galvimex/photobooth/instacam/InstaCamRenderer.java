/*
 * A GLSurfaceView that draws the camera preview. onSurfaceCreated makes an external OES texture, a
 * shader program and a SurfaceTexture bound to that texture, then hands the SurfaceTexture to the
 * observer so a camera can feed it. Each new frame triggers requestRender, and onDrawFrame latches
 * that frame and draws it over the whole viewport. takeScreenshot produces a bitmap on a worker or
 * the GL thread, stores it in mScreenshot and signals the PictureObserver; getScreenshot then
 * takes it once.
 */
package com.galvimex.photobooth.instacam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview, drawn with OpenGL from the SurfaceTexture it gives its observer. A
 * screenshot is the picture just taken (the shared data's JPEG) with the chosen filter, or, when
 * there is none, the frame on screen.
 */
public class InstaCamRenderer extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    public interface Observer {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    /**
     * aPos runs from -1 to 1, and multiplying by 0.5 then adding 0.5 maps it to texture
     * coordinates 0 to 1, so corner (-1,-1) samples texel (0,0).
     */
    private static final String VERTEX = "attribute vec2 aPos; varying vec2 vTex;"
            + "void main() { gl_Position = vec4(aPos, 0.0, 1.0); vTex = aPos * 0.5 + 0.5; }";
    /**
     * Camera frames from a SurfaceTexture are external images, readable only through
     * samplerExternalOES, which needs this extension.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; uniform samplerExternalOES sTex; varying vec2 vTex;"
            + "void main() { gl_FragColor = texture2D(sTex, vTex); }";
    /**
     * Four corners in triangle-strip order, covering clip space as two triangles.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private InstaCamData mSharedData;
    private Observer mObserver;
    private SurfaceTexture mSurfaceTexture;
    private FloatBuffer mQuad;
    private int mProgram;
    private int mTexture;
    private int mWidth;
    private int mHeight;
    /**
     * Written on a decode thread or the GL thread and read by getScreenshot on another thread,
     * hence volatile.
     */
    private volatile Bitmap mScreenshot;

    public InstaCamRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setSharedData(InstaCamData sharedData) {
        mSharedData = sharedData;
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    /**
     * The screenshot once made, then forgotten (null until then).
     */
    public Bitmap getScreenshot() {
        Bitmap screenshot = mScreenshot;
        mScreenshot = null;
        return screenshot;
    }

    public void takeScreenshot(final PictureObserver observer) {
        // The picture just taken comes first: when the shared data holds JPEG bytes, they are
        // decoded at full size on a new thread.
        final byte[] picture = mSharedData == null ? null : mSharedData.mImageData;
        if (picture != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Mutable because applyFilter writes the pixels back with setPixels.
                    options.inMutable = true;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
                    new InstaCamRS(getContext()).applyFilter(bitmap, mSharedData.mFilter);
                    mScreenshot = bitmap;
                    // Called on the worker thread, not the UI thread.
                    observer.onPictureTaken();
                }
            }).start();
            return;
        }
        // glReadPixels needs the GL context, so the read runs on the GL thread. It relies on
        // onSurfaceChanged having set mWidth and mHeight.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                IntBuffer pixels = IntBuffer.allocate(mWidth * mHeight);
                GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                int[] rgba = pixels.array();
                int[] argb = new int[rgba.length];
                // GL rows go bottom up, in RGBA bytes
                for (int y = 0; y < mHeight; y++) {
                    for (int x = 0; x < mWidth; x++) {
                        int p = rgba[y * mWidth + x];
                        // Swaps the lowest and third bytes into the int layout that Bitmap
                        // expects, so 0xFF332211 becomes 0xFF112233. Row y goes to row
                        // mHeight-1-y, so with a height of 480, GL row 0 lands at row 479.
                        argb[(mHeight - 1 - y) * mWidth + x] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
                    }
                }
                mScreenshot = Bitmap.createBitmap(argb, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                observer.onPictureTaken();
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(mProgram);
        // Vertex data passed to glVertexAttribPointer must be a direct buffer in native byte
        // order, 4 bytes per float.
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
        mSurfaceTexture = new SurfaceTexture(mTexture);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        if (mObserver != null) {
            mObserver.onSurfaceTextureCreated(mSurfaceTexture);
        }
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Latches the newest camera frame into mTexture. This must run on the GL thread, which is
        // where onDrawFrame is called.
        mSurfaceTexture.updateTexImage();
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "aPos");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, with stride 0 meaning tightly packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mQuad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }
}
