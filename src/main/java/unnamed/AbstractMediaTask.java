package unnamed;

import com.daasuu.gpuv.composer.GPUMp4Composer;

/**
 * Common base for export callbacks passed to GPUMp4Composer.
 */
public abstract class AbstractMediaTask implements GPUMp4Composer.Listener {
}
