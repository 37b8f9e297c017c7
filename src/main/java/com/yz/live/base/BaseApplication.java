/*
 * Sets up the Fresco image library once per process, in Application.onCreate before any activity
 * starts, using Java-only decoding settings.
 */
package com.yz.live.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco without its native code, which this app does not ship.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        builder.experiment().setNativeCodeDisabled(true);
        // The last two arguments keep Fresco's default Drawee settings and stop it from loading
        // native code at start-up.
        Fresco.initialize(this, builder.build(), null, false);
    }
}
