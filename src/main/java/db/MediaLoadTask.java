/*
 * Runs on its own thread to query MediaStore images and videos. It reports each readable item's
 * content URI and bucket id to the listener of the AlbumSelection that started it, and in some
 * modes first builds the album list. run picks a bucket filter, a since-date filter or none, may
 * call buildAlbums, then runs one query per media kind and merges the two cursors by date_added.
 * State is shared with the AlbumSelection through loader, context and allVideoAlbumId. Clearing
 * loader or context ends the merge early.
 */
package db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import db.AlbumSelection.MediaType;

import loading.MediaLoadListener;

import org.zenlanex.R;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads media on its own thread, optionally builds the album list, then reports each photo or
 * video URI to the owning loader's listener. Clearing loader or context stops it.
 */
public final class MediaLoadTask extends Thread {

/**
 * Queries one bucket newest first and takes the newest row's _id as the preview. The row count
 * becomes the item count. Example: bucket 42 with 7 rows gives an Album with id 42, count 7 and
 * preview uri/<newest _id>. It returns null when there is no context or resolver, when the bucket
 * has no rows, or when its display name is null.
 */
public final Album queryAlbum(Uri uri, int bucketId){
	Context ctx = this.context;
	Cursor cursor;
	if(ctx != null){
		ContentResolver resolver = ctx.getContentResolver();
		if(resolver != null){
			cursor = resolver.query(uri, new String[]{"_id", "bucket_display_name"},
					"bucket_id=?", new String[]{String.valueOf(bucketId)}, "date_added DESC");
			if(cursor != null){
				int count = cursor.getCount();
				if(count > 0){
					cursor.moveToFirst();
					int idColumn = cursor.getColumnIndex("_id");
					String albumName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
					if(albumName != null){
						Uri previewUri = Uri.withAppendedPath(uri,
								String.valueOf(cursor.getInt(idColumn)));
						Intrinsics.checkNotNullExpressionValue(previewUri,
								"withAppendedPath(\n      \u2026                        )");
						Album album = new Album(previewUri, bucketId, albumName, count);
						cursor.close();

						return album;
					}
				}
			}

			if(cursor != null){
				cursor.close();
			}

			return null;
		}
	}

	return null;
}

/**
 * Collects distinct bucket ids in cursor order, seeded with 0, and closes the cursor it read. A
 * null or already closed cursor yields just {0}. Rows with buckets 5, 3, 5 yield {0, 5, 3}.
 */
public final Set<Integer> getBucketIds(Cursor cursor){
	Integer[] initial = new Integer[]{0};
	Set<Integer> set = new LinkedHashSet<>(MapsKt.mapCapacity(initial.length));
	ArraysKt.toCollection(initial, set);
	boolean closed = false;
	if(cursor != null){
		closed = cursor.isClosed();
	}

	if(closed){
		return set;
	} else{
		Integer columnIndex = null;
		if(cursor != null){
			columnIndex = cursor.getColumnIndex("bucket_id");
		}

		if(columnIndex != null){
			while(true){
				// Checking isClosed on every step ends the scan if the cursor gets closed while it
				// is being read.
				if(!cursor.isClosed() && cursor.moveToNext()){
					int id = cursor.getInt(columnIndex);
					set.add(id);
					continue;
				}
				break;
			}
		}

		if(cursor != null){
			cursor.close();
		}

		return set;
	}
}

/**
 * Builds the album list and hands it to onAlbumsLoaded in this order: all-photos (id 0),
 * all-video, photo albums by name, then video albums by name.
 */
public final void buildAlbums(){
	// Fallback titles, used only when there is no context to read the string resources from.
	String allPhotosTitle = "all photos";
	String allVideoTitle = "all video";
	Context ctx = this.context;
	String title;
	if(ctx != null){
		title = ctx.getString(R.string.all_photos);
		if(title != null){
			allPhotosTitle = title;
		}
	}

	ctx = this.context;
	if(ctx != null){
		title = ctx.getString(R.string.all_video);
		if(title != null){
			allVideoTitle = title;
		}
	}

	if(this.filter == MediaType.ALL || this.filter == MediaType.PHOTO){
		Cursor photoCursor = null;
		ctx = this.context;
		if(ctx != null){
			ContentResolver resolver = ctx.getContentResolver();
			if(resolver != null){
				photoCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_id"},
						null, null, null);
			}
		}
		// These bucket-id cursors use the shared fields. getBucketIds closes them, and run later
		// replaces them with the item queries.
		this.imageCursor = photoCursor;
	}

