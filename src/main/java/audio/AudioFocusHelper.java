package audio;

import android.media.AudioFocusRequest;

/**
 * 音频焦点
 */
public final class AudioFocusHelper {

    /**
     * 请求焦点，设置默认的音频焦点请求
     *
     * @param focusGainType 焦点请求类型
     * @return 焦点类型builder
     */
    public static AudioFocusRequest.Builder createBuilder(int focusGainType) {
        // AudioFocusRequest exists only from API 26; callers check the SDK version first.
        return new AudioFocusRequest.Builder(focusGainType);
    }
}
