package unnamed;

import composer.VideoComposer;

/**
 * Common base for export callbacks passed to VideoComposer.
 */
public abstract class AbstractMediaTask implements VideoComposer.Task {
}
