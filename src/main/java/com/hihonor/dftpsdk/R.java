package com.hihonor.dftpsdk;

public final class R {
    private R() {
    }
}
