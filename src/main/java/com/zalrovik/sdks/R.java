package com.zalrovik.sdks;

public final class R {
    private R() {
    }
}
