/*
 * Owns at most one HmRtcInputChannel and sends input messages through it. Most public methods
 * either post their internal worker to the supplied executor or, when that executor is null, run
 * it on the calling thread. The expected sequence is setRemoteVersion(), newInputchannel(), then
 * tryCreateInputChannel() with the data channel; sendToRemoteInput() succeeds only once the
 * channel reports valid. deleteInputchannel() disposes the channel and forgets the remote version,
 * and mLock guards the channel in delete, the validity check and send.
 */
package org.webrtc.haima;

import java.util.concurrent.ExecutorService;

import org.hmwebrtc.DataChannel;
import org.hmwebrtc.Logging;

class HmInputHelper {
    final static private String TAG = "input_chn";
    public static final String SDP_ATTRIBUTE_NAME = "input-2nd";

    private Object mLock = new Object();
    private HmRtcInputChannel mHmRtcInputChannel = null;
    private String mRemoteInputVersion = null;

    /**
     * Running totals since construction, logged at most once every 10 s by sendToRemoteInput().
     */
    private long mMsgCount = 0;
    private long mMsgSuccessCount = 0;
    private long mMsgFailedCount = 0;
    private long mLastPrintLogTimeMs = System.currentTimeMillis();
    private long mFallbackMsgCount;

    public HmInputHelper() {
        Logging.d(TAG, "HmInputHelper ctor");
    }

    /**
     * Returns true even when there is no channel or teardown throws, because the exception is
     * swallowed. Once the remote version is cleared, the next newInputchannel() fails until
     * setRemoteVersion() is called again.
     */
    private boolean internalDeleteInputchannel() {
        Logging.d(TAG, "internalDeleteInputchannel");
        try {
            synchronized (mLock) {
                if (null != mHmRtcInputChannel) {
                    mHmRtcInputChannel.destroyInputChannel();
                    mHmRtcInputChannel.dispose();
                    mHmRtcInputChannel = null;

                    mRemoteInputVersion = null;
                }
            }
        }catch (Exception e){

        }
        return true;
    }

    /**
     * Unlike internalDeleteInputchannel(), the channel object is kept, not disposed, and the
     * remote version stays.
     */
    private void internalDestroyInputChannel() {
        Logging.d(TAG, "internalDestroyInputChannel");
        if(null!=mHmRtcInputChannel)
        {
            mHmRtcInputChannel.destroyInputChannel();
        }
    }

    private String internalGetInputValidVersion() {
        Logging.d(TAG, "internalGetInputValidVersion");
        if (null != mHmRtcInputChannel) {
            return mHmRtcInputChannel.GetLocalVersion();
        }

        return null;
    }

    /**
     * Returns false without touching any channel when no remote version, or an empty one, has been
     * set.
     */
    private boolean internalNewInputchannel() {
        Logging.d(TAG, "internalNewInputchannel");
        if (null == mRemoteInputVersion || 0 == mRemoteInputVersion.length()) {
            return false;
        }

        // Kept here: deleting the old channel clears mRemoteInputVersion.
        String version = mRemoteInputVersion;
        if (null != mHmRtcInputChannel) {
            internalDeleteInputchannel();
        }

        mHmRtcInputChannel = new HmRtcInputChannel();
        mHmRtcInputChannel.setRemoteVersion(version);

        return true;
    }

    private void internalSetRemoteVersion(String version) {
        Logging.d(TAG, "internalSetRemoteVersion " + " version:" + (null == version ? "null" : version));
        mRemoteInputVersion = version;
    }

    /**
     * Does nothing until newInputchannel() has made a channel. The data channel is attached only
     * if the channel accepts it, and creation runs only when the channel reports it is ready, so
     * this can be called for every data channel that appears.
     */
    private void internalTryCreateInputChannel(DataChannel dataChannel) {
        Logging.d(TAG, "internalTryCreateInputChannel");
        if (null == mHmRtcInputChannel) {
            return;
        }

        if (null != dataChannel && mHmRtcInputChannel.isInputChannelDataChannel(dataChannel)) {
            Logging.d(TAG, "internalTryCreateInputChannel set dc label:" + dataChannel.label());
            mHmRtcInputChannel.setDataChannel(dataChannel);
        }

        if (mHmRtcInputChannel.isCanCreateInputChannel()) {
            Logging.d(TAG, "internalTryCreateInputChannel createInputChannel");
            mHmRtcInputChannel.createInputChannel();
        }
    }



