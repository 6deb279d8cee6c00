// Stand-in for the publisher SDK's chat shield callback: plain stand-in, no real service here.
package com.eskyfun.wordsmasking;

public interface ChatMaskingShieldCallback {
    void onChatRoomMessageCallback(String s);

    void onTavernMessageCallback(String s);

    void onNicknameCallback(String s);

    void onSignatureCallback(String s);
}
