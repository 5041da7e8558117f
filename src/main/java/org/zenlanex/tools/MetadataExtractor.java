package org.zenlanex.tools;

import android.media.MediaMetadataRetriever;

import app.filter.VideoMetadata;

import java.io.IOException;

/**
 * Reads video size and bitrate; the retriever is released after one extraction, so each instance
 * serves one call.
 */
public class MetadataExtractor {

	protected MediaMetadataRetriever retriever;

	public MetadataExtractor() {
		retriever = new MediaMetadataRetriever();
	}
	
	protected VideoMetadata extractMetadata() {
		VideoMetadata metadata = null;
		String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		String _width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String _height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

		try {
			// A video without a rotation key is not rotated.
			int _rotation = rotation == null ? 0 : Integer.parseInt(rotation);
			int _bitrate = Integer.parseInt(bitrate);
			double width = Double.parseDouble(_width);
			double height = Double.parseDouble(_height);

			// With a rotation of 90 or 270, width and height swap, so a 1920x1080 stream gives
			// 1080x1920.
			if (_rotation == 90 || _rotation == 270) {
				metadata = new VideoMetadata(height, width, _bitrate);
			} else {
				metadata = new VideoMetadata(width, height, _bitrate);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			retriever.release();
		} catch (IOException ignored) {
		}
		return metadata;
	}
}
