/*
 * Stand-in for the app's native media library libvtcff.so (no registry serves it).
 * It keeps the JNI methods of com.gardavik.codec.FFEnc, com.gardavik.codec.Mp4Process and
 * com.gardavik.player.MediaPlayer and hands the media work to Debian's ffmpeg/ffprobe
 * (posix_spawn, one child per job):
 *  - FFEnc: one ffmpeg child per encoder handle; NV21 frames go to its stdin, s16le PCM to its
 *    fd 3. It writes <dir>/1.mp4 (hardware=1) or <dir>/index.m3u8 + 1.ts, 2.ts... (2 s), and
 *    also sends MPEG-TS over RTP when the label is rtp://host:port. Frames and sound are placed
 *    by their timestamps on a 25 fps / sample clock; missing sound is filled with silence.
 *  - Mp4Process: cut a range, put a music track under a video, snapshot a JPEG cover.
 *  - MediaPlayer: NO RENDERING. It draws nothing on the Surface; it gives the size and the
 *    duration (ffprobe, through the Java upcalls), a clock for the position, pause, resume,
 *    seek, end of stream and exit, and captures the frame at the position as RGB565 (ffmpeg).
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <math.h>
#include <poll.h>
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <sys/wait.h>
#include <dirent.h>
#include <unistd.h>

extern char **environ;

static double now_s(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec + tv.tv_usec / 1e6;
}

/* Starts argv[0] from PATH. in0/in3 (>=0) become the child's fd 0/3, out1 its fd 1, else
 * /dev/null. The children's messages (errors only) are appended to $VTCFF_LOG, by default
 * /tmp/vtcff-ffmpeg.log, and never reach the JVM's own stdout/stderr. All our pipe ends are
 * close-on-exec. */
static pid_t spawn(char **argv, int in0, int in3, int out1)
{
	posix_spawn_file_actions_t fa;
	const char *log = getenv("VTCFF_LOG");
	pid_t pid;
	int rc;
	posix_spawn_file_actions_init(&fa);
	if (in0 >= 0)
		posix_spawn_file_actions_adddup2(&fa, in0, 0);
	else
		posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
	if (in3 >= 0)
		posix_spawn_file_actions_adddup2(&fa, in3, 3);
	if (out1 >= 0)
		posix_spawn_file_actions_adddup2(&fa, out1, 1);
	else
		posix_spawn_file_actions_addopen(&fa, 1, "/dev/null", O_WRONLY, 0);
	posix_spawn_file_actions_addopen(&fa, 2, log && *log ? log : "/tmp/vtcff-ffmpeg.log",
		O_WRONLY | O_CREAT | O_APPEND, 0644);
	rc = posix_spawnp(&pid, argv[0], &fa, NULL, argv, environ);
	posix_spawn_file_actions_destroy(&fa);
	return rc == 0 ? pid : -1;
}

static int wait_child(pid_t pid)
{
	int st;
	while (waitpid(pid, &st, 0) < 0)
		if (errno != EINTR)
			return -1;
	return WIFEXITED(st) ? WEXITSTATUS(st) : -1;
}

/* Runs a command to its end; returns its exit code (0 = success). */
static int run(char **argv)
{
	pid_t pid = spawn(argv, -1, -1, -1);
	return pid < 0 ? -1 : wait_child(pid);
}

/* Runs a command and reads up to cap bytes of its stdout into buf; returns the byte count. */
static long run_read(char **argv, char *buf, long cap)
{
	int p[2];
	long n = 0, r;
	pid_t pid;
	if (pipe2(p, O_CLOEXEC) < 0)
		return -1;
	pid = spawn(argv, -1, -1, p[1]);
	close(p[1]);
	if (pid < 0) {
		close(p[0]);
		return -1;
	}
	while ((r = read(p[0], buf + n, cap - n)) > 0 || (r < 0 && errno == EINTR))
		if (r > 0 && (n += r) == cap)
			break;
	close(p[0]);
	return wait_child(pid) == 0 || n > 0 ? n : -1;
}

/* The encoder pipes are non-blocking: a child that reads nothing for WRITE_TIMEOUT_MS (a
 * failed or stuck ffmpeg) makes the write fail instead of hanging the app. */
#define WRITE_TIMEOUT_MS 8000