    /**
     * With an executor the result is true at once and the real outcome is not reported.
     */
    public boolean deleteInputchannel(ExecutorService threadOfRTC) {
        boolean ret = true;
        if (null != threadOfRTC) {
            threadOfRTC.execute(() -> {
                internalDeleteInputchannel();
            });
        } else {
            ret = internalDeleteInputchannel();
        }
        return ret;
    }

    public void destroyInputChannel(ExecutorService threadOfRTC)
    {
        if (null != threadOfRTC) {
            threadOfRTC.execute(() -> {
                internalDestroyInputChannel();
            });
        }
        else
        {
            internalDestroyInputChannel();
        }
    }

    /**
     * Runs on the caller's thread whatever executor is passed.
     */
    public String getInputValidVersion(ExecutorService threadOfRTC) {
        return internalGetInputValidVersion();
    }

    public boolean isValidInputChannel() {
        synchronized (mLock) {
            return (null != mHmRtcInputChannel) && mHmRtcInputChannel.isValid();
        }
    }

    /**
     * Posted to an executor this returns true even if the remote version is missing; only the
     * inline path can return false, e.g. a null executor with no version set.
     */
    public boolean newInputchannel(ExecutorService threadOfRTC) {
        boolean ret = true;
        if (null != threadOfRTC) {
            threadOfRTC.execute(() -> {
                internalNewInputchannel();
            });
        } else {
            ret = internalNewInputchannel();
        }
        return ret;
    }

    /**
     * Returns 0 when the channel accepts the data and -1 when there is no valid channel, the send
     * fails or it throws; the work runs on the caller's thread.
     */
    public int sendToRemoteInput(ExecutorService threadOfRTC, int type, byte[] data) {

        try {
            long timeNow = System.currentTimeMillis();
            // The first print comes 10 s after construction, since the timestamp starts at
            // creation time.
            if (timeNow >= mLastPrintLogTimeMs + 10000) {
                mLastPrintLogTimeMs = timeNow;
                Logging.d(TAG,
                        "sendToRemoteInput msg=" + mMsgCount + ",succ=" + mMsgSuccessCount + ",fail=" + mMsgFailedCount + ",fallbackMsg=" + mFallbackMsgCount);
            }

            mMsgCount++;

            synchronized (mLock) {
                if ((null != mHmRtcInputChannel) && (mHmRtcInputChannel.isValid())) {
                    // Type 1 sets both flags, 2 only the unreliable one, 3 only the reliable one,
                    // and any other value leaves both false.
                    boolean isReliableChannel = (type == 1 || type == 3);
                    boolean isUnreliableChannel = (type == 1 || type == 2);

                    boolean bSuccess = mHmRtcInputChannel.sendInput(isReliableChannel, data, isUnreliableChannel);
                    if (bSuccess) {
                        mMsgSuccessCount++;
                        return 0;
                    }
                    mMsgFailedCount++;
                }
            }
        } catch (Exception ex) {
            Logging.e(TAG, "sendToRemoteInput ex:" + ex.toString());
        }

        return -1;
    }

    public void setRemoteVersion(ExecutorService threadOfRTC, String version) {
        if (null != threadOfRTC) {
            threadOfRTC.execute(() -> {
                internalSetRemoteVersion(version);
            });
        } else {
            internalSetRemoteVersion(version);
        }
    }

    public void tryCreateInputChannel(ExecutorService threadOfRTC, DataChannel dataChannel) {
        if (null != threadOfRTC) {
            threadOfRTC.execute(() -> {
                internalTryCreateInputChannel(dataChannel);
            });
        } else {
            internalTryCreateInputChannel(dataChannel);
        }
    }

}
