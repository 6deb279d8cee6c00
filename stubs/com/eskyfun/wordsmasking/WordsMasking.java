// Stand-in for the publisher SDK's words masking: plain stand-in, no real service here.
package com.eskyfun.wordsmasking;

public class WordsMasking {
    private static ChatMaskingFilterCallback filterCallback;
    private static ChatMaskingShieldCallback shieldCallback;

    // Keeps both callbacks; no chat service here to fire them.
    public static void setChatMessageMaskingCallback(ChatMaskingFilterCallback filter, ChatMaskingShieldCallback shield) {
        filterCallback = filter;
        shieldCallback = shield;
    }
}
