/*
 * Reads rotation, bitrate, width and height from the retriever, which must have a data source set
 * before extractMetadata runs. It builds a VideoMetadata, swapping width and height for rotations
 * of 90 or 270. The retriever is released at the end and never recreated, so each instance serves
 * a single extraction.
 */
package org.zenlanex.tools;

import android.media.MediaMetadataRetriever;

import app.filter.VideoMetadata;

import java.io.IOException;

public class MetadataExtractor {

	protected MediaMetadataRetriever retriever;

	public MetadataExtractor() {
		retriever = new MediaMetadataRetriever();
	}
	
	protected VideoMetadata extractMetadata() {
		VideoMetadata metadata = null;
		String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		String bitrateText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

		try {
			// A video without a rotation key is not rotated.
			int rotation = rotationText == null ? 0 : Integer.parseInt(rotationText);
			// A missing bitrate, width or height makes the parse throw; the catch below then
			// leaves metadata null.
			int bitrate = Integer.parseInt(bitrateText);
			double width = Double.parseDouble(widthText);
			double height = Double.parseDouble(heightText);

			// A 1920×1080 stream tagged with rotation 90 is stored as 1080 by 1920.
			if (rotation == 90 || rotation == 270) {
				metadata = new VideoMetadata(height, width, bitrate);
			} else {
				metadata = new VideoMetadata(width, height, bitrate);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The release runs whether or not parsing failed.
		try {
			retriever.release();
		} catch (IOException ignored) {
		}
		return metadata;
	}
}
