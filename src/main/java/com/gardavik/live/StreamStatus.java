/*
 * Outcome codes; RecordingSession reports SUCCEED on start and MEMORYLOW when no output directory
 * can be made.
 */
package com.gardavik.live;

public enum StreamStatus {
    NETWORKERROR, 
    OPSTARTFAILED, 
    BROADCASTFAILED, 
    LIVEACKFAILED, 
    NOTALLOWED, 
    SERVERERROR, 
    SUCCEED, 
    MEMORYLOW;

}
