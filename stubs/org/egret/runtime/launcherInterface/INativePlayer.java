/*
 * Stand-in for the Egret native runtime's org.egret.runtime.launcherInterface.INativePlayer
 * (the engine is not served). It carries only the callback type the game shell registers.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A native function the game's JS calls by name with a string message.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
