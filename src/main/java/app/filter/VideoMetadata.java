/*
 * Immutable record of a video's width, height and bitrate, with value equality over all three.
 * hashCode folds each double's 64-bit pattern into 32 bits by XORing its halves, the same folding
 * Double.hashCode uses.
 */
package app.filter;

public final class VideoMetadata {
    public final double width;
    public final double height;
    public final int bitrate;

    public VideoMetadata(double width, double height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof VideoMetadata)) {
            return false;
        } else {
            VideoMetadata other = (VideoMetadata) object;
            if (this.width != other.width) {
                return false;
            } else if (this.height != other.height) {
                return false;
            } else {
                return this.bitrate == other.bitrate;
            }
        }
    }

    public int hashCode() {
        long widthBits = Double.doubleToLongBits(this.width);
        int widthHash = (int) (widthBits ^ widthBits >>> 32);
        long heightBits = Double.doubleToLongBits(this.height);
        return (31 * (31 * widthHash + (int) (heightBits ^ heightBits >>> 32)) + this.bitrate);
    }


    @Override
    public String toString() {
        // The text is labelled Metadata rather than with the class name.
        return "Metadata(width=" + this.width + ", height=" + this.height + ", bitrate=" + this.bitrate + ')';
    }
}
