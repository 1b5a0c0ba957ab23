package com.gardavik.livevideo.view;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import org.webrtc.VideoRenderer.I420Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.EnumMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the two video endpoints of a call with OpenGL ES 2.0: I420 frames are uploaded as three
 * luminance textures per endpoint and converted to RGB in the fragment shader. Before the call is
 * talking the local picture fills the view; once talking the remote picture fills it and the local
 * one sits in the top-right corner. Frames are queued from any thread and drawn on render.
 */
public class VideoStreamsView extends GLSurfaceView implements GLSurfaceView.Renderer {

	public static enum Endpoint {
		LOCAL, REMOTE;
	}

	private final Point screenDimensions;
	// The newest frame of each endpoint, waiting to be uploaded; guarded by itself.
	private final EnumMap<Endpoint, I420Frame> framesToRender = new EnumMap<Endpoint, I420Frame>(Endpoint.class);
	// Three texture names (Y, U, V) per endpoint, made in onSurfaceCreated.
	private final EnumMap<Endpoint, int[]> textures = new EnumMap<Endpoint, int[]>(Endpoint.class);
	private final EnumMap<Endpoint, Boolean> hasFrame = new EnumMap<Endpoint, Boolean>(Endpoint.class);
	private volatile boolean talking = false;
	private volatile boolean mirrorLocal = false;
	private int program = -1;

	private static final String VERTEX_SHADER =
			"attribute vec2 in_pos;\n"
			+ "attribute vec2 in_tc;\n"
			+ "varying vec2 interp_tc;\n"
			+ "void main() {\n"
			+ "  gl_Position = vec4(in_pos.x, in_pos.y, 0.0, 1.0);\n"
			+ "  interp_tc = in_tc;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "varying vec2 interp_tc;\n"
			+ "uniform sampler2D y_tex;\n"
			+ "uniform sampler2D u_tex;\n"
			+ "uniform sampler2D v_tex;\n"
			+ "void main() {\n"
			+ "  float y = texture2D(y_tex, interp_tc).r;\n"
			+ "  float u = texture2D(u_tex, interp_tc).r - 0.5;\n"
			+ "  float v = texture2D(v_tex, interp_tc).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.403 * v, y - 0.344 * u - 0.714 * v, y + 1.77 * u, 1.0);\n"
			+ "}\n";

	public VideoStreamsView(Context context, Point screenDimensions) {
		super(context);
		this.screenDimensions = screenDimensions;
		setEGLContextClientVersion(2);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/** Mirrors the local picture horizontally (front camera). */
	public void setMirrorLocal(boolean mirror) {
		mirrorLocal = mirror;
		requestRender();
	}

	/** Switches to the talking layout: remote picture full, local picture small. */
	public void setTalking() {
		talking = true;
		requestRender();
	}

	/** Drops the frames shown so far, e.g. before the camera is switched. */
	public void reset() {
		synchronized (framesToRender) {
			framesToRender.clear();
			hasFrame.clear();
		}
		requestRender();
	}

	/** Queues a frame of one endpoint; only the newest frame per endpoint is kept. */
	public void queueFrame(Endpoint endpoint, I420Frame frame) {
		synchronized (framesToRender) {
			framesToRender.put(endpoint, frame);
		}
		requestRender();
	}

	/** A new frame size of one endpoint drops its old frames; called on the GL thread (see queueEvent). */
	public void setSize(Endpoint endpoint, int width, int height) {
		synchronized (framesToRender) {
			framesToRender.remove(endpoint);
			hasFrame.remove(endpoint);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		program = GLES20.glCreateProgram();
		addShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER, program);
		addShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER, program);
		GLES20.glLinkProgram(program);
		GLES20.glUseProgram(program);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "y_tex"), 0);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_tex"), 1);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "v_tex"), 2);
		for (Endpoint endpoint : Endpoint.values()) {
			int[] names = new int[3];
			GLES20.glGenTextures(3, names, 0);
			for (int name : names) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			}
			textures.put(endpoint, names);
		}
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (framesToRender) {
			for (Endpoint endpoint : Endpoint.values()) {
				I420Frame frame = framesToRender.remove(endpoint);
				if (frame != null) {
					upload(endpoint, frame);
					hasFrame.put(endpoint, Boolean.TRUE);
				}
			}
		}
		if (talking) {
			draw(Endpoint.REMOTE, -1f, 1f, 1f, -1f);
			// Local picture: a quarter of the width in the top-right corner.
			draw(Endpoint.LOCAL, 0.5f, 1f, 1f, 0.5f);
		} else {
			draw(Endpoint.LOCAL, -1f, 1f, 1f, -1f);
		}
	}

	private void upload(Endpoint endpoint, I420Frame frame) {
		int[] names = textures.get(endpoint);
		if (names == null) {
			return;
		}
		for (int i = 0; i < 3; i++) {
			int w = i == 0 ? frame.width : (frame.width + 1) / 2;
			int h = i == 0 ? frame.height : (frame.height + 1) / 2;
			ByteBuffer plane = frame.yuvPlanes[i];
			if (frame.yuvStrides[i] != w) {
				// Copy row by row to drop the stride padding.
				ByteBuffer packed = ByteBuffer.allocateDirect(w * h);
				for (int row = 0; row < h; row++) {
					ByteBuffer line = plane.duplicate();
					line.position(row * frame.yuvStrides[i]);
					line.limit(row * frame.yuvStrides[i] + w);
					packed.put(line);
				}
				packed.flip();
				plane = packed;
			}
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, names[i]);
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
					GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
		}
	}

	private void draw(Endpoint endpoint, float left, float top, float right, float bottom) {
		int[] names = textures.get(endpoint);
		if (names == null || hasFrame.get(endpoint) == null) {
			return;
		}
		boolean mirror = endpoint == Endpoint.LOCAL && mirrorLocal;
		float l = mirror ? 1f : 0f;
		float r = mirror ? 0f : 1f;
		FloatBuffer vertices = directFloats(new float[] { left, top, left, bottom, right, top, right, bottom });
		FloatBuffer texCoords = directFloats(new float[] { l, 0f, l, 1f, r, 0f, r, 1f });
		for (int i = 0; i < 3; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, names[i]);
		}
		int posLocation = GLES20.glGetAttribLocation(program, "in_pos");
		GLES20.glEnableVertexAttribArray(posLocation);
		GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
		int tcLocation = GLES20.glGetAttribLocation(program, "in_tc");
		GLES20.glEnableVertexAttribArray(tcLocation);
		GLES20.glVertexAttribPointer(tcLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(posLocation);
		GLES20.glDisableVertexAttribArray(tcLocation);
	}

	private static FloatBuffer directFloats(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		buffer.flip();
		return buffer;
	}

	private static void addShader(int type, String source, int program) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		GLES20.glAttachShader(program, shader);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		if (screenDimensions != null && getMeasuredWidth() == 0) {
			setMeasuredDimension(screenDimensions.x, screenDimensions.y);
		}
	}
}