static int write_all(int fd, const void *buf, long len)
{
	const char *p = buf;
	struct pollfd pf = { fd, POLLOUT, 0 };
	while (len > 0) {
		long r = write(fd, p, len);
		if (r > 0) {
			p += r;
			len -= r;
		} else if (r < 0 && errno == EAGAIN) {
			if (poll(&pf, 1, WRITE_TIMEOUT_MS) <= 0)
				return -1;
		} else if (!(r < 0 && errno == EINTR)) {
			return -1;
		}
	}
	return 0;
}

static const char *jstr(JNIEnv *env, jstring s, char *buf, int cap)
{
	const char *c;
	buf[0] = 0;
	if (s && (c = (*env)->GetStringUTFChars(env, s, NULL))) {
		snprintf(buf, cap, "%s", c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	return buf;
}

/* ------------------------------------------------------------------ FFEnc ---- */

#define MAXENC 16
#define ALLOWANCE_MS 200   /* sound may lag the picture this much before silence fills in */

typedef struct {
	int handle, closed;
	pid_t pid;
	int vfd, afd, dead, mp4, paused, rebase;
	int w, h, fps, rate, ch, rot0, rot;
	long long base;         /* timestamp of time 0, -1 until the first frame or sound */
	long vframes;           /* frames written (25 fps clock) */
	long long asamples;     /* samples written */
	double t0;
	char dir[1024];
	unsigned char *tmp;
	pthread_mutex_t clk;    /* the clock fields */
	pthread_mutex_t vlock;  /* the picture pipe and vframes */
	pthread_mutex_t alock;  /* the sound pipe and asamples */
} enc_t;

/* A closed encoder's record is kept (a call may still hold it) and marked closed; handles carry
 * a generation, so a stale handle finds nothing. */
static enc_t *encs[MAXENC];
static enc_t reserved = { .closed = 1 };   /* a slot being opened */
static int generation;
static pthread_mutex_t encs_lock = PTHREAD_MUTEX_INITIALIZER;

static enc_t *enc_get(int h)
{
	enc_t *e;
	if (h <= 0)
		return NULL;
	pthread_mutex_lock(&encs_lock);
	e = encs[(h - 1) % MAXENC];
	pthread_mutex_unlock(&encs_lock);
	return e && e->handle == h && !e->closed ? e : NULL;
}

static enc_t *enc_of(JNIEnv *env, jobject self)
{
	jclass c = (*env)->GetObjectClass(env, self);
	jfieldID f = (*env)->GetFieldID(env, c, "encoderHandle", "I");
	int h = f ? (*env)->GetIntField(env, self, f) : 0;
	(*env)->ExceptionClear(env);
	return enc_get(h);
}

static void enc_failed(JNIEnv *env, jobject self, enc_t *e)
{
	jmethodID m;
	if (e->dead)
		return;
	e->dead = 1;
	kill(e->pid, SIGKILL);     /* our own child, failed or stuck */
	m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "crashReport", "()V");
	if (m)
		(*env)->CallVoidMethod(env, self, m);
	(*env)->ExceptionClear(env);
}

/* Milliseconds since time 0 for a Java timestamp; after a resume the clock continues from the
 * written length, so a pause leaves no gap. */
static long long enc_clock(enc_t *e, long long ts)
{
	if (e->base < 0 || e->rebase) {
		e->base = ts - (e->base < 0 ? 0 : e->vframes * 1000LL / e->fps);
		e->rebase = 0;
	}
	return ts < e->base ? 0 : ts - e->base;
}

/* with alock held */
static int pad_audio(enc_t *e, long long upto)
{
	static const char zero[4096];
	while (e->asamples < upto) {
		long long n = (upto - e->asamples) * 2 * e->ch;
		if (n > (long long)sizeof zero)
			n = sizeof zero;
		if (write_all(e->afd, zero, n) < 0)
			return -1;
		e->asamples += n / 2 / e->ch;
	}
	return 0;
}

/* x264 options as the app writes them ("a=1:cabac") for ffmpeg, which wants key=value */
static void x264_opts(const char *in, char *out, int cap)
{
	int n = 0;
	while (*in && n < cap - 4) {
		size_t l = strcspn(in, ":");
		if (l > 0 && n + (int)l + 4 < cap) {
			n += sprintf(out + n, "%s%.*s%s", n ? ":" : "", (int)l, in,
				memchr(in, '=', l) ? "" : "=1");
		}
		in += l + (in[l] == ':');
	}
	out[n] = 0;
}

JNIEXPORT jint JNICALL Java_com_gardavik_codec_FFEnc_yyyyyyyyyyyyyy(JNIEnv *env, jobject self,
	jint quality, jint secure, jint w, jint h, jint rotation, jint sessionType, jint fps,
	jint bitrate, jint rate, jint channels, jstring jdir, jstring jtitle, jstring jlabel,
	jstring jpreset, jstring jtune, jstring jlevel, jstring jprofile, jint bframes, jint gop,
	jint cpus, jint threads, jint qpmin, jint qpmax, jstring jopts, jint hardware)
{
	char dir[1024], label[512], preset[64], tune[64], level[32], profile[32], opts[1024];
	char x264[1100];
	char size[32], rs[16], chs[16], fpss[16], br[32], bf[16], g[16], th[16], qmin[16], qmax[16];
	char out[3000], host[256], *argv[80];
	int slot, vp[2], ap[2], a = 0, port = 0, rot;
	enc_t *e;

	jstr(env, jdir, dir, sizeof dir);
	jstr(env, jlabel, label, sizeof label);
	jstr(env, jpreset, preset, sizeof preset);
	jstr(env, jtune, tune, sizeof tune);
	jstr(env, jlevel, level, sizeof level);
	jstr(env, jprofile, profile, sizeof profile);
	jstr(env, jopts, opts, sizeof opts);
	if (w <= 0 || h <= 0 || (w | h) & 1 || !dir[0])
		return 0;
	pthread_mutex_lock(&encs_lock);
	for (slot = 0; slot < MAXENC && encs[slot]; slot++)
		;
	if (slot < MAXENC)
		encs[slot] = &reserved;
	pthread_mutex_unlock(&encs_lock);
	if (slot == MAXENC)
		return 0;
	if (pipe2(vp, O_CLOEXEC) < 0)
		goto unreserve;
	if (pipe2(ap, O_CLOEXEC) < 0) {
		close(vp[0]);
		close(vp[1]);
		goto unreserve;
	}
	if (fps <= 0)
		fps = 25;
	if (rate <= 0)
		rate = 8000;
	if (channels <= 0)
		channels = 1;
	rot = ((rotation % 360) + 360) % 360;
	snprintf(size, sizeof size, "%dx%d", w, h);
	snprintf(rs, sizeof rs, "%d", rate);
	snprintf(chs, sizeof chs, "%d", channels);
	snprintf(fpss, sizeof fpss, "%d", fps);
#define A(x) (argv[a++] = (x))
	A("ffmpeg"); A("-nostdin"); A("-hide_banner"); A("-loglevel"); A("error"); A("-y");
	A("-f"); A("rawvideo"); A("-pix_fmt"); A("nv21"); A("-s"); A(size); A("-r"); A(fpss);
	A("-thread_queue_size"); A("64"); A("-i"); A("pipe:0");
	A("-f"); A("s16le"); A("-ar"); A(rs); A("-ac"); A(chs); A("-probesize"); A("32");
	A("-thread_queue_size"); A("256"); A("-i"); A("pipe:3");
	A("-map"); A("0:v"); A("-map"); A("1:a");
	if (rot == 90 || rot == 180 || rot == 270) {
		A("-vf");
		A(rot == 90 ? "transpose=clock" : rot == 270 ? "transpose=cclock" : "hflip,vflip");
	}
	A("-c:v"); A("libx264"); A("-pix_fmt"); A("yuv420p");
	if (preset[0]) { A("-preset"); A(preset); }
	if (tune[0]) { A("-tune"); A(tune); }
	if (profile[0]) { A("-profile:v"); A(profile); }
	if (level[0]) { A("-level"); A(level); }
	if (bitrate > 0) { snprintf(br, sizeof br, "%dk", bitrate); A("-b:v"); A(br); }
	if (bframes >= 0) { snprintf(bf, sizeof bf, "%d", bframes); A("-bf"); A(bf); }
	if (gop > 0) { snprintf(g, sizeof g, "%d", gop); A("-g"); A(g); }
	A("-force_key_frames"); A("expr:gte(t,n_forced*2)");   /* 2 s segments whatever the gop */
	if (threads > 0) { snprintf(th, sizeof th, "%d", threads); A("-threads"); A(th); }
	if (qpmin > 0) { snprintf(qmin, sizeof qmin, "%d", qpmin); A("-qmin"); A(qmin); }
	if (qpmax > 0) { snprintf(qmax, sizeof qmax, "%d", qpmax); A("-qmax"); A(qmax); }
	x264_opts(opts, x264, sizeof x264);
	if (x264[0]) { A("-x264-params"); A(x264); }
	A("-c:a"); A("aac"); A("-b:a"); A("32k"); A("-shortest");   /* sound ends with the picture */
	if (sscanf(label, "rtp://%255[^:/]:%d", host, &port) == 2 && port > 0
			&& strcmp(host, "null") != 0) {
		/* the recording and the RTP stream come from one encode (tee) */
		if (hardware)
			snprintf(out, sizeof out, "[f=mp4:movflags=+faststart]%s/1.mp4|[f=rtp_mpegts]rtp://%s:%d",
				dir, host, port);
		else
			snprintf(out, sizeof out, "[f=hls:hls_time=2:hls_list_size=0:start_number=1:"
				"hls_segment_filename=%s/%%d.ts]%s/index.m3u8|[f=rtp_mpegts]rtp://%s:%d",
				dir, dir, host, port);
		A("-flags"); A("+global_header"); A("-f"); A("tee"); A(out);
	} else if (hardware) {
		snprintf(out, sizeof out, "%s/1.mp4", dir);
		A("-movflags"); A("+faststart"); A("-f"); A("mp4"); A(out);
	} else {
		snprintf(out, sizeof out, "%s/%%d.ts", dir);
		A("-f"); A("hls"); A("-hls_time"); A("2"); A("-hls_list_size"); A("0");
		A("-start_number"); A("1"); A("-hls_segment_filename"); A(out);
		snprintf(out + 1500, 1500, "%s/index.m3u8", dir);
		A(out + 1500);
	}
	A(NULL);
#undef A
	e = calloc(1, sizeof *e);
	e->pid = spawn(argv, vp[0], ap[0], -1);
	close(vp[0]);
	close(ap[0]);
	if (e->pid < 0) {
		close(vp[1]);
		close(ap[1]);
		free(e);
		goto unreserve;
	}
	e->vfd = vp[1];
	e->afd = ap[1];
	fcntl(e->vfd, F_SETFL, O_NONBLOCK);
	fcntl(e->afd, F_SETFL, O_NONBLOCK);
	e->w = w; e->h = h; e->fps = fps; e->rate = rate; e->ch = channels;
	e->rot0 = e->rot = rot;
	e->mp4 = hardware != 0;
	e->base = -1;
	e->t0 = now_s();
	snprintf(e->dir, sizeof e->dir, "%s", dir);
	e->tmp = malloc(w * h * 3 / 2);
	pthread_mutex_init(&e->clk, NULL);
	pthread_mutex_init(&e->vlock, NULL);
	pthread_mutex_init(&e->alock, NULL);
	/* ffmpeg reads one block of sound (1024 samples) while it opens its inputs: the track
	 * starts with that much silence */
	pad_audio(e, 1024);
	pthread_mutex_lock(&encs_lock);
	e->handle = ++generation * MAXENC + slot + 1;
	encs[slot] = e;
	pthread_mutex_unlock(&encs_lock);
	return e->handle;

unreserve:	/* the open failed: give the reserved slot back */
	pthread_mutex_lock(&encs_lock);
	encs[slot] = NULL;
	pthread_mutex_unlock(&encs_lock);
	return 0;
}

/* NV21 turned by 180 degrees: both planes reversed, the VU pairs kept together. */
static void rotate180(const unsigned char *s, unsigned char *d, int w, int h)
{
	int i, n = w * h, m = n / 2;
	for (i = 0; i < n; i++)
		d[i] = s[n - 1 - i];
	for (i = 0; i < m; i += 2) {
		d[n + i] = s[n + m - 2 - i];
		d[n + i + 1] = s[n + m - 1 - i];
	}
}

/* video frame: NV21 at the preview size */
JNIEXPORT jint JNICALL Java_com_gardavik_codec_FFEnc_yyyyyyyy(JNIEnv *env, jobject self,
	jint handle, jint limit, jbyteArray data, jint len, jlong ts)
{
	enc_t *e = enc_get(handle);
	long fsize, target;
	long long need;
	jbyte *px;
	void *frame;
	int rc = 0;
	if (!e || e->dead || e->paused || !data)
		return 0;
	fsize = (long)e->w * e->h * 3 / 2;
	if (len < fsize || (*env)->GetArrayLength(env, data) < fsize)
		return -1;
	pthread_mutex_lock(&e->vlock);
	if (e->closed) {
		pthread_mutex_unlock(&e->vlock);
		return 0;
	}
	pthread_mutex_lock(&e->clk);
	target = enc_clock(e, ts) * e->fps / 1000;   /* a late frame is repeated up to here */
	pthread_mutex_unlock(&e->clk);
	if (target >= e->vframes) {
		/* sound first (silence where none came in time), so ffmpeg never waits for it */
		need = (target * 1000LL / e->fps - ALLOWANCE_MS) * e->rate / 1000;
		if (e->asamples < need) {
			pthread_mutex_lock(&e->alock);
			rc = pad_audio(e, need);
			pthread_mutex_unlock(&e->alock);
		}
		px = (*env)->GetByteArrayElements(env, data, NULL);
		frame = px;
		if ((e->rot - e->rot0 + 360) % 360 == 180) {
			rotate180((unsigned char *)px, e->tmp, e->w, e->h);
			frame = e->tmp;
		}
		for (; rc == 0 && e->vframes <= target; e->vframes++)
			rc = write_all(e->vfd, frame, fsize);
		(*env)->ReleaseByteArrayElements(env, data, px, JNI_ABORT);
	}
	pthread_mutex_unlock(&e->vlock);
	if (rc < 0)
		enc_failed(env, self, e);
	return rc;
}

/* sound: s16le PCM at the rate and channel count given to the encoder */
JNIEXPORT jint JNICALL Java_com_gardavik_codec_FFEnc_yyyyyyy(JNIEnv *env, jobject self,
	jint handle, jint limit, jbyteArray data, jint len, jlong ts)
{
	enc_t *e = enc_get(handle);
	long long pos, n, skip;
	jbyte *pcm;
	int rc = 0;
	if (!e || e->dead || e->paused || !data || len <= 0)
		return 0;
	if (len > (*env)->GetArrayLength(env, data))
		len = (*env)->GetArrayLength(env, data);
	n = len / 2 / e->ch;
	pthread_mutex_lock(&e->clk);
	pos = enc_clock(e, ts) * e->rate / 1000;
	pthread_mutex_unlock(&e->clk);
	pthread_mutex_lock(&e->alock);
	if (!e->closed) {
		skip = e->asamples - pos;               /* already covered (by silence) */
		if (skip < 0)
			rc = pad_audio(e, pos), skip = 0;
		if (rc == 0 && skip < n) {
			pcm = (*env)->GetByteArrayElements(env, data, NULL);
			rc = write_all(e->afd, pcm + skip * 2 * e->ch, (n - skip) * 2 * e->ch);
			(*env)->ReleaseByteArrayElements(env, data, pcm, JNI_ABORT);
			e->asamples += n - skip;
		}
	}
	pthread_mutex_unlock(&e->alock);
	if (rc < 0)
		enc_failed(env, self, e);
	return rc;
}

static int count_extinf(const char *dir)
{
	char path[1100], line[512];
	int n = 0;
	FILE *f;
	snprintf(path, sizeof path, "%s/index.m3u8", dir);
	if (!(f = fopen(path, "r")))
		return 0;
	while (fgets(line, sizeof line, f))
		n += strncmp(line, "#EXTINF:", 8) == 0;
	fclose(f);
	return n;
}

/* close: mp4 -> its length in ms, HLS -> the number of segments; 0 on failure */
JNIEXPORT jint JNICALL Java_com_gardavik_codec_FFEnc_yyyyyyyyyyyy(JNIEnv *env, jobject self,
	jint handle)
{
	enc_t *e = enc_get(handle);
	int rc;
	if (!e)
		return 0;
	pthread_mutex_lock(&e->vlock);
	e->closed = 1;
	close(e->vfd);
	free(e->tmp);
	pthread_mutex_unlock(&e->vlock);
	pthread_mutex_lock(&e->alock);
	if (!e->dead)
		pad_audio(e, e->vframes * (long long)e->rate / e->fps);
	close(e->afd);
	pthread_mutex_unlock(&e->alock);
	rc = wait_child(e->pid);
	if (rc == 0 && e->vframes > 0)
		rc = e->mp4 ? (int)(e->vframes * 1000LL / e->fps) : count_extinf(e->dir);
	else
		rc = 0;
	pthread_mutex_lock(&encs_lock);
	encs[(handle - 1) % MAXENC] = NULL;
	pthread_mutex_unlock(&encs_lock);
	return rc;
}

/* 0 resumes, 1 pauses (FFEnc.begin/end) */
JNIEXPORT jint JNICALL Java_com_gardavik_codec_FFEnc_setFFmpegEncoder(JNIEnv *env,
	jobject self, jint type)
{
	enc_t *e = enc_of(env, self);
	if (!e)
		return 0;
	pthread_mutex_lock(&e->clk);
	if (e->paused && type == 0)
		e->rebase = 1;
	e->paused = type == 1;
	pthread_mutex_unlock(&e->clk);
	return 0;
}

/* The picture size is fixed when the encoder starts (by its rotation); a later turn by 180
 * degrees is applied to the frames, a turn by 90 degrees would change the size and is kept
 * for the next recording only. */
JNIEXPORT jint JNICALL Java_com_gardavik_codec_FFEnc_setRotation(JNIEnv *env, jobject self,
	jint deg)
{
	enc_t *e = enc_of(env, self);
	deg = ((deg % 360) + 360) % 360;
	if (e && (deg - e->rot0 + 360) % 180 == 0)
		e->rot = deg;
	return 0;
}

static long long dir_bytes(enc_t *e)
{
	char path[1400];
	long long sum = 0;
	struct dirent *d;
	struct stat st;
	DIR *dp = opendir(e->dir);
	if (!dp)
		return 0;
	while ((d = readdir(dp))) {
		size_t l = strlen(d->d_name);
		if ((l > 3 && !strcmp(d->d_name + l - 3, ".ts")) || !strcmp(d->d_name, "1.mp4")) {
			snprintf(path, sizeof path, "%s/%s", e->dir, d->d_name);
			if (stat(path, &st) == 0)
				sum += st.st_size;
		}
	}
	closedir(dp);
	return sum;
}

/* bytes per second of encoded output (the same stream is sent when live) */
JNIEXPORT jdouble JNICALL Java_com_gardavik_codec_FFEnc_getUploadSpeed(JNIEnv *env, jobject self)
{
	enc_t *e = enc_of(env, self);
	double t = e ? now_s() - e->t0 : 0;
	return t > 0 ? dir_bytes(e) / t : 0;
}

/* frames per second handed to the encoder */
JNIEXPORT jdouble JNICALL Java_com_gardavik_codec_FFEnc_getEncodeSpeed(JNIEnv *env, jobject self)
{
	enc_t *e = enc_of(env, self);
	double t = e ? now_s() - e->t0 : 0;
	return t > 0 ? e->vframes / t : 0;
}

/* ------------------------------------------------------------- Mp4Process ---- */

/* the range [from, to] in seconds, re-encoded so that it starts and ends where asked */
JNIEXPORT jint JNICALL Java_com_gardavik_codec_Mp4Process_nativeCutMp4Range(JNIEnv *env,
	jobject self, jstring jsrc, jstring jdst, jint from, jint to)
{
	char src[1024], dst[1024], f[16], t[16];
	char *argv[] = { "ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error", "-y",
		"-ss", f, "-to", t, "-i", src, "-c:v", "libx264", "-preset", "veryfast",
		"-pix_fmt", "yuv420p", "-c:a", "aac", "-movflags", "+faststart", "-f", "mp4", dst, NULL };
	if (from < 0 || to <= from)
		return -1;
	snprintf(f, sizeof f, "%d", from);
	snprintf(t, sizeof t, "%d", to);
	jstr(env, jsrc, src, sizeof src);
	jstr(env, jdst, dst, sizeof dst);
	return run(argv);
}

/* video file1 with the music dstFile as its sound (looped to the video's length) -> file2 */
JNIEXPORT jint JNICALL Java_com_gardavik_codec_Mp4Process_nativeMixMp4(JNIEnv *env,
	jobject self, jstring jvideo, jstring jout, jstring jmusic)
{
	char video[1024], out[1024], music[1024];
	char *argv[] = { "ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error", "-y",
		"-i", video, "-stream_loop", "-1", "-i", music, "-map", "0:v:0", "-map", "1:a:0",
		"-c:v", "copy", "-c:a", "aac", "-shortest", "-movflags", "+faststart", "-f", "mp4",
		out, NULL };
	jstr(env, jvideo, video, sizeof video);
	jstr(env, jout, out, sizeof out);
	jstr(env, jmusic, music, sizeof music);
	return run(argv);
}

/* frame number frameNum (1 = first) of path as a width x height JPEG in fileName */
JNIEXPORT jint JNICALL Java_com_gardavik_codec_Mp4Process_nativeSnapshotMp4(JNIEnv *env,
	jobject self, jstring jsrc, jstring jjpg, jint frameNum, jint w, jint h)
{
	char src[1024], jpg[1024], vf[96];
	char *argv[] = { "ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error", "-y",
		"-i", src, "-vf", vf, "-frames:v", "1", "-q:v", "3", "-update", "1",
		"-f", "image2", jpg, NULL };
	snprintf(vf, sizeof vf, "select=gte(n\\,%d),scale=%d:%d", frameNum > 1 ? frameNum - 1 : 0,
		w > 0 ? w : 352, h > 0 ? h : 288);
	jstr(env, jsrc, src, sizeof src);
	jstr(env, jjpg, jpg, sizeof jpg);
	return run(argv);
}

/* ------------------------------------------------------------ MediaPlayer ---- */

#define PLAYER(ret, name, ...) JNIEXPORT ret JNICALL \
	Java_com_gardavik_player_MediaPlayer_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)

