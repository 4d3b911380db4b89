/*
 * Holds only the signalling callback type; every event method is empty, so a subclass reacts only
 * to the events it overrides.
 */
package io.agora;

/** Stand-in for the signalling SDK's base: holds the callback type the screens extend. */
public class NativeAgoraAPI {

    /** Signalling events; each does nothing unless overridden. */
    public static class CallBack {

        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onInviteReceived(String channelID, String account, int uid, String extra) {
        }

        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onQueryUserStatusResult(String name, String status) {
        }

        public void onError(String name, int ecode, String desc) {
        }

        public void onLog(String txt) {
        }
    }
}
