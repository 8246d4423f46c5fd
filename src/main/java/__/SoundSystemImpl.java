package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import paulscode.sound.SoundSystem;
import paulscode.sound.SoundSystemConfig;
import paulscode.sound.Source;

/** Sound system that also counts paused and preloaded sources as playing. */
final class SoundSystemImpl extends SoundSystem
{
    
    /** Key derived for this class. */
    private static transient long secretKey = Bootstrap2.combine(0x10d11e9226603173L ^ 0xc6706dede99dce03L, 0xf9b5a95534fcf72aL ^ 0xfb76227826864b9aL, MethodHandles.lookup().lookupClass())
        .update(0x28f1b44ceac6ecb4L ^ 0x28f1eadb0277fa80L);
    
    /** Returns whether the named source exists and is playing, paused or preloaded. */
    @Override
    public strictfp boolean playing(String n)
    {
        synchronized (SoundSystemConfig.THREAD_SYNC)
        {
            Source s = soundLibrary == null ? null : soundLibrary.getSources().get(n);
            return s != null && (s.playing() || s.paused() || s.preLoad);
        }
    }
    
}
