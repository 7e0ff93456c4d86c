package listener;

import com.hihonor.android.common.fragment.BackHandledFragment;

/**
 * Told when the person taps Next on a selection page, with the page that now shows.
 */
public interface NextListener {
    void setCurrentFragment(BackHandledFragment fragment);
}
