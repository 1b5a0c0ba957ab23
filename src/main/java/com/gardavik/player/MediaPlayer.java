/*
 * Wraps a native player behind a SurfaceView. The constructor detects RTSP, loads native
 * libraries, may swap the URL for a local or cache: variant and posts a buffering prompt. start()
 * then hands playback to a PlayerThread, which waits for SurfaceCallback to flag the surface
 * ready. Controls reach native code only once nativeStarted is set, and layout and dialog changes
 * are posted to MediaHandler. The flags paused, nativeStarted and surfaceReady are shared by the
 * caller, the player thread and the surface callbacks.
 */
package com.gardavik.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.gardavik.livevideo.R;

import java.io.File;

public class MediaPlayer
{
    int bufferingLayout = 0;
    private boolean tcpTransport = false;
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it binds to
     * the constructing thread's Looper. That thread needs a Looper, and all posted layout and
     * dialog work runs there.
     */
    Handler              handler         = new MediaHandler( this );                          // 处理器，窗口自适应
    private final SurfaceHolder.Callback surfaceCallback   = new SurfaceCallback( this );    // SurfaceView监听器
    private boolean      rtspFlag        = true;                                            // RTSP标志位
    Context              context         = null;                                            // 画面播放区域所在的窗口
    public boolean       useScreenSize   = true;                                            // 使用整个屏幕的大小
    private SurfaceView  surfaceView     = null;                                            // 画面播放区域
    private SurfaceHolder surfaceHolder = null;                                                // 画面播放区域的后台程序
    /**
     * Volatile because surface callbacks write it on another thread while PlayerThread spins on
     * it; otherwise the spinning thread is not guaranteed to see the change.
     */
    volatile boolean surfaceReady = false;
    private int          screenWidth     = 0;                                               // 屏幕宽度
    private int          screenHeight    = 0;                                               // 屏幕高度
    /**
     * 352x288 is the ratio setAspectMode uses until setSurfaceViewOriginSize reports the real
     * size.
     */
    private int          videoWidth      = 352;                                             // 视频宽度
    private int          videoHeight     = 288;                                             // 视频高度
    private double       duration        = 0;                                               // 总时间
    boolean              nativeStarted   = false;                                           // 播放程序已经开始运行
    boolean              paused          = true;                                            // 己经暂停播放
    boolean              rtsp             = false;                                           // 是RTSP流
    int                 audioFlag     = 1;                                               // 有音频	（可选）
    /**
     * A videoFlag of 0 lets PlayerThread skip waiting for the surface and turns off the background
     * pause and resume calls.
     */
    int                 videoFlag     = 1;                                               // 有视频流	（可选）
    boolean             pushBuffers          = false;                                           // 推送缓冲区模式

    ProgressDialog       bufferingDialog = null;                                            // 缓存对话框
    /**
     * Stays 0 unless setWindowWidth and setWindowHeight run before the screen size is taken from
     * these fields.
     */
    private int          windowWidth     = 0;                                               // 窗口宽度
    private int          windowHeight    = 0;                                               // 窗口高度
    String url;
    Surface surface;


    public MediaPlayer (Context context, String url, boolean full, boolean yuv)
    {
        this (context, url, 1, full, yuv );
    }

