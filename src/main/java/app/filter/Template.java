/*
 * Pairs an ordered list of photo slots with a free flag; equality and hashing depend on both.
 */
package app.filter;

import java.util.List;
import java.util.Objects;

public final class Template {
    public final List<PhotoConfig> configs;
    public final boolean free;


    public Template(List<PhotoConfig> configs, boolean free) {
        this.configs = configs;
        this.free = free;
    }


    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof Template)) {
            return false;
        } else {
            Template other = (Template) object;
            // List equality is order-sensitive and uses PhotoConfig.equals per element;
            // Objects.equals also accepts two null lists.
            if (!Objects.equals(this.configs, other.configs)) {
                return false;
            } else {
                return this.free == other.free;
            }
        }
    }

    public int hashCode() {
        // Unlike equals, this dereferences configs, so it needs a non-null list.
        int result = this.configs.hashCode();
        result = 31 * result + (this.free ? 1 : 0);

        return result;
    }


    public String toString() {
        return "Template(configs=" + this.configs + ", free=" + this.free + ')';
    }
}
