/*
 * Loads the native audio library with System.loadLibrary and caches success in isLoaded, so later
 * calls skip loading. A failed load is logged and leaves isLoaded false, so the next call tries
 * again. The return value reports whether the library is available.
 */
package audio;

import app.log.Logger;

/**
 * 音频JNI库
 */
public class AudioJniLib {
    public static boolean isLoaded;

    public static boolean loadLibrary() {
        if (!isLoaded) {
            try {
                Logger.info("AudioJniLib", "AudioJniLib is audio");
                System.loadLibrary("audio");
                isLoaded = true;
            } catch (UnsatisfiedLinkError ule) {
                Logger.error("AudioJniLib", "AudioJniLib-Could not load lib:" + ule.getLocalizedMessage());
                isLoaded = false;
            } catch (Exception e) {
                isLoaded = false;
                Logger.error("AudioJniLib", "AudioJniLib-Could not load lib1:" + e.getLocalizedMessage());
            }
        }
        Logger.info("AudioJniLib", "loadLib:" + isLoaded);
        return isLoaded;
    }

}