    public MediaPlayer (Context context, String url, int videoFlag, boolean full, boolean yuv)
    {
        this.context = context;
        this.audioFlag = 1;
        this.videoFlag = videoFlag;
        // Case-insensitive prefix test. PlayerThread turns it into 1, or 2 with TCP transport, for
        // nativePlayerInit.
        rtsp = url.toLowerCase().startsWith( "rtsp://" );
        rtspFlag = rtsp;
        useScreenSize = full;
        pushBuffers = yuv;
        bufferingLayout = R.layout.buffering;
        this.url = url;
        surfaceView = new SurfaceView( this.context );
        surfaceHolder = surfaceView.getHolder() ;
        // Fetched once and reused by init and seekFrame. The callback added next is what sets and
        // clears surfaceReady.
        surface = surfaceHolder.getSurface();
        surfaceHolder.addCallback( surfaceCallback);
        // Loads the common library, then one SDK-specific library (Lollipop and up, 18 and up,
        // above 10, or older). The push-buffers surface type is set only on the oldest branch.
        System.loadLibrary( "vtcff" );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            System.loadLibrary( "lp" );
        }
        else if (Build.VERSION.SDK_INT >= 18) {
            System.loadLibrary( "jb" );
        }
        else if (Build.VERSION.SDK_INT > 10) {
            System.loadLibrary( "ics" );
        }
        else {
            if( pushBuffers )
                surfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
            System.loadLibrary( "gb" );
        }
        // Posts message 4, so MediaHandler shows the dialog on the handler's thread rather than
        // inside this constructor.
        showBufferingPrompt();
        if( url.toLowerCase().endsWith( "m3u8" ) )
        {
            if( url.toLowerCase().startsWith( "http" ) )
            {
                // 优先播放已下载到本地的m3u8
                String M3U8Filename = new String(url.substring (this.url.lastIndexOf('/') + 1, url.lastIndexOf('.')));
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/MyVTCDownload");
                File file2 = new File(Environment.getExternalStorageDirectory()
                        + "/MyVTCDownload/" + M3U8Filename);
                String M3U8Path = new String(Environment.getExternalStorageDirectory()
                        + "/MyVTCDownload/" + M3U8Filename + "/" + M3U8Filename
                        + ".m3u8");
                // A missing download folder is created and the remote URL kept. The local playlist
                // is used only when the folder, the subfolder named after the playlist and the
                // .m3u8 file all exist.
                if (file.exists() == false) {
                    file.mkdirs();
                } else if (file2.exists()) {
                    File localM3U8 = new File(M3U8Path);
                    if (localM3U8.exists()) {
                        this.url = M3U8Path;
                        // The parameter is reassigned too, so the mp4 test below sees the local
                        // path.
                        url = M3U8Path;
                    }
                }
            }
        }

