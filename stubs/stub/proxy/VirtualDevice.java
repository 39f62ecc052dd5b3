/*
 * Stand-in for the virtual camera and microphone device behind libsharedbufferclientjni (cannot be
 * had): a run raises its events and reads what it received, through the stand-in native library.
 */
package stub.proxy;

public class VirtualDevice {

    /** Raises an event on the handle's buffer, as the device would: type 0 starts (a1 > 0) or stops a stream. */
    public static native void raise(long handle, int type, int a1, int a2, int a3, int a4);

    /** Frames, bytes, and the last frame's two sizes and format, as the buffer took them. */
    public static native long[] received(long handle);
}
