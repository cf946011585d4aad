package com.torritor.sy.sdk.core;

/**
 * Hands the SDK's own answers on to the host: the privacy consent given on an SDK page reaches
 * the same place as the consent screen's.
 */
public final class SDKInvocationHandler {
    public static final UserProtocolCallback USER_PROTOCOL_CALLBACK = new UserProtocolCallback();

    private SDKInvocationHandler() {
    }

    public interface ProtocolListener {
        void agreeProtocol();

        void disagreeProtocol();
    }

    public static final class UserProtocolCallback {
        private ProtocolListener listener;

        public void setListener(ProtocolListener listener) {
            this.listener = listener;
        }

        public void agree() {
            if (listener != null) {
                listener.agreeProtocol();
            }
        }

        public void unAgree() {
            if (listener != null) {
                listener.disagreeProtocol();
            }
        }
    }
}