	if(this.filter == MediaType.ALL || this.filter == MediaType.VIDEO){
		Cursor movieCursor = null;
		ctx = this.context;
		if(ctx != null){
			ContentResolver resolver = ctx.getContentResolver();
			if(resolver != null){
				movieCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_id"},
						null, null, null);
			}
		}
		this.videoCursor = movieCursor;
	}

	LinkedHashSet photoAlbums = new LinkedHashSet();
	LinkedHashSet videoAlbums = new LinkedHashSet();
	Set<Integer> photoBucketIds = getBucketIds(this.imageCursor);
	Collection photoCollection = new ArrayList(CollectionsKt.collectionSizeOrDefault(photoBucketIds, 10));
	Iterator idIterator = photoBucketIds.iterator();

	while(idIterator.hasNext()){
		int photoBucketId = ((Number)idIterator.next()).intValue();
		Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Intrinsics.checkNotNullExpressionValue(imagesUri, "EXTERNAL_CONTENT_URI");
		Album album = this.queryAlbum(imagesUri, photoBucketId);
		photoCollection.add(album);
	}

	// Sorting happens before the nulls from queryAlbum are dropped, so the comparators must accept
	// null albums.
	photoAlbums.addAll(CollectionsKt.toMutableList(CollectionsKt.filterNotNull(
			CollectionsKt.sortedWith(photoCollection, new PhotoAlbumComparator<>()))));
	Uri allPhotosPreview;
	if(!photoAlbums.isEmpty()){
		// The all-photos preview is the first album in name order, not the newest photo overall.
		// With no albums, Uri.EMPTY is used instead.
		allPhotosPreview = ((Album)CollectionsKt.first(photoAlbums)).previewUri;
	} else{
		allPhotosPreview = Uri.EMPTY;
	}

	Set<Integer> videoBucketIds = getBucketIds(this.videoCursor);
	Collection videoCollection = new ArrayList(CollectionsKt.collectionSizeOrDefault(videoBucketIds, 10));
	Iterator videoIdIterator = videoBucketIds.iterator();

	while(videoIdIterator.hasNext()){
		int videoBucketId = ((Number)videoIdIterator.next()).intValue();
		Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Intrinsics.checkNotNullExpressionValue(videosUri, "EXTERNAL_CONTENT_URI");
		Album album = this.queryAlbum(videosUri, videoBucketId);
		videoCollection.add(album);
	}

	videoAlbums.addAll(CollectionsKt.toMutableList(CollectionsKt.filterNotNull(
			CollectionsKt.sortedWith(videoCollection, new VideoAlbumComparator<>()))));
	Uri allVideoPreview;
	if(!videoAlbums.isEmpty()){
		allVideoPreview = ((Album)CollectionsKt.first(videoAlbums)).previewUri;
	} else{
		allVideoPreview = Uri.EMPTY;
	}

	ArrayList photoAlbumIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(photoAlbums, 10));
	Iterator albumIterator = photoAlbums.iterator();

	while(albumIterator.hasNext()){
		photoAlbumIds.add(((Album)albumIterator.next()).albumId);
	}

	ArrayList videoAlbumIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(videoAlbums, 10));
	albumIterator = videoAlbums.iterator();

	while(albumIterator.hasNext()){
		videoAlbumIds.add(((Album)albumIterator.next()).albumId);
	}

	// The "all video" album keeps the id of the last load, or gets a random id, that no real bucket
	// uses, so an open "all video" album is still found after a reload
	Integer kept = this.loader != null? this.loader.allVideoAlbumId: null;
	int allVideoId;
	while(true){
		// Only the first pass reuses the kept id. For example, if the kept id is 12 and a photo
		// bucket is also 12, the next passes draw random ints until one matches no photo or video
		// bucket.
		allVideoId = kept != null? kept: ThreadLocalRandom.current().nextInt();
		kept = null;
		if(!photoAlbumIds.contains(allVideoId)){
			if(!videoAlbumIds.contains(allVideoId)){
				break;
			}
		}
	}

	AlbumSelection loader = this.loader;
	if(loader != null){
		loader.allVideoAlbumId = allVideoId;
	}

	List albums = CollectionsKt.toMutableList(photoAlbums);
	Intrinsics.checkNotNullExpressionValue(allVideoPreview, "allVideoPreviewUri");
	Collection<Integer> counts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(videoAlbums, 10));
	Iterator countIterator = videoAlbums.iterator();

	while(countIterator.hasNext()){
		counts.add(((Album)countIterator.next()).itemCount);
	}

	// The all-video count is the sum of the video album counts; for example, albums of 3 and 4
	// give 7.
	int total = CollectionsKt.sumOfInt(counts);
	albums.add(0, new Album(allVideoPreview, allVideoId, allVideoTitle, total));
	Intrinsics.checkNotNullExpressionValue(allPhotosPreview, "allPhotosPreviewUri");
	counts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(albums, 10));
	countIterator = albums.iterator();

	while(countIterator.hasNext()){
		counts.add(((Album)countIterator.next()).itemCount);
	}

	total = CollectionsKt.sumOfInt(counts);
	// The all-photos entry takes the reserved id 0, the same value getBucketIds seeds.
	albums.add(0, new Album(allPhotosPreview, 0, allPhotosTitle, total));
	albums.addAll(videoAlbums);
	loader = this.loader;
	if(loader != null){
		Intrinsics.checkNotNullParameter(albums, "albums");
		MediaLoadListener listener = loader.listener;
		if(listener != null){
			listener.onAlbumsLoaded(albums);
		}
	}

}

