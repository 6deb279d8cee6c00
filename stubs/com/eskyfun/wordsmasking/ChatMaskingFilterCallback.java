// Stand-in for the publisher SDK's chat filter callback: plain stand-in, no real service here.
package com.eskyfun.wordsmasking;

public interface ChatMaskingFilterCallback {
    void onChatRoomMessageCallback(String s);

    void onTavernMessageCallback(String s);

    void onNicknameCallback(String s);

    void onSignatureCallback(String s);
}
