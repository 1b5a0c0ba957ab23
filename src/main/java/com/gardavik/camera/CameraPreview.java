/*
 * Turns camera preview frames into encoded video. start registers this object as the preview
 * callback and starts a FrameEncoderThread built from the host's muxer and encoder; if there is no
 * camera yet, it marks the start pending until setCamera supplies one. Each frame is queued to the
 * encoder, and the callback then sleeps to hold the session's frame rate. The first frame is also
 * written out as a JPEG snapshot. stop and setSuspended detach the callback, and stop also ends
 * the encoder thread.
 */
package com.gardavik.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.gardavik.codec.FrameEncoderThread;
import com.gardavik.live.RecordingSession;
import com.gardavik.model.CpuUsage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class CameraPreview extends CameraBase implements Camera.PreviewCallback
{
    FrameEncoderThread encoder;
    private boolean firstFrameSaved = false;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // Runs only for the first frame; the flag is set after the try, so a failed snapshot is
        // not retried.
        if(!firstFrameSaved)
        {
            try
            {
                int w = this.camera.getParameters().getPreviewSize().width;
                int h = this.camera.getParameters().getPreviewSize().height;
                String dir = host.getOutputDir();
    
                YuvImage image = new YuvImage(data, ImageFormat.NV21,
                        w, h, null);
                
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                
                image.compressToJpeg(new Rect(0, 0, this.camera.getParameters().getPreviewSize().width, 
                        this.camera.getParameters().getPreviewSize().height), 80, stream);
                
                
    
                // Writes the NV21 frame, compressed at JPEG quality 80, to 0.jpg in the host
                // output directory, replacing any earlier file.
                FileOutputStream fileStream = new FileOutputStream(String.format(dir + "/0.jpg"));
                try
                {
                    fileStream.write(stream.toByteArray());
                }finally
                {
                    fileStream.close();
                }
                stream.flush();
                stream.close();
                
                int rotation = host.getRotation();
                // With a nonzero rotation, the saved JPEG is decoded, rotated by that many degrees
                // and written back to the same path at quality 100.
                if(rotation != 0)
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(dir + "/0.jpg");
                    Matrix matrix = new Matrix();
                
                    matrix.postRotate(rotation);
                
                    Bitmap rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
                    fileStream = new FileOutputStream(String.format(dir + "/0.jpg"));
                    rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
                    fileStream.flush();
                    fileStream.close();
                    
                    String message = "onPreviewFrame - wrote bytes: " + data.length;
                }
            }catch(Exception e){
                    e.printStackTrace();
            }
            
            firstFrameSaved = true;
        }
        // Every frame, including the first, goes to the encoder queue before the throttling below.
        encoder.enqueue(data);

        // lastFrameTime starts at 0, so the first frame never sleeps.
        long timeEclipsed = System.currentTimeMillis() - lastFrameTime;
        // Example: at 15 fps the interval is 1000 / 15 = 66 ms, so if 20 ms have passed since the
        // last frame, the callback sleeps 46 ms. The host must be a RecordingSession and the fps
        // nonzero, since integer division by zero throws.
        int frameInterval = 1000 / ((RecordingSession)host).getSession().getYuvFps();
        if(timeEclipsed < frameInterval)
        {
            try
            {
                Thread.sleep(frameInterval - timeEclipsed);
            }catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // Taken after the sleep, so the next interval is measured from the end of this call.
        lastFrameTime = System.currentTimeMillis();
    }
    
    @Override
    public final void setCamera(Camera camera)
    {
        super.setCamera(camera);
    
        // If the camera is swapped while running, the callback moves to the new camera. A pending
        // start whose encoder has not run yet is started here.
        if(state == STATE_RUNNING)
        {
            if(pending && camera != null && encoder == null)
            {
                pending = false;
                startEncoder();
            }
            else
                setPreviewCallback(this);
        }
    }

    @Override
    public final void start()
    {
        state = STATE_RUNNING;
        
        if(camera != null)
            startEncoder();
        else
            pending = true;
    }
    
    private void setPreviewCallback(Camera.PreviewCallback callback)
    {
        if(camera != null)
            camera.setPreviewCallback(callback);
    }
    
    /**
     * Creates a new encoder thread on each call; EncoderPreview overrides this method to start its
     * audio stream as well.
     */
    protected void startEncoder()
    {
        setPreviewCallback(this);
        
        encoder = new FrameEncoderThread(host.getMuxer());
        encoder.setEncoder(host.getEncoder());
        encoder.start();
    }
    
    @Override
    public void stop()
    {
        try
        {
            // Exceptions from the camera while clearing the callback are ignored, so the encoder
            // still gets stopped.
            setPreviewCallback(null);
        }catch (Exception e)
        {
        }
        pending = false;
        if(encoder != null)
            encoder.stopThread();
    }

    @Override
    public void setSuspended(boolean paused)
    {
        if(paused)
            setPreviewCallback(null);
        else
            setPreviewCallback(this);
    }
    
    @Override
    public int getType()
    {
        return 2;
    }

    long lastFrameTime;
    
    @Override
    public final void setSink(CpuUsage usage)
    {
        // Only valid once startEncoder has created the encoder; the sample index becomes the
        // number of frames encoded so far.
        usage.setSampleIndex(encoder.getFrameCount());
    }

}
