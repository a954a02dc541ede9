/*
 * Stand-in for libffmpeg.so, the H.264 decoder library the app shipped for
 * Android: it hands the work to Debian's libavcodec and libswscale so the
 * natives of com.renridex.intraoralcamera.VideoView run on a desktop JVM.
 *
 *   InitDecoder()          open an H.264 decoder; 0 on success
 *   UninitDecoder()        free everything (safe if not open); 0
 *   DecoderNal(in, n, out) decode n bytes of Annex-B (start code + NAL[s]);
 *                          on a picture, fill out with RGB565LE (the layout
 *                          Bitmap.copyPixelsFromBuffer reads for RGB_565),
 *                          stride width*2, and return 1; else 0 (<0: error)
 *   SleepMS(n)             usleep(n): n is MICROseconds, despite the name
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *        stubs/ffmpeg.c -o target/native/libffmpeg.so -lavcodec -lswscale -lavutil
 */
#include <jni.h>
#include <unistd.h>
#include <libavcodec/avcodec.h>
#include <libavutil/mem.h>
#include <libswscale/swscale.h>

/* One decoder at a time: the app plays one stream at a time. */
static AVCodecContext *ctx;
static AVFrame *frame;
static AVPacket *pkt;
static struct SwsContext *sws;
static uint8_t *rgb;        /* scratch RGB565 picture, width*height*2 bytes */
static int rgb_size;

#define JFN(name) Java_com_renridex_intraoralcamera_VideoView_##name

JNIEXPORT jint JNICALL JFN(UninitDecoder)(JNIEnv *env, jobject self)
{
    avcodec_free_context(&ctx);          /* all of these accept NULL */
    av_frame_free(&frame);
    av_packet_free(&pkt);
    sws_freeContext(sws);
    sws = NULL;
    av_freep(&rgb);
    return rgb_size = 0;
}

JNIEXPORT jint JNICALL JFN(InitDecoder)(JNIEnv *env, jobject self)
{
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);

    JFN(UninitDecoder)(env, self);       /* drop any previous instance */
    av_log_set_level(AV_LOG_FATAL);      /* else "no frame!" for each SPS */
    if (!codec || !(ctx = avcodec_alloc_context3(codec)))
        return -1;
    ctx->thread_count = 1;               /* frame threading would add delay */
    ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;
    frame = av_frame_alloc();
    pkt = av_packet_alloc();
    if (!frame || !pkt || avcodec_open2(ctx, codec, NULL) < 0) {
        JFN(UninitDecoder)(env, self);
        return -2;
    }
    return 0;
}

/* Convert the current frame to RGB565LE in the scratch buffer; its size or 0. */
static int convert_frame(void)
{
    int w = frame->width, h = frame->height, size = w * h * 2;
    int dst_stride[4] = { w * 2 };

    sws = sws_getCachedContext(sws, w, h, frame->format, w, h,
                               AV_PIX_FMT_RGB565LE, SWS_BILINEAR,
                               NULL, NULL, NULL);
    if (!sws)
        return 0;
    if (size > rgb_size) {
        av_freep(&rgb);
        if (!(rgb = av_malloc(size)))
            return rgb_size = 0;
        rgb_size = size;
    }
    sws_scale(sws, (const uint8_t *const *)frame->data, frame->linesize,
              0, h, (uint8_t *[4]){ rgb }, dst_stride);
    return size;
}

JNIEXPORT jint JNICALL JFN(DecoderNal)(JNIEnv *env, jobject self,
                                       jbyteArray in, jint insize, jbyteArray out)
{
    int ret, n, size = 0, row = 0;
    jbyte *data;
    jsize outlen;

    if (!ctx || !in || !out || insize <= 0)
        return ctx ? 0 : -1;
    if (insize > (*env)->GetArrayLength(env, in))
        insize = (*env)->GetArrayLength(env, in);
    if (!(data = (*env)->GetByteArrayElements(env, in, NULL)))
        return -1;

    /* Not reference-counted, so libavcodec copies (and pads) the bytes. */
    pkt->data = (uint8_t *)data;
    pkt->size = insize;
    ret = avcodec_send_packet(ctx, pkt);
    (*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
    /* (EAGAIN is not expected: frames are drained after every packet.) */
    if (ret < 0 && ret != AVERROR(EAGAIN))
        return 0;                        /* broken NAL: skip it, keep going */

    /* Drain every picture this packet produced; the last one wins. */
    while (avcodec_receive_frame(ctx, frame) == 0) {
        if ((n = convert_frame()) > 0) {
            size = n;
            row = frame->width * 2;
        }
        av_frame_unref(frame);
    }
    if (size <= 0)
        return 0;

    /* Copy out whole rows only, never past the end of out. */
    outlen = (*env)->GetArrayLength(env, out);
    if (size > outlen)
        size = outlen / row * row;
    (*env)->SetByteArrayRegion(env, out, 0, size, (jbyte *)rgb);
    return 1;
}

JNIEXPORT jint JNICALL JFN(SleepMS)(JNIEnv *env, jobject self, jint time)
{
    if (time > 0)
        usleep((useconds_t)time);        /* microseconds */
    return 0;
}
