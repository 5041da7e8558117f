/*
 * Starts one background MediaLoadTask, either for a single album's items or for every item plus
 * the album list, and results go to the stored listener. On API 23 and up it first checks
 * read-storage permission. Each call resets first, so only the newest task stays attached.
 */
package db;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import loading.MediaLoadListener;

public final class AlbumSelection {

/**
 * The thread is not interrupted. Clearing the task's loader and context makes its merge loop stop
 * and skips further callbacks.
 */
public final void reset(){
	MediaLoadTask task = this.loaderThread;
	if(task != null){
		task.loader = null;
		task.context = null;
	}

	this.loaderThread = null;
	this.listener = null;
}

public final void loadAlbum(Context context, Album album, MediaType mediaType,
                                 MediaLoadListener listener){
	this.reset();
	boolean granted;
	// Without the permission no task starts and the listener is not stored, so the caller gets no
	// callback.
	if(Build.VERSION.SDK_INT < 23 || context
			                            .checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
		granted = true;
	} else{
		granted = false;
	}

	if(granted){
		MediaLoadTask task;
		if(album != null){
			task = new MediaLoadTask(context, this, mediaType);
			// A null album leaves bucketId null, so the task loads all media and builds albums
			// instead of reading one bucket.
			task.bucketId = album.albumId;
		} else{
			task = new MediaLoadTask(context, this, mediaType);
		}

		this.loaderThread = task;
		this.listener = listener;
		task.start();
	}

}

public final void loadAlbums(Context context, MediaType mediaType, MediaLoadListener listener){
	this.reset();
	boolean granted;
	if(Build.VERSION.SDK_INT < 23 || context
			                            .checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
		granted = true;
	} else{
		granted = false;
	}

	if(granted){
		this.listener = listener;
		MediaLoadTask task = new MediaLoadTask(context, this, mediaType);
		this.loaderThread = task;
		task.start();
    }
}

/**
 * Written by buildAlbums and reused on the next load, so the all-video album keeps its id.
 */
public Integer allVideoAlbumId;
public MediaLoadTask loaderThread;
public MediaLoadListener listener;

public static enum MediaType {
	ALL,
	PHOTO,
	VIDEO;

}
}
