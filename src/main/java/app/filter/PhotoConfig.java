/*
 * Value holder for one photo slot: a center point, a size and an angle. equals compares all five
 * floats with ==, and hashCode folds their raw bit patterns with the usual 31 multiplier. Two
 * slots built from the same numbers therefore compare and hash alike.
 */
package app.filter;

public final class PhotoConfig {
    public final float centerX;
    /**
     * Unlike centerX, these fields can be reassigned, and changing one on an instance held in a
     * hash-based collection changes its hash code.
     */
    public float centerY;
    public float width;
    public float height;
    public float angle;

    public PhotoConfig(float centerX, float centerY, float width, float height, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }


    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof PhotoConfig)) {
            return false;
        } else {
            PhotoConfig other = (PhotoConfig) object;
            if (this.centerX != other.centerX) {
                return false;
            } else if (this.centerY != other.centerY) {
                return false;
            } else if (this.width != other.width) {
                return false;
            } else if (this.height != other.height) {
                return false;
            } else {
                return this.angle == other.angle;
            }
        }
    }

    public int hashCode() {
        int centerXBits = Float.floatToIntBits(this.centerX);
        int centerYBits = Float.floatToIntBits(this.centerY);
        int widthBits = Float.floatToIntBits(this.width);
        int heightBits = Float.floatToIntBits(this.height);
        // Order matters: centerX is multiplied by 31 four times and angle not at all.
        return (31 * (31 * (31 * (31 * centerXBits + centerYBits) + widthBits) + heightBits) + Float.floatToIntBits(this.angle));
    }


    public String toString() {
        return "PhotoConfig(centerX=" + this.centerX + ", centerY=" + this.centerY + ", width=" + this.width + ", height=" + this.height + ", angle=" + this.angle + ')';
    }
}
