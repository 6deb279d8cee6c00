package com.taltanix.sdk.tianyou;

public final class BuildConfig {
}
