/* Stand-in for the native StarSDKJNI library: sign and sign2 only. */
#include <jni.h>
