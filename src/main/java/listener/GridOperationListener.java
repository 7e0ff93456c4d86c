package listener;

import android.os.Bundle;
import android.os.Message;

/**
 * The select operation's side of the media messages: module counts and sizes (message 1061) and
 * app sizes (message 1068).
 */
public interface GridOperationListener {
    void setGridModulesNumAndSize(Bundle moduleInfo);

    void onAppSizeMessage(Message msg);
}
