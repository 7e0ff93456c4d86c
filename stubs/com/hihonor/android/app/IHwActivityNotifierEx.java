// Stand-in for the phone maker's framework extension IHwActivityNotifierEx (com.hihonor.android.app):
// a notifier that the system calls with a Bundle when the registered activity event happens.
package com.hihonor.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    public IHwActivityNotifierEx() {
    }

    public abstract void call(Bundle bundle);
}