static struct {
	jobject obj;            /* the MediaPlayer (global ref) */
	volatile int exiting, paused, eof;
	int tcp, w, h;
	double dur, base, start;  /* position = base (+ now - start while playing) */
	char url[4096];
	pthread_mutex_t lock;
} P = { .lock = PTHREAD_MUTEX_INITIALIZER };

static double pl_pos(void)
{
	double p = P.paused ? P.base : P.base + now_s() - P.start;
	if (P.dur > 0 && p >= P.dur) {
		p = P.dur;
		P.eof = 1;
	}
	return p;
}

/* the position now (and the end-of-stream flag brought up to date) */
static double cur(void)
{
	double p;
	pthread_mutex_lock(&P.lock);
	p = pl_pos();
	pthread_mutex_unlock(&P.lock);
	return p;
}

static void pl_set(double pos)
{
	pthread_mutex_lock(&P.lock);
	if (pos < 0)
		pos = 0;
	if (P.dur > 0 && pos > P.dur)
		pos = P.dur;
	P.base = pos;
	P.start = now_s();
	P.eof = P.dur > 0 && pos >= P.dur;
	pthread_mutex_unlock(&P.lock);
}

static void upcall(JNIEnv *env, const char *name, const char *sig, ...)
{
	jmethodID m;
	va_list ap;
	if (!P.obj)
		return;
	m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, P.obj), name, sig);
	if (m) {
		va_start(ap, sig);
		(*env)->CallVoidMethodV(env, P.obj, m, ap);
		va_end(ap);
	}
	if ((*env)->ExceptionCheck(env)) {   /* never let an upcall end the player thread */
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* one player at a time: the last one that registered gets the upcalls */
PLAYER(void, nativeSetMediaPlayerCallback)
{
	if (P.obj)
		(*env)->DeleteGlobalRef(env, P.obj);
	P.obj = (*env)->NewGlobalRef(env, self);
}

PLAYER(jint, nativePlayerInit, jint rtsp, jint audio, jint video, jdouble duration,
	jobject surface, jint push)
{
	P.exiting = P.paused = P.eof = 0;
	P.tcp = rtsp == 2;
	P.dur = duration > 0 ? duration : 0;
	P.w = P.h = 0;
	P.base = 0;
	P.start = now_s();
	return 0;
}

/* the input options: RTSP over TCP if asked, and a 10 s limit on a silent server */
static void pl_input(char **argv, int *a)
{
	int rtsp = !strncmp(P.url, "rtsp://", 7);
	if (rtsp && P.tcp) {
		argv[(*a)++] = "-rtsp_transport";
		argv[(*a)++] = "tcp";
	}
	if (rtsp || !strncmp(P.url, "http", 4)) {
		argv[(*a)++] = rtsp ? "-timeout" : "-rw_timeout";
		argv[(*a)++] = "10000000";
	}
	argv[(*a)++] = "-i";
	argv[(*a)++] = P.url;
}

/* Probes the stream, reports its size and duration, then blocks while it "plays". */
PLAYER(jint, nativePlayerMain, jstring jurl)
{
	char url[4096], out[1024], *p, *argv[16];
	int a = 0;
	double d = 0;
	long n;
	jstr(env, jurl, url, sizeof url);
	snprintf(P.url, sizeof P.url, "%s", strncmp(url, "cache:", 6) ? url : url + 6);
	argv[a++] = "ffprobe"; argv[a++] = "-v"; argv[a++] = "error";
	argv[a++] = "-select_streams"; argv[a++] = "v:0";
	argv[a++] = "-show_entries"; argv[a++] = "stream=width,height:format=duration";
	argv[a++] = "-of"; argv[a++] = "default=nw=1";
	pl_input(argv, &a);
	argv[a] = NULL;
	n = run_read(argv, out, sizeof out - 1);
	out[n > 0 ? n : 0] = 0;
	if ((p = strstr(out, "width=")))
		P.w = atoi(p + 6);
	if ((p = strstr(out, "height=")))
		P.h = atoi(p + 7);
	if ((p = strstr(out, "duration=")))
		d = atof(p + 9);
	upcall(env, "dismissBufferingPrompt", "()V");
	if (n <= 0) {                /* nothing to play: at its end at once */
		P.eof = 1;
		return -1;
	}
	pthread_mutex_lock(&P.lock);
	if (d > 0)
		P.dur = d;
	P.start = now_s();
	pthread_mutex_unlock(&P.lock);
	if (P.w > 0 && P.h > 0)
		upcall(env, "setSurfaceViewOriginSize", "(II)V", P.w, P.h);
	upcall(env, "setTotalDuration", "(D)V", P.dur);
	while (!P.exiting && (cur(), !P.eof))
		usleep(20000);
	return 0;
}

PLAYER(jint, nativePlayerExit) { P.exiting = 1; return 0; }
PLAYER(jdouble, nativePlayerCurrentDuration) { return cur(); }
PLAYER(jboolean, nativePlayerEof) { cur(); return P.eof ? JNI_TRUE : JNI_FALSE; }
PLAYER(jint, nativePlayerForward) { pl_set(cur() + 10); return 0; }
PLAYER(jint, nativePlayerRewind) { pl_set(cur() - 10); return 0; }
/* the callers pass the position in thousandths of the length (their seek bars run 0 to 1000) */
PLAYER(jint, nativePlayerSeek, jint permille) { pl_set(P.dur > 0 ? permille * P.dur / 1000.0 : 0); return 0; }
/* frame index at 25 fps */
PLAYER(jint, nativePlayerSeek2, jobject surface, jint index) { pl_set(index / 25.0); return 0; }

/* pause(): 0, PlayerThread in the background: 1; both stop the clock */
PLAYER(jint, nativePlayerPause, jint on)
{
	pthread_mutex_lock(&P.lock);
	if (!P.paused) {
		P.base = pl_pos();
		P.paused = 1;
	}
	pthread_mutex_unlock(&P.lock);
	return 0;
}

PLAYER(jint, nativePlayerResume)
{
	pthread_mutex_lock(&P.lock);
	if (P.paused) {
		P.start = now_s();
		P.paused = 0;
	}
	pthread_mutex_unlock(&P.lock);
	return 0;
}

/* The frame at the position as RGB565 (at most 1280x720 and the array's size):
 * len[0] = width, len[1] = height; both stay untouched when no frame is got. */
PLAYER(jint, nativePlayerCapture, jbyteArray img, jintArray jlen)
{
	char ss[32], vf[64], *argv[32], *buf;
	int a = 0, w = P.w, h = P.h;
	long cap, n;
	double pos = cur(), s;
	jint wh[2];
	if (!img || !jlen || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, jlen) < 2)
		return -1;
	cap = (*env)->GetArrayLength(env, img);
	s = sqrt(fmin(1280.0 * 720, cap / 2.0) / ((double)w * h));
	if (s < 1) {
		w = (int)(w * s) & ~1;
		h = (int)(h * s) & ~1;
	}
	if (P.dur > 0 && pos > P.dur - 0.1)
		pos = P.dur > 0.1 ? P.dur - 0.1 : 0;
	snprintf(ss, sizeof ss, "%.3f", pos);
	snprintf(vf, sizeof vf, "scale=%d:%d", w, h);
	argv[a++] = "ffmpeg"; argv[a++] = "-nostdin"; argv[a++] = "-hide_banner";
	argv[a++] = "-loglevel"; argv[a++] = "error";
	if (P.dur > 0) {
		argv[a++] = "-ss";
		argv[a++] = ss;
	}
	pl_input(argv, &a);
	argv[a++] = "-frames:v"; argv[a++] = "1"; argv[a++] = "-vf"; argv[a++] = vf;
	argv[a++] = "-pix_fmt"; argv[a++] = "rgb565le"; argv[a++] = "-f"; argv[a++] = "rawvideo";
	argv[a++] = "pipe:1"; argv[a] = NULL;
	buf = malloc((long)w * h * 2);
	n = run_read(argv, buf, (long)w * h * 2);
	if (n != (long)w * h * 2) {
		free(buf);
		return -1;
	}
	(*env)->SetByteArrayRegion(env, img, 0, n, (jbyte *)buf);
	free(buf);
	wh[0] = w;
	wh[1] = h;
	(*env)->SetIntArrayRegion(env, jlen, 0, 2, wh);
	return 0;
}
