/*
 * Immutable menu entry pairing an adjustment id with title and icon resource ids, as EffectState's
 * item list uses them. equals compares all three ints and hashCode folds them with multiplier 31,
 * so equal items hash alike; for example (1, 2, 3) hashes to (1 * 31 + 2) * 31 + 3 = 1026.
 */
package app.editor;

public final class SettingsItem {
    public final int id;
    public final int title;
    public final int drawable;

    public SettingsItem(int id, int title, int drawable) {
        this.id = id;
        this.title = title;
        this.drawable = drawable;
    }

    public String toString() {
        return new StringBuilder("SettingsItem(id=").append(this.id).append(", title=").append(this.title)
                .append(", drawable=").append(this.drawable).append(')').toString();
    }

    public int hashCode() {
        return (((this.id * 31) + this.title) * 31) + this.drawable;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SettingsItem)) {
            return false;
        }
        SettingsItem settingsItem = (SettingsItem) obj;
        if (this.id != settingsItem.id) {
            return false;
        }
        if (this.title != settingsItem.title) {
            return false;
        }
        return this.drawable == settingsItem.drawable;
    }
}
