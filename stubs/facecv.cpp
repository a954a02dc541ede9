// facecv.cpp - stand-in for libfacecv.so, the face/skin analysis library the
// app (com.renridex.intraoralcamera) shipped as a prebuilt binary. This one is
// written against Debian's OpenCV (core, imgcodecs, imgproc) so the app can
// build and run under Robolectric on Debian. It does not reproduce the
// original algorithms; it is a plain grey-level threshold count.
//
// Java side (com.renridex.intraoralcamera.faceCV), as Analysis.java calls it:
//   detectpigment(width, height, threshold,  folder, file)
//   detectwater  (width, height, low, high,  folder, file)
//   detectoil    (width, height, threshold,  folder, file)
//
// Each call:
//   1. reads <storage>/<folder>/<file>, where <storage> is
//      android.os.Environment.getExternalStorageDirectory();
//   2. resizes it to width x height with INTER_NEAREST if its size differs
//      (nearest keeps the shares of pixel values), then converts it to grey;
//   3. counts the pixels whose grey value g (0..255) is:
//        pigment: g <  threshold
//        water:   low <= g <= high
//        oil:     g >  threshold
//   4. writes the grey picture as BGR, counted pixels painted one solid colour
//      (pigment red, water blue, oil yellow), to
//      <storage>/<folder>/pigment.bmp, water.bmp or oil.bmp;
//   5. returns the count, or -1 if the picture (or the storage folder, or the
//      result image) cannot be read/written.
// The app computes percent = count * 100 / (width * height).

#include <jni.h>
#include <string>
#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

namespace {

// Copy a Java string to std::string; false if it is null.
bool getString(JNIEnv *env, jstring js, std::string &out) {
    if (js == nullptr) return false;
    const char *c = env->GetStringUTFChars(js, nullptr);
    if (c == nullptr) return false;
    out = c;
    env->ReleaseStringUTFChars(js, c);
    return true;
}

// android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
bool storageDir(JNIEnv *env, std::string &out) {
    jclass envCls = env->FindClass("android/os/Environment");
    if (envCls == nullptr) { env->ExceptionClear(); return false; }
    jmethodID getDir = env->GetStaticMethodID(envCls, "getExternalStorageDirectory", "()Ljava/io/File;");
    if (getDir == nullptr) { env->ExceptionClear(); return false; }
    jobject file = env->CallStaticObjectMethod(envCls, getDir);
    if (env->ExceptionCheck() || file == nullptr) { env->ExceptionClear(); return false; }
    jclass fileCls = env->GetObjectClass(file);
    jmethodID getPath = env->GetMethodID(fileCls, "getAbsolutePath", "()Ljava/lang/String;");
    if (getPath == nullptr) { env->ExceptionClear(); return false; }
    jstring path = (jstring) env->CallObjectMethod(file, getPath);
    if (env->ExceptionCheck()) { env->ExceptionClear(); return false; }
    bool ok = getString(env, path, out);
    env->DeleteLocalRef(path);
    env->DeleteLocalRef(fileCls);
    env->DeleteLocalRef(file);
    env->DeleteLocalRef(envCls);
    return ok;
}

// Shared worker: count pixels with low <= grey <= high, mark them, save result.
jint detect(JNIEnv *env, jint width, jint height, int low, int high,
            jstring jfolder, jstring jfile, const char *resultName,
            const cv::Scalar &colour) {
    std::string storage, folder, file;
    if (width <= 0 || height <= 0) return -1;
    if (!getString(env, jfolder, folder) || !getString(env, jfile, file)) return -1;
    if (!storageDir(env, storage)) return -1;
    const std::string dir = storage + "/" + folder + "/";
    try {
        cv::Mat img = cv::imread(dir + file, cv::IMREAD_COLOR);
        if (img.empty()) return -1;
        if (img.cols != width || img.rows != height)
            cv::resize(img, img, cv::Size(width, height), 0, 0, cv::INTER_NEAREST);
        cv::Mat grey, mask, result;
        cv::cvtColor(img, grey, cv::COLOR_BGR2GRAY);
        cv::inRange(grey, cv::Scalar(low), cv::Scalar(high), mask);  // empty if high < low
        const int count = cv::countNonZero(mask);
        cv::cvtColor(grey, result, cv::COLOR_GRAY2BGR);
        result.setTo(colour, mask);
        if (!cv::imwrite(dir + resultName, result)) return -1;
        return count;
    } catch (const cv::Exception &) {
        return -1;
    }
}

} // namespace

extern "C" {

// pigment: grey < threshold
JNIEXPORT jint JNICALL Java_com_renridex_intraoralcamera_faceCV_detectpigment(
        JNIEnv *env, jclass, jint width, jint height, jint threshold, jstring folder, jstring file) {
    return detect(env, width, height, 0, threshold - 1, folder, file, "pigment.bmp", cv::Scalar(0, 0, 255));
}

// water: low <= grey <= high
JNIEXPORT jint JNICALL Java_com_renridex_intraoralcamera_faceCV_detectwater(
        JNIEnv *env, jclass, jint width, jint height, jint low, jint high, jstring folder, jstring file) {
    return detect(env, width, height, low, high, folder, file, "water.bmp", cv::Scalar(255, 0, 0));
}

// oil: grey > threshold
JNIEXPORT jint JNICALL Java_com_renridex_intraoralcamera_faceCV_detectoil(
        JNIEnv *env, jclass, jint width, jint height, jint threshold, jstring folder, jstring file) {
    return detect(env, width, height, threshold + 1, 255, folder, file, "oil.bmp", cv::Scalar(0, 255, 255));
}

} // extern "C"