/**
 * Chooses the query mode, then merges the image and video cursors into one stream of
 * onMediaInserted calls. With bucketId set, it loads that bucket newest first without building
 * albums. With sinceMillis set, it builds albums and loads items added at or after that time,
 * oldest first. Otherwise it loads everything newest first, and builds albums unless the filter is
 * VIDEO.
 */
public void run(){
	super.run();
	Integer bucket = this.bucketId;
	Long since = this.sinceMillis;
	String sortOrder ="date_added DESC";
	String selectionClause = null;
	String[] selectionArgs;
	if(bucket != null){
		selectionArgs = new String[]{bucket.toString()};
		selectionClause ="bucket_id=?";
	} else if(since != null){
		this.buildAlbums();
		// date_added is stored in seconds, so the millisecond bound is converted; 90 500 ms
		// becomes 90.
		selectionArgs = new String[]{String.valueOf(
				TimeUnit.MILLISECONDS.toSeconds(since.longValue()))};
		selectionClause = "date_added>=?";
		sortOrder = "date_added ASC";
	} else{
		selectionArgs = null;
		if(this.filter != MediaType.VIDEO){
			this.buildAlbums();
		}
	}
	Cursor current;
	if(this.filter == MediaType.ALL || this.filter == MediaType.PHOTO){
		Context ctx = this.context;
		ContentResolver resolver = ctx != null? ctx.getContentResolver(): null;
		if(resolver != null){
			current = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, selectionClause,
					selectionArgs, sortOrder);
		} else{
			current = null;
		}
		this.imageCursor = current;
	}

	if(this.filter == MediaType.ALL || this.filter == MediaType.VIDEO){
		Context ctx = this.context;
		ContentResolver resolver = ctx != null? ctx.getContentResolver(): null;
		if(resolver != null){
			current = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, selectionClause,
					selectionArgs, sortOrder);
		} else{
			current = null;
		}
		this.videoCursor = current;
	}

	current = this.imageCursor;
	if(current == null){
		current = this.videoCursor;
		if(current == null){
			return;
		}
	}

	// Column indexes are read from whichever cursor is non-null and used for both, since both
	// queries use the same projection.
	Cursor firstCursor = current;
	if(!firstCursor.isClosed()){
		int idColumn = firstCursor.getColumnIndex("_id");
		int bucketColumn = firstCursor.getColumnIndex("bucket_id");
		int dateColumn = firstCursor.getColumnIndex("date_added");
		current = this.imageCursor;
		boolean moved = false;
		if(current != null){
			// moveToFirst puts each cursor on its first row; hasImage and hasVideo then track
			// whether each still has a current row.
			moved = current.moveToFirst();
		}

		boolean hasImage = moved;
		current = this.videoCursor;
		moved = false;
		if(current != null){
			moved = current.moveToFirst();
		}

		boolean hasVideo = moved;
		// Interleave photos and videos in the cursors' order: the later date_added first, or the
		// earlier one in time-bounded mode
		while(true){
			Long imageDate;
			Long videoDate;
			Integer itemBucketId;
			Uri uri;
			Uri baseUri;
			// Each pass first checks that neither loader nor context has been cleared by
			// AlbumSelection.reset.
			if(this.loader != null && this.context != null){
				current = this.imageCursor;
				if(current != null && !current.isClosed() && hasImage){
					imageDate = current.getLong(dateColumn);
				} else{
					imageDate = null;
				}

				current = this.videoCursor;
				if(current != null && !current.isClosed() && hasVideo){
					videoDate = current.getLong(dateColumn);
				} else{
					videoDate = null;
				}

				// If only one cursor has a current row, that row is taken. If both do, the date
				// comparison below decides.
				if(imageDate != null || videoDate != null){
					if(videoDate == null){
						current = this.imageCursor;
						if(current != null){
							itemBucketId = current.getInt(bucketColumn);
						} else{
							itemBucketId = null;
						}

						baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						current = this.imageCursor;
						uri = Uri.withAppendedPath(baseUri, String.valueOf(current != null?
								                                                current.getLong(idColumn): null));
						current = this.imageCursor;
						if(current != null && current.moveToNext()){
							hasImage = true;
						} else{
							hasImage = false;
						}
					} else if(imageDate == null){
						current = this.videoCursor;
						if(current != null){
							itemBucketId = current.getInt(bucketColumn);
						} else{
							itemBucketId = null;
						}

						baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						current = this.videoCursor;
						uri = Uri.withAppendedPath(baseUri, String.valueOf(current != null?
								                                                current.getLong(idColumn): null));
						current = this.videoCursor;
						if(current != null && current.moveToNext()){
							hasVideo = true;
						} else{
							hasVideo = false;
						}
					} else if(this.sinceMillis == null? videoDate <= imageDate: imageDate <= videoDate){
						current = this.imageCursor;
						if(current != null){
							itemBucketId = current.getInt(bucketColumn);
						} else{
							itemBucketId = null;
						}

						baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						current = this.imageCursor;
						uri = Uri.withAppendedPath(baseUri, String.valueOf(current != null?
								                                                current.getLong(idColumn): null));
						current = this.imageCursor;
						if(current != null && current.moveToNext()){
							hasImage = true;
						} else{
							hasImage = false;
						}
					} else{
						current = this.videoCursor;
						if(current != null){
							itemBucketId = current.getInt(bucketColumn);
						} else{
							itemBucketId = null;
						}

						baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						current = this.videoCursor;
						uri = Uri.withAppendedPath(baseUri, String.valueOf(current != null?
								                                                current.getLong(idColumn): null));
						current = this.videoCursor;
						if(current != null && current.moveToNext()){
							hasVideo = true;
						} else{
							hasVideo = false;
						}
					}

					// A VIDEO-only load reports every item under the all-video album id instead of
					// its own bucket.
					if(this.filter == MediaType.VIDEO){
						AlbumSelection loader = this.loader;
						if(loader != null){
							itemBucketId = loader.allVideoAlbumId;
						}
					}

					try{
						Context ctx = this.context;
						if(ctx != null){
							ContentResolver resolver = ctx.getContentResolver();
							if(resolver != null){
								// Opening and closing a read descriptor checks that the item can
								// be read. If this throws, the item is not reported and the loop
								// goes on to the next row.
								ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
								if(pfd != null){
									pfd.close();
								}
							}
						}
						if(itemBucketId != null){
							AlbumSelection loader = this.loader;
							if(loader != null){
								// Tells the listener the item came from a since-date load rather
								// than a full or single-bucket load.
								boolean incremental = this.sinceMillis != null;
								Intrinsics.checkNotNullParameter(uri, "photo");
								MediaLoadListener listener = loader.listener;
								if(listener != null){
									listener.onMediaInserted(uri, itemBucketId, incremental);
								}
							}
						}
					} catch(Exception e){
						e.printStackTrace();
					}

					// The loop repeats while either cursor still has a row.
					if(hasImage || hasVideo){
						continue;
					}
				}

				// Both cursors are exhausted, so resetting the loader detaches this task.
				AlbumSelection loader = this.loader;
				if(loader == null){
					break;
				}
				loader.reset();
				break;
			}

			break;
		}

		// The item cursors are closed after the merge, whether it ran to the end or was stopped.
		current = this.imageCursor;
		if(current != null){
			current.close();
		}

		current = this.videoCursor;
		if(current != null){
			current.close();
		}
	}
}

/**
 * bucketId and sinceMillis start null. Callers set them before start() to choose the run mode.
 */
public MediaLoadTask(Context context, AlbumSelection loader, MediaType filter){
	super();
	this.context = context;
	this.loader = loader;
	this.filter = filter;
	// Both item queries use this projection, so the column indexes found on one cursor also fit
	// the other.
	this.projection = new String[]{"_id", "bucket_id", "date_added"};
}



/**
 * Cleared by AlbumSelection.reset to stop the task; queries and callbacks are skipped once it is
 * null.
 */
public Context context;
public AlbumSelection loader;
public final MediaType filter;
public final String[] projection;
/**
 * When set, restricts run to this one bucket and takes priority over sinceMillis.
 */
public Integer bucketId;
/**
 * Lower bound in milliseconds; when set, it switches the merge to oldest first and marks callbacks
 * as incremental.
 */
public Long sinceMillis;
/**
 * Hold the bucket-id cursors during buildAlbums, then the item cursors during the merge.
 */
public Cursor imageCursor;
public Cursor videoCursor;
}
