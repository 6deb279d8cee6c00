// Stand-in for the publisher SDK's translation callback: plain stand-in, no real service here.
package com.eskyfun.sdk.interf;

public interface TranslationCallback {
    void onTranslateStart();

    void onTranslateFailed(String message);

    void onTranslateSuccess(String result);
}
