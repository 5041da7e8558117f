package app.heartbeat;

/**
 * Provides the heart beat code for a tag.
 */
public interface HeartBeatInfo {

    /**
     * The HeartBeatController implementation returns 1 to 4, depending on which of its two entries
     * was new today.
     */
    int getHeartBeatCode(String heartBeatTag);
}