        if( url.toLowerCase().startsWith( "http://" ) && url.toLowerCase().endsWith( ".mp4" ) )
            this.url = "cache:" + url;
    }

    ////////////////////////////////////////////////////////////////////////
    public final boolean isTcpTransport() { return tcpTransport; }
    public final void setTcpTransport( boolean tcp) {tcpTransport = tcp;}

    public final SurfaceView getSurfaceView() { return surfaceView; }

    public final void start() {
        if( !nativeStarted ) {
            new PlayerThread( this, 0 ).start();
        }
    }
    /**
     * Ends native playback and clears nativeStarted, so the guarded controls become no-ops, then
     * drops the context and view references.
     */
    public final void release()
    {
        if( nativeStarted )
        {
            nativePlayerExit();
            nativeStarted = false;
        }
        context = null;
        surfaceView = null;
    }
    public final void resume()
    {
        if( nativeStarted && paused )
        {
            nativePlayerResume();
            paused = false;
        }
    }
    /**
     * Pauses on the calling thread with argument 0. pauseInBackground instead passes 1 from a
     * PlayerThread once the surface is ready.
     */
    public final void pause()
    {
        if( nativeStarted && !paused )
        {
            nativePlayerPause( 0 );
            paused = true;
        }
    }
    /**
     * The new thread waits for the surface and updates paused itself. Audio-only players get no
     * call.
     */
    public final void resumeInBackground()
    {
        if( nativeStarted && videoFlag != 0 )
            new PlayerThread( this, 2 ).start();
    }
    public final void pauseInBackground()
    {
        if( nativeStarted && videoFlag != 0 )
            new PlayerThread( this, 1 ).start();
    }
    public final void fastForward()
    {
        if( nativeStarted )
            nativePlayerForward() ;
    }
    public final void rewind()
    {
        if( nativeStarted )
            nativePlayerRewind() ;
    }
    public final void seek( int second )
    {
        if( nativeStarted )
            nativePlayerSeek( second );
    }
    /**
     * Also needs surfaceReady, because the shared Surface is passed to native code.
     */
    public final void seekFrame( int index )
    {
        if( nativeStarted && surfaceReady)
            nativePlayerSeek2( surface, index );
    }
    public final void capture( byte[] img, int[] len )
    {
        if( nativeStarted )
            nativePlayerCapture( img, len );
    }
    /**
     * Mode 0 uses the video's own ratio, 1 uses 4:3 (3:4 for portrait video), 2 uses 16:9 (9:16)
     * and 3 the screen's ratio; other values keep the video ratio. The result is fitted inside
     * screenWidth x screenHeight and centred. Reached through MediaHandler messages 0 to 3.
     */
    public final void setAspectMode( int mode )
    {
        if( nativeStarted && surfaceReady)
        {
            // The view's layout params must extend MarginLayoutParams, otherwise this cast throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)surfaceView.getLayoutParams();
            double sx = videoWidth;
            double sy = videoHeight;
            switch( mode )
            {
                case 0:
                    sx = videoWidth;
                    sy = videoHeight;
                    break;
                case 1:
                    if( sx < sy)
                    {
                        sx = 3.0;
                        sy = 4.0;
                    }
                    else
                    {
                        sx = 4.0;
                        sy = 3.0;
                    }
                    break;
                case 2:
                    if( sx < sy)
                    {
                        sx = 9.0;
                        sy = 16.0;
                    }
                    else
                    {
                        sx = 16.0;
                        sy = 9.0;
                    }
                    break;
                case 3:
                    sx = screenWidth;
                    sy = screenHeight;
                    break;
            }

            // Compares ratios by cross-multiplying: true means the target is at least as wide as
            // the screen, so width fills and height shrinks. With a 1080x1920 screen, mode 2 and
            // 352x288 video, 1920*16 >= 1080*9, giving 1080 wide and (int)(1080/16*9) = 607 high.
            if( screenHeight * sx >= screenWidth * sy )
            {
                params.width = screenWidth;
                params.height =  (int)(screenWidth / sx * sy);
            }
            else
            {
                params.width =  (int)(screenHeight / sy * sx);
                params.height =  screenHeight;
            }
            // Centres the view, with the right and bottom margins taking the remainder. In the
            // example the top margin is (1920-607)/2 = 656 and the bottom margin 657.
            int tx = ( screenWidth - params.width ) / 2;
            int ty = ( screenHeight - params.height ) / 2;
            params.setMargins( tx, ty, screenWidth - params.width - tx, screenHeight - params.height - ty );
            surfaceView.setLayoutParams( params );
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////

    // 是否在播发。
    public final boolean isPlaying() {
        return !paused;
    }
    // 播放结束
    public final boolean isEof() {
        return( nativePlayerEof() );
    }
    // 获取播放总时间(长度）
    public final double getDuration() {
        return duration;
    }
    /**
     * PlayerThread passes this to nativePlayerInit, so setTotalDuration reaches native code only
     * if called before the thread initialises.
     */
    public final double getTotalDuration() {
        return duration;
    }
    // 获取播放当前时间（即播放的秒数）
    public final double getCurrentDuration() {
        return( !nativeStarted ? 0 : nativePlayerCurrentDuration() );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 原始视频大小
    public void setSurfaceViewOriginSize(int width, int height)
    {
        videoWidth = width;
        videoHeight = height;
        // Takes the display size when useScreenSize is set, otherwise the stored window size.
        // Message 0 then refits the view to the new video ratio.
        if( useScreenSize )
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        else
        {
            screenWidth = windowWidth;
            screenHeight = windowHeight;
        }
        handler.sendEmptyMessage( 0 );
    }
    public final void setFullScreen(boolean full) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if( full )
        {
            screenWidth = windowWidth;
            screenHeight = windowHeight;
        }
        else
        {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        handler.sendEmptyMessage( 0 );
    }
    public void showBufferingPrompt()
    {
        handler.sendEmptyMessage( 4 );
    }
    public void dismissBufferingPrompt()
    {
        handler.sendEmptyMessage( 5 );
    }

    public void setTotalDuration( double t )
    {
        duration = t;
    }
    public void setAVFlag( int audio, int video )
    {
        audioFlag = audio;
        videoFlag = video;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////
    public final void setWindowWidth(int width) { windowWidth = width; }
    public final void setWindowHeight(int height) {windowHeight = height; }
    ////////////////////////////////////////////////////////////////////////////////////////////
    final native int nativePlayerInit( int rtspFlag, int audio, int video, double duration, final Surface sld, int pushBuffers );
    final native int nativePlayerMain( String url );
    private native int nativePlayerExit();
    final native void nativeSetMediaPlayerCallback();
    final native int nativePlayerPause( int on );
    final native int nativePlayerResume();
    private native boolean nativePlayerEof();
    private native int nativePlayerForward();
    private native int nativePlayerRewind();
    private native int nativePlayerSeek( int second );
    private native int nativePlayerSeek2( final Surface sld, int index );
    private native int nativePlayerCapture( byte[] img, int[] len );
    private native double nativePlayerCurrentDuration();
}
